/*
 * Drives the package list screen: on first view attach it loads packages, sorts them by descending
 * priority into PackageItem rows, and checks for a conflicting installer variant. An install click
 * may first go through a warning dialog and then start a download. Each download's Disposable is
 * kept per application id, so a repeat click or a cancel disposes the earlier one. Every
 * subscription is also passed to disposeLater, and results reach the screen only through viewState
 * calls, with loading and error flags toggled per list position.
 */
package ru.brirolor.installer.presentation.packages

import android.app.Application

import com.arellomobile.mvp.InjectViewState
import com.esafirm.rxdownloader.RxDownloader

import io.reactivex.disposables.Disposable

import ru.brirolor.installer.entity.AppPackage
import ru.brirolor.installer.extensions.asyncIo
import ru.brirolor.installer.interactor.MigrationInteractor
import ru.brirolor.installer.interactor.PackageInteractor
import ru.brirolor.installer.presentation.base.BasePresenter

import timber.log.Timber

@InjectViewState
class PackagesPresenter(
    private val context: Application,
    private val packageInteractor: PackageInteractor,
    private val migrationInteractor: MigrationInteractor
) : BasePresenter<PackagesView>() {

    /**
     * Maps an application id to its latest download subscription; entries are overwritten but
     * never removed, so a disposed one stays until it is replaced.
     */
    private val observableLoadLookup = HashMap<String, Disposable?>()

    // Updating these applications shows a warning about closing the cash state first
    private val displayInstallationWarningIds = hashSetOf(
        "ru.lifepos.lifepos",
        "com.avanpos.pos",
        "com.avanpos.pos.kontur",
        "com.avanpos.pos.kontur.staging",
        "ru.brirolor.market",
        "ru.konturkassa",
        "ru.brirolor.kassa",
        "ru.brirolor.cashbox",
        "ru.brirolor.cashbox.staging"
    )

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        loadContentList()
        checkRedundantVersions()
    }

    fun loadContentList() {
        // Loading is switched on at subscribe and off after either success or error, so a failed
        // load still hides the spinner before showLoadError.
        val disposable = packageInteractor.getPackages()
            .map { createPackageItems(it) }
            .asyncIo()
            .doOnSubscribe { viewState.toggleLoading(isLoading = true) }
            .doAfterTerminate { viewState.toggleLoading(isLoading = false) }
            .subscribe({ viewState.showPackages(it) }, {
                Timber.e(it)
                viewState.showLoadError()
            })
        disposeLater(disposable)
    }

    /**
     * The warning appears only for updatable items whose id is in the warning set; a fresh install
     * of the same id goes straight to the download.
     */
    fun onPackageInstallClicked(position: Int, item: PackageItem) =
        if (shouldDisplayInstallationWarning(item)) viewState.showCloseCashStateWarningDialog(position, item)
        else onPackageInstallConfirmClicked(position, item)

    fun onPackageInstallConfirmClicked(position: Int, item: PackageItem) {
        // Disposes any running download for this id first, so a second tap replaces the download
        // rather than duplicating it.
        cancelPackageLoading(item)
        // The file is named id-version.apk; for example, id com.example and version 2.1 give
        // com.example-2.1.apk.
        val disposable = RxDownloader(context)
            .download(item.downloadUrl, "${item.applicationId}-${item.versionName}.apk", true)
            .asyncIo()
            .doOnSubscribe { viewState.togglePackageLoading(position, true) }
            .doAfterTerminate { viewState.togglePackageLoading(position, false) }
            .subscribe({ viewState.startPackageInstallation(it) }, {
                Timber.e(it, "Package download failed (%s)", item)
                viewState.togglePackageLoadError(position, true)
            })
        disposeLater(disposable)
        // Stored after subscribing, so a later cancelPackageLoading for this id reaches this
        // download.
        observableLoadLookup[item.applicationId] = disposable
    }

    fun onPackageInstallCancelClicked(position: Int, item: PackageItem) {
        cancelPackageLoading(item)
        // Disposing does not terminate the stream, so doAfterTerminate will not clear the spinner;
        // it is cleared here instead.
        viewState.togglePackageLoading(position, false)
    }

    fun onPackageErrorCancelClicked(position: Int) {
        viewState.togglePackageLoadError(position, false)
    }

    fun onPermissionRequestResult(isPermissionGranted: Boolean, position: Int, item: PackageItem) {
        if (isPermissionGranted) {
            // Re-enters through onPackageInstallClicked, so a granted permission still passes the
            // close-cash-state warning check.
            onPackageInstallClicked(position, item)
        } else {
            viewState.showPermissionDeniedDialog()
        }
    }

    fun onPermissionRequestError(error: Throwable) {
        Timber.e(error)
        viewState.showPermissionDeniedDialog()
    }

    fun onPermissionDialogPositiveClicked() =
        viewState.navigateApplicationSettings()

    fun onRedundantLegacyVersionDialogPositiveClicked() =
        viewState.navigateLegacyVersionUninstaller("ru.brirolor.installer")

    fun onAvailableModernVersionDialogPositiveClicked() =
        viewState.navigateModernVersionApplication("ru.brirolor.installerx")

    private fun shouldDisplayInstallationWarning(item: PackageItem): Boolean =
        item.isUpdatable && item.applicationId in displayInstallationWarningIds

    private fun checkRedundantVersions() {
        checkLegacyVersionExists()
        checkModernVersionExists()
    }

    private fun checkLegacyVersionExists() {
        // Only in modern mode is an installed legacy version reported; errors are only logged, and
        // no dialog is shown.
        if (migrationInteractor.isModernMode().not()) return
        val disposable = migrationInteractor.isLegacyVersionExists()
            .asyncIo()
            .subscribe({ exists ->
                if (exists) {
                    viewState.showRedundantLegacyVersionIntalledDialog()
                }
            }, { Timber.e(it) })
        disposeLater(disposable)
    }

    private fun checkModernVersionExists() {
        if (migrationInteractor.isLegacyMode().not()) return
        val disposable = migrationInteractor.isModernVersionExists()
            .asyncIo()
            .subscribe({ exists ->
                if (exists) {
                    viewState.showAvailableModernVersionIntalledDialog()
                }
            }, { Timber.e(it) })
        disposeLater(disposable)
    }

    private fun cancelPackageLoading(item: PackageItem) {
        // A missing id or a stored null does nothing, and an already disposed subscription is left
        // as is.
        if (observableLoadLookup.containsKey(item.applicationId)) {
            observableLoadLookup[item.applicationId]?.let { disposable ->
                if (disposable.isDisposed.not()) disposable.dispose()
            }
        }
    }

    /**
     * Higher priority comes first, and the stable sort keeps equal priorities in interactor order;
     * for example, priorities 1, 5, 3 give 5, 3, 1.
     */
    private fun createPackageItems(list: List<AppPackage>): List<PackageItem> = list.asSequence()
        .sortedByDescending { it.priority }
        .map { createPackageItem(it) }
        .toList()

    private fun createPackageItem(ap: AppPackage) = PackageItem(
        title = ap.title,
        description = ap.description,
        applicationId = ap.applicationId,
        versionName = ap.versionName,
        iconUrl = ap.iconUrl,
        downloadUrl = ap.downloadUrl,
        isInstalled = ap.isInstalled,
        isUpdatable = ap.isUpdatable
    )
}
