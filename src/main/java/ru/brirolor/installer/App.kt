/*
 * Bootstraps the process in onCreate: it installs the dependency modules into the root Toothpick
 * scope, then sets up logging, crash reporting, network inspection and the background update
 * check, in that order. Build flags decide which tools run, so a build with neither STAGING nor
 * RELEASE plants no Timber tree and starts neither Crashlytics nor Stetho.
 */
package ru.brirolor.installer

import android.app.Application

import com.crashlytics.android.Crashlytics
import com.evernote.android.job.JobConfig
import com.evernote.android.job.JobManager
import com.facebook.stetho.Stetho

import io.fabric.sdk.android.Fabric

import ru.brirolor.installer.analytics.ReleaseTree
import ru.brirolor.installer.di.module.AppModule
import ru.brirolor.installer.di.module.ServerModule
import ru.brirolor.installer.scheduler.ScheduleJobLogger
import ru.brirolor.installer.scheduler.UpdateCheckJob
import ru.brirolor.installer.scheduler.UpdateJobCreator

import timber.log.Timber

import toothpick.Toothpick
import toothpick.configuration.Configuration
import toothpick.smoothie.module.SmoothieApplicationModule

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        initIoc()
        initLogger()
        initFabric()
        initStetho()
        initScheduler()
    }

    /**
     * Production configuration must be set before the scope is opened, and the singletons of both
     * modules live in this scope.
     */
    private fun initIoc() {
        Toothpick.setConfiguration(Configuration.forProduction())

        val rootScope = Toothpick.openScope("app_scope")
        rootScope.installModules(
                SmoothieApplicationModule(this), // application: Application
                ServerModule(), // okHttpClient: OkHttpClient, gson: Gson, serviceApi: ServiceApi
                AppModule() // packageMapper: PackageMapper, packageRepository: PackageRepository,
                // accountInteractor: AccountInteractor,
                // packageInteractor: PackageInteractor
        )
    }

    private fun initLogger() {
        // Staging logs to both the console and Crashlytics, while release logs only to
        // Crashlytics.
        if (BuildConfig.STAGING) {
            Timber.plant(Timber.DebugTree(), ReleaseTree())
        } else if (BuildConfig.RELEASE) {
            Timber.plant(ReleaseTree())
        }
    }

    private fun initFabric() {
        if (BuildConfig.STAGING || BuildConfig.RELEASE) {
            Fabric.with(this, Crashlytics())
        }
    }

    private fun initStetho() {
        if (BuildConfig.STAGING) {
            Stetho.initialize(Stetho.newInitializerBuilder(this)
                    .enableDumpapp(Stetho.defaultDumperPluginsProvider(this))
                    .enableWebKitInspector(Stetho.defaultInspectorModulesProvider(this))
                    .build())
        }
    }

    private fun initScheduler() {
        // Report info from ScheduleJob
        JobConfig.addLogger(ScheduleJobLogger())

        JobManager.create(this).apply {
            addJobCreator(UpdateJobCreator())
            // Existing requests with this tag are cancelled before the new one is scheduled, so
            // each launch leaves one pending update check instead of adding another.
            cancelAllForTag(UpdateCheckJob.TAG)
        }

        UpdateCheckJob.createJobRequest().schedule()
    }
}
