/*
 * Shows the list of installable packages and passes every user action to a presenter taken from
 * the Toothpick scope, while the presenter drives the screen back through the view methods.
 * onCreate builds the list and its adapter first, then attaches the refresh and row listeners to
 * that adapter. A tap on install goes through a storage-permission request before the presenter
 * gets it. The presenter's answer then comes back as dialogs, adapter row updates or intents that
 * hand off to the system installer, uninstaller, settings or another app.
 */
package ru.brirolor.installer.presentation.packages

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_DELETE
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.widget.DividerItemDecoration

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

import java.io.File

import kotlinx.android.synthetic.main.activity_packages.*

import ru.brirolor.installerx.R
import ru.brirolor.installer.presentation.base.BaseActivity
import ru.brirolor.installer.presentation.extensions.setVisible
import ru.brirolor.installer.presentation.extensions.showSnackbar

import toothpick.Toothpick

/**
 * Экран со списком пакетов. Предоставляет управление загрузкой и установкой.
 */
class PackagesActivity : BaseActivity(), PackagesView {

    companion object {
        /**
         * Builds an explicit intent with no extras, so callers need nothing but a context to open
         * this screen.
         */
        fun getStartIntent(context: Context): Intent {
            return Intent(context, PackagesActivity::class.java)
        }
    }

    @InjectPresenter
    lateinit var presenter: PackagesPresenter

    /**
     * Assigned only in initContentList, so touching it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: PackagesAdapter

    @ProvidePresenter
    fun providePresenter(): PackagesPresenter {
        // The presenter is resolved from the dependency graph bound to the scope named
        // "app_scope", so that scope must already hold a binding for PackagesPresenter.
        val scope = Toothpick.openScope("app_scope")
        return scope.getInstance(PackagesPresenter::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_packages)

        // Order matters: initEventListeners registers callbacks on the adapter that
        // initContentList creates.
        initContentList()
        initEventListeners()
    }

    private fun initContentList() {
        val dividerItemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)

        adapter = PackagesAdapter()
        rvPackages.adapter = adapter

        rvPackages.isNestedScrollingEnabled = false
        rvPackages.addItemDecoration(dividerItemDecoration)
    }

    private fun initEventListeners() {
        // The refresh spinner stays on until the presenter calls toggleLoading(false).
        srlRefresh.setOnRefreshListener {
            presenter.loadContentList()
        }

        // Install taps are not sent straight to the presenter. They first go through the
        // storage-permission request, carrying the row position and item along.
        adapter.setOnPackageInstallListener { position, item ->
            checkDownloadPermissionsAndInstall(position, item)
        }

        adapter.setOnPackageErrorCancelListener { position ->
            presenter.onPackageErrorCancelClicked(position)
        }

        adapter.setOnPackageInstallCancelListener { position, item ->
            presenter.onPackageInstallCancelClicked(position, item)
        }
    }

    override fun toggleLoading(isLoading: Boolean) {
        srlRefresh.isRefreshing = isLoading
    }

    override fun showLoadError() {
        showSnackbar(R.string.main_load_error)
    }

    override fun startPackageInstallation(filePath: String) {
        val fileUri = createPackageInstallationUri(filePath)

        val intent = Intent(Intent.ACTION_VIEW)
        // The read grant lets the installer open a FileProvider content URI that belongs to this
        // app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive")

        startActivity(intent)
    }

    private fun createPackageInstallationUri(filePath: String): Uri {
        val uri = Uri.parse(filePath)

        // Для Android Nougat и выше
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val file = File(uri.path)
            return FileProvider.getUriForFile(this, "$packageName.provider", file)
        }

        return uri
    }

    override fun togglePackageLoading(position: Int, isLoading: Boolean) {
        adapter.togglePackageLoading(position, isLoading)
    }

    override fun togglePackageLoadError(position: Int, hasError: Boolean) {
        adapter.togglePackageLoadError(position, hasError)
    }

    override fun showPackages(packages: List<PackageItem>) {
        val isEmpty = packages.isEmpty()

        // An empty list hides the card and shows the empty state. The adapter still gets the list,
        // so no stale rows remain.
        cvPackages.setVisible(!isEmpty)
        vEmptyState.setVisible(isEmpty)

        adapter.changeData(packages)
    }

    override fun showPermissionDeniedDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.permission_denied_dialog_title)
        builder.setMessage(R.string.permission_denied_dialog_message)

        builder.setPositiveButton(R.string.permission_denied_positive_message) { _, _ ->
            presenter.onPermissionDialogPositiveClicked()
        }
        // A null listener makes the negative button only close the dialog.
        builder.setNegativeButton(R.string.permission_denied_negative_message, null)

        builder.show()
    }

    override fun navigateApplicationSettings() {
        val intent = Intent().apply {
            action = ACTION_APPLICATION_DETAILS_SETTINGS
            // This gives "package:<packageName>", which opens this app's own details page in
            // system settings.
            data = Uri.fromParts("package", packageName, null)
        }

        startActivity(intent)
    }

    private fun checkDownloadPermissionsAndInstall(position: Int, item: PackageItem): Disposable {
        val permissionRequest = RxPermissions(this)
        // The request emits whether the permission was granted. The presenter then decides whether
        // to go on with the same row or show the denied dialog.
        return permissionRequest
            .request(WRITE_EXTERNAL_STORAGE)
            .subscribe({ result ->
                presenter.onPermissionRequestResult(result, position, item)
            }, { error ->
                presenter.onPermissionRequestError(error)
            })
    }

    override fun showCloseCashStateWarningDialog(position: Int, item: PackageItem) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.close_cash_state_dialog_title)
        builder.setMessage(R.string.close_cash_state_dialog_message)
        // There is only a positive button, so backing out or tapping outside never confirms the
        // install.
        builder.setCancelable(true)

        builder.setPositiveButton(R.string.close_cash_state_dialog_positive) { _, _ ->
            presenter.onPackageInstallConfirmClicked(position, item)
        }

        builder.show()
    }

    override fun showRedundantLegacyVersionIntalledDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.migration_legacy_version_detected_title)
        builder.setMessage(R.string.migration_legacy_version_detected_message)

        builder.setPositiveButton(R.string.migration_legacy_version_detected_positive) { _, _ ->
            presenter.onRedundantLegacyVersionDialogPositiveClicked()
        }
        builder.setNegativeButton(R.string.migration_legacy_version_detected_negative, null)

        builder.show()
    }

    override fun showAvailableModernVersionIntalledDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.migration_modern_version_available_title)
        builder.setMessage(R.string.migration_modern_version_available_message)

        builder.setPositiveButton(R.string.migration_modern_version_available_positive) { _, _ ->
            presenter.onAvailableModernVersionDialogPositiveClicked()
        }
        builder.setNegativeButton(R.string.migration_modern_version_available_negative, null)

        builder.show()
    }

    override fun navigateLegacyVersionUninstaller(packageName: String) {
        // ACTION_DELETE with a "package:" URI asks the system to uninstall that package. The
        // system shows its own confirmation.
        val packageUri = Uri.parse("package:$packageName")
        startActivity(Intent(ACTION_DELETE, packageUri))
    }

    override fun navigateModernVersionApplication(packageName: String) {
        // This returns null when the package is missing or has no launcher activity, and the safe
        // call then does nothing.
        packageManager
            .getLaunchIntentForPackage(packageName)
            ?.let { startActivity(it) }
    }
}
