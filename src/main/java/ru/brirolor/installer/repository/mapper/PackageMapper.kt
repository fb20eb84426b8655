package ru.brirolor.installer.repository.mapper

import ru.brirolor.installer.entity.AppPackageRemote
import ru.brirolor.installer.network.model.ApiPackage

class PackageMapper {

    fun map(source: List<ApiPackage>): List<AppPackageRemote> {
        return source.map {
            map(it)
        }
    }

    /**
     * A missing description becomes an empty string and a missing priority becomes 0; other fields
     * are copied as given and must be present.
     */
    private fun map(ap: ApiPackage): AppPackageRemote {
        return AppPackageRemote(
            applicationId = ap.applicationId!!,
            title = ap.title!!,
            description = ap.description ?: "",
            priority = ap.priority ?: 0,
            versionCode = ap.versionCode,
            versionName = ap.versionName!!,
            iconUrl = ap.iconUrl!!,
            downloadUrl = ap.downloadUrl!!
        )
    }

}
