/*
 * Robolectric tests of the app's logging: which Timber trees the running app has planted, what
 * ReleaseTree forwards to Crashlytics, and which Timber priorities ScheduleJobLogger uses. Results
 * are read from Robolectric's log buffer for one tag, through logs(), or from a tree that records
 * only priorities.
 */
package ru.brirolor.installer

import android.util.Log

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

import ru.brirolor.installer.analytics.ReleaseTree
import ru.brirolor.installer.host.AppHost
import ru.brirolor.installer.scheduler.ScheduleJobLogger

import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class LoggingTest {

    @After
    fun tearDown() = AppHost.reset()

    // Timber adds the stack trace to a message with a throwable: its first line is enough here
    private fun logs(tag: String) =
            ShadowLog.getLogsForTag(tag).map { "${it.msg.lines().first()}${it.throwable?.let { t -> " <$t>" } ?: ""}" }

    @Test
    fun stagingPlantsDebugAndReleaseTreesAndStartsFabric() {
        // Robolectric starts the application before each test, so this checks the trees that
        // start-up planted, with DebugTree ahead of ReleaseTree.
        assertEquals(listOf(Timber.DebugTree::class.java, ReleaseTree::class.java), Timber.forest().map { it.javaClass })
        assertEquals(listOf("with: com.crashlytics.android.Crashlytics for ru.brirolor.installerx"), logs("Fabric"))
    }

    @Test
    fun releaseTreeKeepsBreadcrumbsDropsConnectionErrorsAndReportsTheRest() {
        // Clearing the buffer and uprooting every tree leaves ReleaseTree as the only writer of
        // the Crashlytics lines checked below.
        ShadowLog.clear()
        Timber.uprootAll()
        Timber.plant(ReleaseTree())
        Timber.tag("tag").i("info")
        Timber.tag("tag").e(IOException(UnknownHostException()), "offline")
        Timber.tag("tag").w(SocketTimeoutException(), "timeout")
        Timber.tag("tag").e(IOException(IOException(UnknownHostException())), "nested")
        Timber.tag("tag").w("plain")

        // Trace: info becomes only a log breadcrumb; offline, whose direct cause is
        // UnknownHostException, and the SocketTimeoutException warning send nothing; nested, with
        // UnknownHostException two causes deep, is reported at priority 6 (ERROR); plain has no
        // throwable, so a java.lang.Exception carrying its message is reported at 5 (WARN).
        assertEquals(listOf(
                "log: info",
                "setInt: priority=6", "setString: tag=tag", "setString: message=nested",
                "logException <java.io.IOException: java.io.IOException: java.net.UnknownHostException>",
                "setInt: priority=5", "setString: tag=tag", "setString: message=plain",
                "logException <java.lang.Exception: plain>"), logs("Crashlytics"))
    }

    @Test
    fun jobLoggerSendsErrorsAsErrorsAndTheRestAsDebug() {
        val priorities = mutableListOf<Int>()
        Timber.uprootAll()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                priorities += priority
            }
        })

        ScheduleJobLogger().log(Log.ERROR, "job", "failed", null)
        ScheduleJobLogger().log(Log.WARN, "job", "late", IOException())
        ScheduleJobLogger().log(Log.INFO, "job", "ran", null)

        // ERROR passes through unchanged, while WARN with a throwable and INFO both become DEBUG.
        assertEquals(listOf(Log.ERROR, Log.DEBUG, Log.DEBUG), priorities)
    }
}
