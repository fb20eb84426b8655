/*
 * Pairs remote packages that can be installed with those that can be updated.
 */
package ru.brirolor.installer.entity

data class AppPackagesUpdate(
    val installablePackages: List<AppPackageRemote>,
    val updatablePackages: List<AppPackageRemote>
)
