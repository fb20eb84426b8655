/*
 * Robolectric tests that launch the package list through AppHost, mostly against a local market,
 * while the app runs under the legacy package name. They check that the list holds one
 * new-installer row offered as an update, that installing it yields a content URI under the legacy
 * name's provider, that a duplicate installerx entry is shown once, and that an installed modern
 * version can be opened from a dialog.
 */
package ru.brirolor.installer

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ComponentName
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.IntentFilter
import android.view.View

import java.io.File

import market.MarketServer

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import ru.brirolor.installer.host.AppHost
import ru.brirolor.installerx.R

/**
 * The package list as ru.brirolor.installer, the legacy package name (the build's second test run).
 */
@RunWith(RobolectricTestRunner::class)
class PackagesLegacyTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = AppHost.reset()

    @Test
    fun listHoldsOnlyTheNewInstallerUnderTheLegacyNameAndInstallsIt() {
        AppHost.addCashboxAccount("00042")
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        AppHost.withMarket { market ->
            val activity = AppHost.launch()

            assertEquals("ru.brirolor.installer", app.packageName)
            assertEquals(listOf("Установщик | Установка и обновление приложений кассы | Доступна версия 1.2.0 | [Обновить]"),
                    AppHost.rows(activity))
            // A cashbox account exists, yet the list request still carries no cashbox id under the
            // legacy name.
            assertNull(market.requests.single { it.path == MarketServer.APPLICATIONS }.cashboxId)

            AppHost.row(activity, "Установщик").findViewById<View>(R.id.btnPackageInstall).performClick()
            // The URI authority is the running package name plus ".provider", and the file is
            // named after the application id and version 1.2.0.
            assertEquals("content://ru.brirolor.installer.provider/downloads/ru.brirolor.installer-1.2.0.apk",
                    AppHost.startedActivity(activity).dataString)
        }
    }

    @Test
    fun legacyFilterKeepsTheFirstNewInstallerOnly() {
        val catalog = AppHost.catalogCopy()
        // The extra zz.json copies the installerx entry under another title, so the market lists
        // that application id twice.
        File(catalog, "zz.json").writeText(File(catalog, "ru.brirolor.installerx.json").readText().replace("Установщик", "Второй"))
        AppHost.withMarket(catalog) {
            assertEquals(listOf("Установщик"), AppHost.rows(AppHost.launch()).map { it.substringBefore(" |") })
        }
    }

    @Test
    fun installedModernVersionIsOpened() {
        // Registering a launcher activity for the modern package lets an intent for it resolve
        // under Robolectric.
        val modern = ComponentName("ru.brirolor.installerx", "ru.brirolor.installer.presentation.splash.SplashActivity")
        AppHost.install("ru.brirolor.installerx", 7)
        shadowOf(app.packageManager).addActivityIfNotPresent(modern)
        shadowOf(app.packageManager).addIntentFilterForActivity(modern,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        AppHost.withMarket {
            val activity = AppHost.launch()
            // The dialog does not appear synchronously with the launch, so the test waits for it.
            AppHost.runUntil { ShadowDialog.getLatestDialog() != null }

            AppHost.latestDialog().getButton(BUTTON_POSITIVE).performClick()

            assertEquals(modern, AppHost.startedActivity(activity).component)
        }
    }
}
