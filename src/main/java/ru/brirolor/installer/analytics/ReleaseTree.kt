/*
 * Timber tree that sends logs to Crashlytics: verbose, debug and info messages become breadcrumb
 * logs only, while higher priorities are reported as non-fatal exceptions unless the throwable
 * counts as a connection error.
 */
package ru.brirolor.installer.analytics

import android.util.Log.DEBUG
import android.util.Log.INFO
import android.util.Log.VERBOSE

import com.crashlytics.android.Crashlytics

import ru.brirolor.installer.extensions.isConnectionError

import timber.log.Timber

class ReleaseTree : Timber.Tree() {

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (priority == VERBOSE || priority == DEBUG || priority == INFO) {
            Crashlytics.log(message)
            return
        } else if (t.isConnectionError()) {
            return
        }

        Crashlytics.setInt(KEY_PRIORITY, priority)
        Crashlytics.setString(KEY_TAG, tag)
        Crashlytics.setString(KEY_MESSAGE, message)

        // Without a throwable, as in Timber.e("boom"), a new Exception carrying the message is
        // reported instead.
        Crashlytics.logException(t ?: Exception(message))
    }

    companion object {
        private const val KEY_PRIORITY = "priority"
        private const val KEY_TAG = "tag"
        private const val KEY_MESSAGE = "message"
    }
}
