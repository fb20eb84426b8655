/*
 * Builds the app catalogue and the sets of installable and updatable packages by merging a remote
 * package list with the locally installed ones by applicationId. The remote list is fetched first,
 * from the legacy or the modern source depending on the migration mode; the local list is
 * requested only after it succeeds. An error from either Single ends the chain with that error.
 * The two internal builders are plain functions of two lists, so they can be called without any
 * repository.
 */
package ru.brirolor.installer.interactor

import io.reactivex.Single
import ru.brirolor.installer.entity.AppPackage
import ru.brirolor.installer.entity.AppPackageLocal
import ru.brirolor.installer.entity.AppPackageRemote
import ru.brirolor.installer.entity.AppPackagesUpdate
import ru.brirolor.installer.repository.PackageRepository

class PackageInteractor(
        private val packageRepository: PackageRepository,
        private val accountInteractor: AccountInteractor,
        private val migrationInteractor: MigrationInteractor
) {

    /**
     * The result has one entry per remote package, in remote order; installed packages missing
     * from the remote list are not included.
     */
    fun getPackages(): Single<List<AppPackage>> {
        return getRemotePackages()
                .flatMap { remotePackages ->
                    // Запросить локальные пакеты и смерджить с удаленными
                    packageRepository.getLocalPackages()
                            .map { localPackages ->
                                createAppPackages(remotePackages, localPackages)
                            }
                }
    }

    fun getPackagesUpdate(): Single<AppPackagesUpdate> {
        return getRemotePackages()
                .flatMap { availablePackages ->
                    packageRepository.getLocalPackages()
                            .map { installedPackages ->
                                createPackagesUpdate(availablePackages, installedPackages)
                            }
                }
    }

    /**
     * Legacy is checked first, so it wins if both modes report true. The exception is thrown when
     * getPackages or getPackagesUpdate is called, before any Single exists, so callers get it
     * directly rather than as an onError.
     */
    private fun getRemotePackages(): Single<List<AppPackageRemote>> {
        return when {
            migrationInteractor.isLegacyMode() -> getLegacyPackagesRemote()
            migrationInteractor.isModernMode() -> getModernPackagesRemote()
            else -> throw IllegalStateException("Unexpected migration state")
        }
    }

    private fun getLegacyPackagesRemote(): Single<List<AppPackageRemote>> {
        // Only the entry with the id ru.brirolor.installerx is kept, and it is listed under
        // ru.brirolor.installer so it matches the installed app. The result holds at most one
        // package; if there are duplicates, the first wins.
        return packageRepository.getRemotePackages(cashboxId = null)
                .map func@{ packages ->
                    // В листинге отображаем приложение с идентификатором ru.brirolor.installerx
                    // с идентификатором ru.brirolor.installer
                    val remote = packages.find { pack -> pack.applicationId == "ru.brirolor.installerx" }
                    if (remote == null) {
                        return@func emptyList()
                    } else {
                        return@func listOf(remote.copy(applicationId = "ru.brirolor.installer"))
                    }
                }
    }

    /**
     * The cashbox id is read when this method runs, not when the returned Single is subscribed.
     */
    private fun getModernPackagesRemote(): Single<List<AppPackageRemote>> {
        val cashboxId = accountInteractor.getCashboxId()

        // In modern mode the installer's own id is removed, so the installer never shows up in the
        // listing or in either update set.
        return packageRepository.getRemotePackages(cashboxId)
                .map { packages ->
                    // Фильтруем пакеты с идентификатором ru.brirolor.installer
                    packages.filterNot { pack -> pack.applicationId == "ru.brirolor.installer" }
                }
    }

    internal fun createAppPackages(
            remotePackages: List<AppPackageRemote>,
            localPackages: List<AppPackageLocal>
    ): List<AppPackage> {
        val appPackages = ArrayList<AppPackage>(remotePackages.size)

        remotePackages.forEach { remote ->
            val local = localPackages.find { local ->
                local.applicationId == remote.applicationId
            }

            // Example: remote versionCode 12 with local 10 gives installed and updatable; local 12
            // or higher gives installed but not updatable; no local match gives neither flag.
            appPackages += AppPackage(
                    title = remote.title,
                    description = remote.description,
                    priority = remote.priority,
                    versionCode = remote.versionCode,
                    versionName = remote.versionName,
                    applicationId = remote.applicationId,
                    iconUrl = remote.iconUrl,
                    downloadUrl = remote.downloadUrl,
                    isInstalled = local != null,
                    isUpdatable = local != null && remote.versionCode > local.versionCode
            )
        }

        return appPackages
    }

    /**
     * A remote package goes to installable only if no local package shares its id, and to
     * updatable only if one does and the remote versionCode is strictly higher. So the two lists
     * never overlap, and an installed package at the same or a newer version is in neither.
     * Duplicate remote entries are added once per occurrence.
     */
    internal fun createPackagesUpdate(
            availablePackages: List<AppPackageRemote>,
            installedPackages: List<AppPackageLocal>
    ): AppPackagesUpdate {
        val installable = ArrayList<AppPackageRemote>()
        availablePackages.forEach { remote ->
            val notInstalled = installedPackages.none { local ->
                local.applicationId == remote.applicationId
            }
            if (notInstalled) installable += remote
        }

        val updatable = ArrayList<AppPackageRemote>()
        availablePackages.forEach { remote ->
            val local = installedPackages.find { app ->
                app.applicationId == remote.applicationId
            }

            if (local != null && remote.versionCode > local.versionCode) {
                updatable += remote
            }
        }

        return AppPackagesUpdate(installable, updatable)
    }

}
