package ru.brirolor.installer.host

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.support.v4.content.FileProvider
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.AppCompatButton
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import java.io.File
import java.nio.file.Files
import java.time.Duration

import com.evernote.android.job.JobApi
import com.evernote.android.job.JobConfig
import com.evernote.android.job.JobManager

import io.reactivex.plugins.RxJavaPlugins

import kotlinx.android.synthetic.main.activity_packages.rvPackages
import kotlinx.android.synthetic.main.activity_packages.srlRefresh

import market.MarketServer

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

import ru.brirolor.installer.presentation.packages.PackagesActivity
import ru.brirolor.installer.presentation.splash.SplashActivity
import ru.brirolor.installerx.R

import timber.log.Timber

import toothpick.Toothpick

/**
 * The host's part of a start under Robolectric: the device's cashbox account and installed
 * packages, the stand-in market, and the launch of the app as Android does it.
 */
object AppHost {

    val catalog = File("stubs/market/catalog")

    fun addCashboxAccount(name: String) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(Account(name, "ru.brirolor.cashbox"))
    }

    fun install(applicationId: String, versionCode: Long) {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
            packageName = applicationId
            longVersionCode = versionCode
            applicationInfo = ApplicationInfo().apply { packageName = applicationId }
        })
    }

    /** Starts the launcher activity from its intent, then the activity that it asked for. */
    fun launch(): PackagesActivity {
        // The public folders lie under the external storage root, as on a device
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        return Robolectric.buildActivity(PackagesActivity::class.java, next).setup().get()
                .also { activity -> runUntil { !activity.srlRefresh.isRefreshing } }
    }


    /** The next activity that the app starts, once it has started one. */
    fun startedActivity(activity: PackagesActivity): Intent {
        runUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    fun runUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "Timed out waiting for the app" }
            Thread.sleep(20)
        }
    }

    /** Each row shown: title, description, install hint, button text and whether it shows. */
    fun rows(activity: PackagesActivity): List<String> {
        return children(activity).map { row ->
            val button = row.findViewById<AppCompatButton>(R.id.btnPackageInstall)
            listOf(text(row, R.id.tvPackageTitle), text(row, R.id.tvPackageDescription),
                    text(row, R.id.tvPackageInstallHint),
                    if (button.isShown) "[${button.text}]" else "no button").joinToString(" | ")
        }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    fun row(activity: PackagesActivity, title: String): View =
        children(activity).single { text(it, R.id.tvPackageTitle) == title }

    private fun children(activity: PackagesActivity): List<View> =
        activity.rvPackages.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /** Pulls the list down by touch, as the user would to refresh it. */
    fun swipeDown(view: SwipeRefreshLayout) {
        val x = view.width / 2f
        fun touch(action: Int, y: Float) =
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        touch(MotionEvent.ACTION_DOWN, 10f)
        for (y in 20..view.height step 20) touch(MotionEvent.ACTION_MOVE, y.toFloat())
        touch(MotionEvent.ACTION_UP, view.height.toFloat())
        check(view.isRefreshing) { "The pull did not start the spinner" }
        // Robolectric runs no view animation, so the listener that the spinner's animation calls
        // at its end is called here
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                .get(view) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** A copy of the catalog to change in a test. */
    fun catalogCopy(): File = Files.createTempDirectory("catalog").toFile().also { catalog.copyRecursively(it, true) }

    fun <T> withMarket(catalog: File = this.catalog, block: (MarketServer) -> T): T =
        MarketServer(catalog).use(block)

    fun reset() {
        Toothpick.reset()
        RxJavaPlugins.reset()
        Timber.uprootAll()
        // The job manager and its platform proxies keep the finished test's application
        JobManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        JobApi.values().forEach { it.invalidateCachedProxy() }
        JobConfig.reset()
        // FileProvider keeps each authority's roots, which lie in the finished test's folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }
}
