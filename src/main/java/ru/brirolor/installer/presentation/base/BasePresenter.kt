/*
 * Collects the Rx subscriptions a presenter passes to disposeLater and disposes all of them in
 * onDestroy. disposeLater returns the same Disposable unchanged, so it can wrap a subscribe call
 * inline.
 */
package ru.brirolor.installer.presentation.base

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.MvpView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BasePresenter<V : MvpView> : MvpPresenter<V>() {

    private val compositeDisposable = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    protected fun disposeLater(disposable: Disposable): Disposable {
        compositeDisposable.add(disposable)
        return disposable
    }
}
