/*
 * Tells the MVP library how to fill the activity's one presenter field: getPresenterFields returns
 * a single entry that creates the presenter through the activity's providePresenter and later
 * assigns it back into activity.presenter.
 */
package ru.brirolor.installer.presentation.packages

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.arellomobile.mvp.presenter.PresenterType

class `PackagesActivity$$PresentersBinder` : PresenterBinder<PackagesActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<PackagesActivity>> {
        val presenters = arrayListOf<PresenterField<PackagesActivity>>()
        presenters.add(presenterBinder())
        return presenters
    }

    inner class presenterBinder : PresenterField<PackagesActivity>("presenter", PresenterType.LOCAL, null, PackagesPresenter::class.java) {

        override fun bind(activity: PackagesActivity, presenter: MvpPresenter<*>) {
            // The cast holds because providePresenter always returns a PackagesPresenter, the
            // class this field declares.
            activity.presenter = presenter as PackagesPresenter
        }

        override fun providePresenter(activity: PackagesActivity): MvpPresenter<*> {
            return activity.providePresenter()
        }
    }
}
