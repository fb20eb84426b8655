package ru.brirolor.installer.host

import android.accounts.Account
import android.accounts.AccountManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.TextView

import java.io.File
import java.time.Duration

import kotlinx.android.synthetic.main.activity_packages.rvPackages
import kotlinx.android.synthetic.main.activity_packages.srlRefresh

import market.MarketServer

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import ru.brirolor.installer.presentation.packages.PackagesActivity
import ru.brirolor.installer.presentation.splash.SplashActivity
import ru.brirolor.installerx.R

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
        val app = RuntimeEnvironment.getApplication()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launcher).setup().get()
        val next = shadowOf(splash).nextStartedActivity
        return Robolectric.buildActivity(PackagesActivity::class.java, next).setup().get().also { waitForList(it) }
    }

    /** Lets the main looper run until the list is no longer refreshing. */
    fun waitForList(activity: PackagesActivity) {
        runUntil { !activity.srlRefresh.isRefreshing }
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
        val list = activity.rvPackages
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            val button = row.findViewById<AppCompatButton>(R.id.btnPackageInstall)
            listOf(text(row, R.id.tvPackageTitle), text(row, R.id.tvPackageDescription),
                    text(row, R.id.tvPackageInstallHint),
                    if (button.isShown) "[${button.text}]" else "no button").joinToString(" | ")
        }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    fun <T> withMarket(catalog: File = this.catalog, block: (MarketServer) -> T): T =
        MarketServer(catalog).use(block)

    fun reset() {
        Toothpick.reset()
    }
}
