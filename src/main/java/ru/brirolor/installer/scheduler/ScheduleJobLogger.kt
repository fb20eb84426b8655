/*
 * Forwards the job library's log calls to Timber. Error priority goes to Timber.e and every other
 * priority to Timber.d, with the throwable attached when one is given.
 */
package ru.brirolor.installer.scheduler

import android.util.Log

import com.evernote.android.job.util.JobLogger

import timber.log.Timber

class ScheduleJobLogger : JobLogger {
    override fun log(priority: Int, tag: String, message: String, throwable: Throwable?) {
        if (priority == Log.ERROR) {
            if (throwable == null) Timber.e(message)
            else Timber.e(throwable, message)
        } else {
            if (throwable == null) Timber.d(message)
            else Timber.d(throwable, message)
        }
    }
}
