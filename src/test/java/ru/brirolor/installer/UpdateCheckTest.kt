package ru.brirolor.installer

import android.app.Notification
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler

import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.evernote.android.job.v21.PlatformJobService

import java.io.File
import java.util.concurrent.TimeUnit

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import ru.brirolor.installer.entity.AppPackageLocal
import ru.brirolor.installer.entity.AppPackageRemote
import ru.brirolor.installer.extensions.withNumberCase
import ru.brirolor.installer.host.AppHost
import ru.brirolor.installer.interactor.PackageInteractor
import ru.brirolor.installer.presentation.packages.PackagesActivity
import ru.brirolor.installer.scheduler.UpdateCheckJob

import toothpick.Toothpick

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {

    /**
     * Read on each use, since Robolectric builds a new application for every test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @After
    fun tearDown() = AppHost.reset()

    /**
     * Fails unless exactly one job is pending for android-job's platform service, the one the app
     * scheduled at start.
     */
    private fun pendingJob() = app.getSystemService(JobScheduler::class.java).allPendingJobs
            .single { it.service.className == PlatformJobService::class.java.name }

    /** Runs the pending job as JobScheduler would, through android-job's service. */
    private fun runScheduledJob(): Job.Result {
        val info = pendingJob()
        // JobParameters has no public constructor; only the pending job's id and extras are filled
        // in, the rest left null or false.
        Robolectric.buildService(PlatformJobService::class.java).create().get().onStartJob(
                JobParameters(null, null, info.id, info.extras, null, null, 0, false, false, false, null, null, null))
        // The job finishes asynchronously, so the test polls until a result exists for this id;
        // runUntil gives up after 20 seconds.
        AppHost.runUntil { JobManager.instance().allJobResults[info.id] != null }
        return JobManager.instance().allJobResults[info.id]
    }

    private fun Notification.text() = "${extras.getString(Notification.EXTRA_TITLE)} / ${extras.getString(Notification.EXTRA_TEXT)}"

    @Test
    fun appSchedulesAnHourlyCheckOnAConnectedNetwork() {
        // No step of the test schedules anything, so this request must come from the app's own
        // start.
        val request = JobManager.instance().getAllJobRequestsForTag("tag_update_check_job").single()

        assertEquals(TimeUnit.HOURS.toMillis(1), request.intervalMs)
        // With a one-hour interval and 15 minutes of flex, the check may run in the last quarter
        // of each hour.
        assertEquals(TimeUnit.MINUTES.toMillis(15), request.flexMs)
        assertEquals(JobRequest.NetworkType.CONNECTED, request.requiredNetworkType())
        // The request's id matching the JobScheduler entry shows that the platform scheduler backs
        // it.
        assertEquals(request.jobId, pendingJob().id)
    }

    @Test
    fun jobPostsUpdateAndInstallNotificationsThatOpenTheList() {
        AppHost.install("ru.brirolor.kassa", 10)
        AppHost.install("ru.brirolor.reports", 3)

        // withMarket returns what the block returns, here the job's result.
        val result = AppHost.withMarket { runScheduledJob() }

        assertEquals(Job.Result.SUCCESS, result)
        val update = notifications.getNotification(0)
        // The update count 2 takes the several form and the new-app count 1 takes the one form.
        assertEquals("Доступно обновление для 2 приложений / Обновить Установщик, Касса", update.text())
        assertEquals("Доступно 1 новое приложение / Установить Весы", notifications.getNotification(1).text())
        assertEquals("updates", update.channelId)
        // Tapping the notification opens the package list.
        assertEquals(PackagesActivity::class.java.name, shadowOf(update.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun jobPostsNothingWhenAllIsCurrent() {
        val catalog = AppHost.catalogCopy()
        // Only the kassa entry is left in a copy, so the shared catalog stays unchanged for other
        // tests.
        catalog.listFiles { file -> file.name != "ru.brirolor.kassa.json" }!!.forEach(File::delete)
        // Installed at version 12, which this test expects to be current.
        AppHost.install("ru.brirolor.kassa", 12)

        assertEquals(Job.Result.SUCCESS, AppHost.withMarket(catalog) { runScheduledJob() })
        assertEquals(0, notifications.size())
    }

    @Test
    fun failingMarketReschedulesAndPostsNothing() {
        // No market is open here, so the request fails and the job asks to run again.
        assertEquals(Job.Result.RESCHEDULE, runScheduledJob())
        assertEquals(0, notifications.size())
    }

    @Test
    fun updateListsNewAndStrictlyNewerPackages() {
        // Only id and versionCode vary; the rest are fillers.
        fun remote(id: String, versionCode: Int) = AppPackageRemote(id, id, "", 0, versionCode, "", "", "")
        // The interactor comes from the scope the app opened at start.
        val interactor = Toothpick.openScope("app_scope").getInstance(PackageInteractor::class.java)

        // a at 2 against local 1 is newer, so it is updatable; b at 2 against 2 is neither; c is
        // absent locally, so it is installable; x is only local and is ignored.
        val update = interactor.createPackagesUpdate(listOf(remote("a", 2), remote("b", 2), remote("c", 1)),
                listOf(AppPackageLocal("a", 1), AppPackageLocal("b", 2), AppPackageLocal("x", 1)))

        assertEquals(listOf("c"), update.installablePackages.map { it.applicationId })
        assertEquals(listOf("a"), update.updatablePackages.map { it.applicationId })
    }

    @Test
    fun numberCasesFollowRussianRules() {
        // substringAfter drops the number, leaving the chosen word.
        fun case(n: Int) = n.withNumberCase("one", "two", "several").substringAfter(' ')

        assertEquals(listOf("one", "one"), listOf(1, 21).map(::case))
        assertEquals(listOf("two", "two", "two", "two"), listOf(2, 3, 4, 22).map(::case))
        // 11 and 14 take the several form even though their last digits match 1 and 4.
        assertEquals(listOf("several", "several", "several", "several", "several", "several"),
                listOf(5, 11, 14, 19, 20, 25).map(::case))
        // With no two form given, 2 falls back to several.
        assertEquals("2 several", 2.withNumberCase(one = "one", several = "several"))
    }
}
