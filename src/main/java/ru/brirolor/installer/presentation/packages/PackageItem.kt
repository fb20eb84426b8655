/*
 * Display data for one package, Serializable so it can go into a Bundle or Intent.
 */
package ru.brirolor.installer.presentation.packages

import java.io.Serializable

data class PackageItem(
    val title: String,
    val description: String,
    val applicationId: String,
    val versionName: String,
    val iconUrl: String,
    val downloadUrl: String,

    val isInstalled: Boolean,
    val isUpdatable: Boolean
) : Serializable {

    /**
     * Declared in the body, so these mutable UI flags are left out of equals, hashCode, copy and
     * toString.
     */
    var isLoading: Boolean = false
    var hasLoadErrors: Boolean = false
}
