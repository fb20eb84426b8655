/*
 * Robolectric tests that launch the package list under ru.brirolor.installerx through AppHost,
 * usually against a local MarketServer serving a copied catalog directory that a test can edit.
 * They cover refresh, the empty and load-error states, the install flow with its warning dialog,
 * cancelled and failed downloads, a tap on a stale row, storage-permission denial and the prompt
 * to remove the legacy installer. Loading and downloads finish asynchronously, so tests wait on
 * AppHost.runUntil before asserting.
 */
package ru.brirolor.installer

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler

import java.io.File

import kotlinx.android.synthetic.main.activity_packages.cvPackages
import kotlinx.android.synthetic.main.activity_packages.srlRefresh
import kotlinx.android.synthetic.main.activity_packages.vEmptyState

import market.MarketServer

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import ru.brirolor.installer.host.AppHost
import ru.brirolor.installer.presentation.packages.PackagesActivity
import ru.brirolor.installerx.R

/**
 * The package list's jobs as ru.brirolor.installerx, through the app as it is joined.
 */
@RunWith(RobolectricTestRunner::class)
class PackagesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = AppHost.reset()

    /**
     * Tests that reach a download grant storage first; deniedPermissionLeadsToTheAppSettings
     * leaves it out so the activity has to ask.
     */
    private fun grantStorage() = shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)

    /**
     * isShown is true only if the view and all its ancestors are visible, so this tells whether a
     * panel is actually on screen.
     */
    private fun View.shows(id: Int) = findViewById<View>(id).isShown

    private fun clickInstall(activity: PackagesActivity, title: String) =
        AppHost.row(activity, title).findViewById<View>(R.id.btnPackageInstall).performClick()

    @Test
    fun pullToRefreshLoadsTheListAgain() {
        val catalog = AppHost.catalogCopy()
        AppHost.withMarket(catalog) { market ->
            val activity = AppHost.launch()
            // The scales entry is deleted after the first load, so three rows can only come from
            // the second request made by the swipe.
            File(catalog, "ru.brirolor.scales.json").delete()

            AppHost.swipeDown(activity.srlRefresh)
            AppHost.runUntil { AppHost.rows(activity).size == 3 }

            val requests = market.requests.filter { it.path == MarketServer.APPLICATIONS }
            // One request at launch and one from the swipe.
            assertEquals(2, requests.size)
            // Without a cashbox account no header is sent, and the legacy installer is left out
            assertNull(requests[0].cashboxId)
            assertEquals(listOf("Касса", "Отчёты", "Установщик"), AppHost.rows(activity).map { it.substringBefore(" |") })
        }
    }

    @Test
    fun emptyMarketShowsTheEmptyState() {
        val catalog = AppHost.catalogCopy()
        // Every catalog file is removed, so the market answers with no packages.
        catalog.listFiles()!!.forEach { it.delete() }
        AppHost.withMarket(catalog) {
            val activity = AppHost.launch()

            assertTrue(activity.vEmptyState.isShown)
            assertEquals(View.GONE, activity.cvPackages.visibility)
        }
    }

    @Test
    fun unreachableMarketShowsTheLoadError() {
        // Launched outside withMarket, so the list request finds no market and the failure is
        // shown in a snackbar.
        val activity = AppHost.launch()
        AppHost.runUntil { activity.findViewById<TextView>(android.support.design.R.id.snackbar_text) != null }

        assertEquals(activity.getString(R.string.main_load_error),
                activity.findViewById<TextView>(android.support.design.R.id.snackbar_text).text.toString())
    }

    @Test
    fun installAfterTheCloseCashWarningDownloadsAndStartsTheInstaller() {
        grantStorage()
        // Kassa installed at version 10 is updatable, which is what brings up the warning dialog
        // before the download.
        AppHost.install("ru.brirolor.kassa", 10)
        AppHost.withMarket { market ->
            val activity = AppHost.launch()
            clickInstall(activity, "Касса")
            AppHost.latestDialog().getButton(BUTTON_POSITIVE).performClick()

            val intent = AppHost.startedActivity(activity)

            // The installer is opened with a view intent of the APK MIME type on a content URI,
            // and the read grant is checked by masking because other flags may also be set.
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("application/vnd.android.package-archive", intent.type)
            assertEquals("content://ru.brirolor.installerx.provider/downloads/ru.brirolor.kassa-2.4.0.apk", intent.dataString)
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
            assertTrue(market.requests.any { it.path == "/files/ru.brirolor.kassa.apk" })
            // The URI reads back the same contents as the catalog APK, so the provider serves the
            // file that was downloaded.
            app.contentResolver.openInputStream(intent.data!!)!!.use {
                assertEquals(File(AppHost.catalog, "ru.brirolor.kassa.apk").readText(), it.reader().readText())
            }
        }
    }

    @Test
    fun warningIsOnlyForUpdatablePackagesOfTheList() {
        grantStorage()
        AppHost.install("ru.brirolor.reports", 1)
        AppHost.withMarket {
            val activity = AppHost.launch()
            clickInstall(activity, "Касса") // in the list, not installed
            assertTrue(AppHost.startedActivity(activity).dataString!!.endsWith("ru.brirolor.kassa-2.4.0.apk"))
            clickInstall(activity, "Отчёты") // updatable, not in the list
            assertTrue(AppHost.startedActivity(activity).dataString!!.endsWith("ru.brirolor.reports-1.2.0.apk"))

            // Neither click raised a dialog, and each one started its installer directly.
            assertNull(ShadowDialog.getLatestDialog())
        }
    }

    @Test
    fun cancelStopsTheDownloadAndRestoresTheRow() {
        grantStorage()
        AppHost.withMarket { market ->
            val activity = AppHost.launch()
            // The download waits on a held scheduler, so it is still running when cancelled
            val io = TestScheduler()
            // Set after launch, so only the download, not the first list load, runs on the held
            // scheduler.
            RxJavaPlugins.setIoSchedulerHandler { io }
            clickInstall(activity, "Весы")
            AppHost.runUntil { AppHost.row(activity, "Весы").shows(R.id.clPackageLoading) }

            AppHost.row(activity, "Весы").findViewById<View>(R.id.ivPackageLoadCancel).performClick()
            // Cancel is clicked before triggerActions releases the held work, so the download
            // never requests the APK, as the last assertion shows.
            io.triggerActions()
            AppHost.runUntil { AppHost.row(activity, "Весы").shows(R.id.llPackageInstall) }

            assertTrue(AppHost.row(activity, "Весы").shows(R.id.btnPackageInstall))
            assertNull(shadowOf(activity).nextStartedActivity)
            assertTrue(market.requests.none { it.path.endsWith(".apk") })
        }
    }

    @Test
    fun tapBeforeTheChangedListIsLaidOutIsIgnored() {
        grantStorage()
        AppHost.withMarket {
            val activity = AppHost.launch()
            // The button is taken from the row laid out for the first list, before showPackages
            // replaces the data.
            val button = AppHost.row(activity, "Весы").findViewById<View>(R.id.btnPackageInstall)
            activity.showPackages(emptyList())
            button.performClick()

            // Idling the main looper runs any posted work, so a delayed start of the installer
            // would also be caught.
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(shadowOf(activity).nextStartedActivity)
        }
    }

    @Test
    fun failedDownloadShowsTheErrorPanelUntilDismissed() {
        grantStorage()
        val catalog = AppHost.catalogCopy()
        // Removing the APK from the copied catalog makes the scales download fail.
        File(catalog, "ru.brirolor.scales.apk").delete()
        AppHost.withMarket(catalog) {
            val activity = AppHost.launch()
            clickInstall(activity, "Весы")
            AppHost.runUntil { AppHost.row(activity, "Весы").shows(R.id.clPackageLoadError) }
            // The error panel replaces the install panel while it is shown.
            assertTrue(!AppHost.row(activity, "Весы").shows(R.id.llPackageInstall))

            AppHost.row(activity, "Весы").findViewById<View>(R.id.ivPackageLoadErrorCancel).performClick()
            AppHost.runUntil { AppHost.row(activity, "Весы").shows(R.id.llPackageInstall) }

            assertTrue(!AppHost.row(activity, "Весы").shows(R.id.clPackageLoadError))
        }
    }

    @Test
    fun deniedPermissionLeadsToTheAppSettings() {
        AppHost.withMarket {
            val activity = AppHost.launch()
            clickInstall(activity, "Весы")
            // The install click asks for exactly the storage permission, and the denial is fed
            // back through onRequestPermissionsResult.
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PERMISSION_DENIED))
            AppHost.runUntil { ShadowDialog.getLatestDialog() != null }

            AppHost.latestDialog().getButton(BUTTON_POSITIVE).performClick()
            val intent = AppHost.startedActivity(activity)

            // The dialog's positive button opens this app's details screen in Settings.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
            assertEquals("package:ru.brirolor.installerx", intent.dataString)
        }
    }

    @Test
    fun installedLegacyVersionIsOfferedForUninstall() {
        // The legacy installer at version 5 makes a dialog appear on launch without any click, and
        // accepting it starts a delete intent for the legacy package.
        AppHost.install("ru.brirolor.installer", 5)
        AppHost.withMarket {
            val activity = AppHost.launch()
            AppHost.runUntil { ShadowDialog.getLatestDialog() != null }
            assertEquals(activity.getString(R.string.migration_legacy_version_detected_message),
                    AppHost.latestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())

            AppHost.latestDialog().getButton(BUTTON_POSITIVE).performClick()
            val intent = AppHost.startedActivity(activity)

            assertEquals(Intent.ACTION_DELETE, intent.action)
            assertEquals("package:ru.brirolor.installer", intent.dataString)
        }
    }
}
