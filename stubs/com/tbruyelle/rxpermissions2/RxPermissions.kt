/*
 * Takes one permission per request, unlike the library's request, which takes several; a granted
 * one gives true at once, otherwise a headless fragment relays the platform's answer once.
 */
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Working replacement for RxPermissions, which is not served here. A granted permission gives
 * true at once; otherwise the platform is asked through a headless fragment, which emits whether
 * the permission was granted.
 */
class RxPermissions(private val activity: FragmentActivity) {

    fun request(permission: String): Observable<Boolean> {
        if (ContextCompat.checkSelfPermission(activity, permission) == PERMISSION_GRANTED) {
            return Observable.just(true)
        }
        return requestFragment().request(permission)
    }

    private fun requestFragment(): PermissionsFragment {
        val fragmentManager = activity.supportFragmentManager
        val existing = fragmentManager.findFragmentByTag(TAG) as PermissionsFragment?
        if (existing != null) return existing

        val fragment = PermissionsFragment()
        fragmentManager.beginTransaction().add(fragment, TAG).commitNow()
        return fragment
    }

    class PermissionsFragment : Fragment() {

        private val results = PublishSubject.create<Boolean>()

        fun request(permission: String): Observable<Boolean> =
            results.take(1).doOnSubscribe { requestPermissions(arrayOf(permission), REQUEST_CODE) }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode == REQUEST_CODE) {
                results.onNext(grantResults.isNotEmpty() && grantResults.all { it == PERMISSION_GRANTED })
            }
        }
    }

    companion object {
        private const val TAG = "RxPermissions"
        private const val REQUEST_CODE = 42
    }
}
