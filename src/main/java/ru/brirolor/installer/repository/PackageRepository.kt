package ru.brirolor.installer.repository

import io.reactivex.Single

import ru.brirolor.installer.entity.AppPackageLocal
import ru.brirolor.installer.entity.AppPackageRemote
import ru.brirolor.installer.network.ServiceApi
import ru.brirolor.installer.repository.mapper.PackageMapper

class PackageRepository(
    private val serviceApi: ServiceApi,
    private val packageMapper: PackageMapper,
    private val localDataSource: PackageLocalDataSource
) {

    fun getLocalPackages(): Single<List<AppPackageLocal>> {
        return localDataSource.getPackages()
    }

    /**
     * The cashbox id goes to the API unchanged (none when null), and the raw list becomes domain
     * models.
     */
    fun getRemotePackages(cashboxId: String?): Single<List<AppPackageRemote>> {
        return serviceApi.getPackages(cashboxId)
            .map { packageMapper.map(it) }
    }

}
