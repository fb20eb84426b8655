/*
 * Reads the installed packages from the system package manager and turns each one into a local
 * model holding its package name and version code, wrapped in a deferred Single.
 */
package ru.brirolor.installer.repository

import android.app.Application
import android.content.pm.PackageManager
import android.support.v4.content.pm.PackageInfoCompat

import io.reactivex.Single

import ru.brirolor.installer.entity.AppPackageLocal

class PackageLocalDataSource(
    private val application: Application
) {

    fun getPackages(): Single<List<AppPackageLocal>> {
        // fromCallable delays the package manager query until subscription, so it runs on whatever
        // scheduler the subscriber chooses.
        return Single.fromCallable {
            val packageManager = application.packageManager
            val packages = packageManager.getInstalledPackages(PackageManager.GET_META_DATA)

            packages.map {
                // PackageInfoCompat gives the long version code on every API level.
                val versionCode = PackageInfoCompat.getLongVersionCode(it)
                val packageName = it.applicationInfo.packageName
                AppPackageLocal(packageName, versionCode)
            }
        }
    }

}
