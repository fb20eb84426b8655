/*
 * Tells which of two installer package names this app runs under, and checks through the
 * repository's local package list whether each one is installed. The mode checks compare the
 * running package name directly, while the existence checks return a Single.
 */
package ru.brirolor.installer.interactor

import android.app.Application
import io.reactivex.Single
import ru.brirolor.installer.repository.PackageRepository

class MigrationInteractor(
    private val application: Application,
    private val packageRepository: PackageRepository
) {

    /**
     * Both mode checks return false when the package name matches neither constant.
     */
    fun isLegacyMode() = application.packageName == PACKAGE_APP_LEGACY
    fun isModernMode() = application.packageName == PACKAGE_APP_MODERN

    /**
     * Emits true once any local package's applicationId equals the legacy name; an empty list
     * gives false.
     */
    fun isLegacyVersionExists(): Single<Boolean> {
        return packageRepository.getLocalPackages()
            .map { list -> list.any { item -> item.applicationId == PACKAGE_APP_LEGACY } }
    }

    fun isModernVersionExists(): Single<Boolean> {
        return packageRepository.getLocalPackages()
            .map { list -> list.any { item -> item.applicationId == PACKAGE_APP_MODERN } }
    }

    companion object {

        private const val PACKAGE_APP_LEGACY = "ru.brirolor.installer"
        private const val PACKAGE_APP_MODERN = "ru.brirolor.installerx"
    }
}
