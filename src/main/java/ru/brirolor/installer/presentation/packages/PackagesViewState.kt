/*
 * Sits between callers and the attached PackagesView objects, turning each view call into a
 * ViewCommand so Moxy can replay it later. Each override first hands the command to
 * mViewCommands.beforeApply, where its strategy decides whether and how it stays queued. If any
 * views are attached, it then calls the same method on each one, records the command in that
 * view's set from getCurrentState, and finishes with afterApply. When a view attaches later,
 * restoreState reapplies the queued commands that view has not yet received, and each command's
 * apply both calls the view and records itself.
 */
package ru.brirolor.installer.presentation.packages

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.ViewCommands
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy

// Moxy resolves the view state by this exact class name
class `PackagesView$$State`: MvpViewState<PackagesView>(), PackagesView {

    /**
     * Replay queue holding whatever the strategies of the command classes leave after beforeApply
     * and afterApply; a fresh instance starts empty.
     */
    private val mViewCommands = ViewCommands<PackagesView>()

    /**
     * The set holds the commands the view already has; reapply skips those and applies the rest in
     * queue order, so a returning view catches up without getting any command twice.
     */
    public override fun restoreState(view: PackagesView, set: Set<ViewCommand<PackagesView>>) {
        // With nothing queued there is nothing to replay, so the set is not consulted.
        if (mViewCommands.isEmpty()) {
            return
        }
        mViewCommands.reapply(view, set)
    }

    /**
     * The commands already delivered to this view, kept in mViewStates beside those of detached
     * views.
     */
    private fun getCurrentState(view: PackagesView): MutableSet<ViewCommand<PackagesView>> =
        mViewStates.getOrPut(view) { HashSet() }

    /**
     * For example, toggleLoading(true) then toggleLoading(false) with no view attached leaves only
     * ToggleLoadingCommand(false) queued, because AddToEndSingleStrategy drops the earlier command
     * of the same class; a view attaching later sees only false.
     */
    override fun toggleLoading(isLoading: Boolean) {
        val command = ToggleLoadingCommand(isLoading)
        // The strategy runs before any view is touched, so the queue reflects this call even when
        // no view receives it now.
        mViewCommands.beforeApply(command)

        // With no attached views the command lives only in the queue and afterApply is skipped,
        // leaving delivery to the replay on attach.
        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                // Recording before the call marks the command as received, so a later restoreState
                // for this view does not apply it again.
                getCurrentState(view).add(command)
                view.toggleLoading(isLoading)
            }
            // afterApply runs once after all attached views, not once per view; under
            // AddToEndSingleStrategy it leaves the command queued for views that attach later.
            mViewCommands.afterApply(command)
        }
    }

    override fun showLoadError() {
        val command = ShowLoadErrorCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                getCurrentState(view).add(command)
                view.showLoadError()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The command holds the list, so a view attaching later receives the list passed in the latest
     * call.
     */
    override fun showPackages(packages: List<PackageItem>) {
        val command = ShowPackagesCommand(packages)
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                getCurrentState(view).add(command)
                view.showPackages(packages)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * AddToEndSingleStrategy compares by command class, so after calls for position 1 and then
     * position 2 only the position 2 command stays queued for replay.
     */
    override fun togglePackageLoading(position: Int, isLoading: Boolean) {
        val command = TogglePackageLoadingCommand(position, isLoading)
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                getCurrentState(view).add(command)
                view.togglePackageLoading(position, isLoading)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun togglePackageLoadError(position: Int, hasError: Boolean) {
        val command = TogglePackageLoadErrorCommand(position, hasError)
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                getCurrentState(view).add(command)
                view.togglePackageLoadError(position, hasError)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * SkipStrategy queues nothing, so installation starts only on views attached at the moment of
     * the call; with none attached the request is dropped.
     */
    override fun startPackageInstallation(filePath: String) {
        val command = StartPackageInstallationCommand(filePath)
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                getCurrentState(view).add(command)
                view.startPackageInstallation(filePath)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Under OneExecutionStateStrategy, afterApply removes the command once attached views have
     * shown it, so reattaching does not show the dialog again; with none attached it waits for the
     * next restoreState.
     */
    override fun showPermissionDeniedDialog() {
        val command = ShowPermissionDeniedDialogCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                getCurrentState(view).add(command)
                view.showPermissionDeniedDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun navigateApplicationSettings() {
        val command = NavigateApplicationSettingsCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                getCurrentState(view).add(command)
                view.navigateApplicationSettings()
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * Position and item travel together so the dialog can refer back to its row; like the dialog
     * and navigation calls below, it is delivered once.
     */
    override fun showCloseCashStateWarningDialog(position: Int, item: PackageItem) {
        val command = ShowCloseCashStateWarningDialogCommand(position, item)
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                getCurrentState(view).add(command)
                view.showCloseCashStateWarningDialog(position, item)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showRedundantLegacyVersionIntalledDialog() {
        val command = ShowRedundantLegacyVersionIntalledDialogCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                getCurrentState(view).add(command)
                view.showRedundantLegacyVersionIntalledDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun showAvailableModernVersionIntalledDialog() {
        val command = ShowAvailableModernVersionIntalledDialogCommand()
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                getCurrentState(view).add(command)
                view.showAvailableModernVersionIntalledDialog()
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun navigateLegacyVersionUninstaller(packageName: String) {
        val command = NavigateLegacyVersionUninstallerCommand(packageName)
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                getCurrentState(view).add(command)
                view.navigateLegacyVersionUninstaller(packageName)
            }
            mViewCommands.afterApply(command)
        }
    }

    override fun navigateModernVersionApplication(packageName: String) {
        val command = NavigateModernVersionApplicationCommand(packageName)
        mViewCommands.beforeApply(command)

        if (mViews != null && !mViews.isEmpty()) {
            for (view in mViews) {
                getCurrentState(view).add(command)
                view.navigateModernVersionApplication(packageName)
            }
            mViewCommands.afterApply(command)
        }
    }

    /**
     * The command classes are inner so apply can reach getCurrentState; each stores the call's
     * arguments, uses the view method's name as its tag and picks the strategy that governs
     * replay.
     */
    inner class ToggleLoadingCommand(val isLoading: Boolean)
        : ViewCommand<PackagesView>("toggleLoading", AddToEndSingleStrategy::class.java) {

        /**
         * Runs on replay and records the command just as the direct path does, so a second
         * restoreState for the same view skips it.
         */
        override fun apply(view: PackagesView) {
            view.toggleLoading(isLoading)
            getCurrentState(view).add(this)
        }
    }

    inner class ShowLoadErrorCommand
        : ViewCommand<PackagesView>("showLoadError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PackagesView) {
            view.showLoadError()
            getCurrentState(view).add(this)
        }
    }

    inner class ShowPackagesCommand(val packages: List<PackageItem>)
        : ViewCommand<PackagesView>("showPackages", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PackagesView) {
            view.showPackages(packages)
            getCurrentState(view).add(this)
        }
    }

    inner class TogglePackageLoadingCommand(val position: Int, val isLoading: Boolean)
        : ViewCommand<PackagesView>("togglePackageLoading", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PackagesView) {
            view.togglePackageLoading(position, isLoading)
            getCurrentState(view).add(this)
        }
    }

    inner class TogglePackageLoadErrorCommand(val position: Int, val hasError: Boolean)
        : ViewCommand<PackagesView>("togglePackageLoadError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: PackagesView) {
            view.togglePackageLoadError(position, hasError)
            getCurrentState(view).add(this)
        }
    }

    inner class StartPackageInstallationCommand(val filePath: String)
        : ViewCommand<PackagesView>("startPackageInstallation", SkipStrategy::class.java) {

        override fun apply(view: PackagesView) {
            view.startPackageInstallation(filePath)
            getCurrentState(view).add(this)
        }
    }

    /**
     * reapply calls afterApply after each command it applies, so this one-shot command leaves the
     * queue once a reattached view has shown it.
     */
    inner class ShowPermissionDeniedDialogCommand
        : ViewCommand<PackagesView>("showPermissionDeniedDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: PackagesView) {
            view.showPermissionDeniedDialog()
            getCurrentState(view).add(this)
        }
    }

    inner class NavigateApplicationSettingsCommand
        : ViewCommand<PackagesView>("navigateApplicationSettings", OneExecutionStateStrategy::class.java) {

        override fun apply(view: PackagesView) {
            view.navigateApplicationSettings()
            getCurrentState(view).add(this)
        }
    }

    inner class ShowCloseCashStateWarningDialogCommand(val position: Int, val item: PackageItem)
        : ViewCommand<PackagesView>("showCloseCashStateWarningDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: PackagesView) {
            view.showCloseCashStateWarningDialog(position, item)
            getCurrentState(view).add(this)
        }
    }

    inner class ShowRedundantLegacyVersionIntalledDialogCommand
        : ViewCommand<PackagesView>("showRedundantLegacyVersionIntalledDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: PackagesView) {
            view.showRedundantLegacyVersionIntalledDialog()
            getCurrentState(view).add(this)
        }
    }

    inner class ShowAvailableModernVersionIntalledDialogCommand
        : ViewCommand<PackagesView>("showAvailableModernVersionIntalledDialog", OneExecutionStateStrategy::class.java) {

        override fun apply(view: PackagesView) {
            view.showAvailableModernVersionIntalledDialog()
            getCurrentState(view).add(this)
        }
    }

    inner class NavigateLegacyVersionUninstallerCommand(val packageName: String)
        : ViewCommand<PackagesView>("navigateLegacyVersionUninstaller", OneExecutionStateStrategy::class.java) {

        override fun apply(view: PackagesView) {
            view.navigateLegacyVersionUninstaller(packageName)
            getCurrentState(view).add(this)
        }
    }

    /**
     * The package name is kept with the command so that a replay after reattaching opens the same
     * package the caller named.
     */
    inner class NavigateModernVersionApplicationCommand(val packageName: String)
        : ViewCommand<PackagesView>("navigateModernVersionApplication", OneExecutionStateStrategy::class.java) {

        override fun apply(view: PackagesView) {
            view.navigateModernVersionApplication(packageName)
            getCurrentState(view).add(this)
        }
    }
}
