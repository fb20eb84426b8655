/*
 * Supplies the presenter's view state by returning a new PackagesView$$State on each call.
 */
package ru.brirolor.installer.presentation.packages

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState

open class `PackagesPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `PackagesView$$State`()
}
