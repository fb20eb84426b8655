/*
 * Helpers for switching view visibility and showing short Snackbars.
 */
package ru.brirolor.installer.presentation.extensions

import android.app.Activity
import android.support.annotation.StringRes
import android.support.design.widget.Snackbar
import android.view.View

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun Activity.showSnackbar(@StringRes messageId: Int) {
    // Anchors the Snackbar to the activity's content root, and shows nothing when that view is
    // absent.
    findViewById<View>(android.R.id.content)?.let {
        Snackbar.make(it, messageId, Snackbar.LENGTH_SHORT).show()
    }
}
