/*
 * Maps a job tag to a job. Only the update-check tag yields an UpdateCheckJob, and any other tag
 * throws rather than returning null.
 */
package ru.brirolor.installer.scheduler

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class UpdateJobCreator : JobCreator {

    override fun create(tag: String): Job? {
        return when (tag) {
            UpdateCheckJob.TAG -> UpdateCheckJob()
            else -> throw IllegalArgumentException("Unexpected tag: $tag")
        }
    }

}
