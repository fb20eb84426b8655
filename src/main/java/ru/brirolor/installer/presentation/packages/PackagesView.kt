/*
 * Declares the calls the package screen accepts: whole-list loading and error states, per-position
 * loading and error flags, dialogs, installing a file path, and moves to other screens, which the
 * view state class queues and replays as Moxy commands.
 */
package ru.brirolor.installer.presentation.packages

import com.arellomobile.mvp.MvpView

interface PackagesView : MvpView {

    fun toggleLoading(isLoading: Boolean)

    fun showPackages(packages: List<PackageItem>)

    fun showLoadError()

    fun togglePackageLoading(position: Int, isLoading: Boolean)

    fun togglePackageLoadError(position: Int, hasError: Boolean)

    fun startPackageInstallation(filePath: String)

    fun navigateApplicationSettings()

    fun showPermissionDeniedDialog()

    fun showCloseCashStateWarningDialog(position: Int, item: PackageItem)

    fun showRedundantLegacyVersionIntalledDialog()

    fun showAvailableModernVersionIntalledDialog()

    fun navigateLegacyVersionUninstaller(packageName: String)

    fun navigateModernVersionApplication(packageName: String)
}
