/*
 * Runs a periodic background check for package updates. It resolves its interactors from a per-job
 * dependency scope and fetches the update summary synchronously. It then posts one notification
 * for updatable packages and one for installable packages, each only when its list is non-empty.
 * The scope is closed when the run ends. The companion builds the hourly, network-bound request
 * that schedules the job.
 */
package ru.brirolor.installer.scheduler

import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest

import java.util.concurrent.TimeUnit

import ru.brirolor.installer.extensions.asyncIo
import ru.brirolor.installer.interactor.PackageInteractor
import ru.brirolor.installer.interactor.UpdatesInteractor
import ru.brirolor.installer.notifications.NotificationDispatcher

import timber.log.Timber

import toothpick.Toothpick

class UpdateCheckJob : Job() {

    /**
     * Resolved lazily on first use, inside a scope opened under app_scope for this job instance
     * and closed when the run ends.
     */
    private val jobScope by lazy { Toothpick.openScopes("app_scope", this) }
    private val packageInteractor by lazy { jobScope.getInstance(PackageInteractor::class.java) }
    private val updatesInteractor by lazy { jobScope.getInstance(UpdatesInteractor::class.java) }
    private val notificationDispatcher by lazy { jobScope.getInstance(NotificationDispatcher::class.java) }

    override fun onRunJob(params: Params): Result {
        try {
            // blockingGet waits on the job's worker thread for the result, and any error it raises
            // is caught below.
            val packages = packageInteractor.getPackagesUpdate().asyncIo().blockingGet()

            if (packages.updatablePackages.isNotEmpty()) {
                val notification = updatesInteractor.createUpdatableNotification(packages.updatablePackages)
                notificationDispatcher.notify(notification.id, notification.title, notification.content)
            }

            if (packages.installablePackages.isNotEmpty()) {
                val notification = updatesInteractor.createInstallablePackagesNotification(packages.installablePackages)
                notificationDispatcher.notify(notification.id, notification.title, notification.content)
            }

            return Result.SUCCESS
        } catch (e: Throwable) {
            Timber.e(e, "Checking for app updates failed")
            // A failure in either the fetch or the notifications asks the library to run the job
            // again later instead of reporting failure.
            return Result.RESCHEDULE
        } finally {
            // Runs in finally, so the scope opened for this instance is released whether the run
            // succeeded or failed.
            Toothpick.closeScope(this)
        }
    }

    companion object {

        const val TAG = "tag_update_check_job"

        fun createJobRequest(): JobRequest {
            // Repeats about once an hour, with a fifteen-minute flex window in each period.
            val updatePeriod = TimeUnit.HOURS.toMillis(1)
            val flexPeriod = TimeUnit.MINUTES.toMillis(15)

            // Enforced requirements mean the job runs only while a network connection is
            // available.
            return JobRequest.Builder(TAG)
                .setPeriodic(updatePeriod, flexPeriod)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .build()
        }

    }

}
