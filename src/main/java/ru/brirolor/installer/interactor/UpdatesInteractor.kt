/*
 * Builds the Russian notification texts for packages that can be updated or newly installed. The
 * title holds the package count with a noun form chosen by withNumberCase. The summary lists the
 * package titles.
 */
package ru.brirolor.installer.interactor

import java.io.IOException
import ru.brirolor.installer.entity.AppPackageRemote
import ru.brirolor.installer.entity.AppPackagesUpdateNotification
import ru.brirolor.installer.extensions.withNumberCase

class UpdatesInteractor {

    /**
     * Формирует сообщение о доступности обновления
     */
    @Throws(IOException::class)
    fun createUpdatableNotification(packages: List<AppPackageRemote>): AppPackagesUpdateNotification {
        // Kotlin assert runs only when JVM assertions are enabled; otherwise an empty list still
        // yields a notification built from a count of 0.
        assert(packages.isNotEmpty()) { "Packages list is empty" }

        val title = "Доступно обновление для " +
                packages.size.withNumberCase(one = "приложения", several = "приложений")

        // joinToString uses ", " by default, so titles A and B give "Обновить A, B".
        val summary = "Обновить " + packages.joinToString {
            it.title
        }

        // Passes 0 here, where the installable notification passes 1.
        return AppPackagesUpdateNotification(0, title, summary)
    }

    @Throws(IOException::class)
    fun createInstallablePackagesNotification(packages: List<AppPackageRemote>): AppPackagesUpdateNotification {
        assert(packages.isNotEmpty()) { "Packages list is empty" }

        val title = "Доступно " + packages.size.withNumberCase(
                one = "новое приложение",
                two = "новых приложения",
                several = "новых приложений")

        val summary = "Установить " + packages.joinToString {
            it.title
        }

        return AppPackagesUpdateNotification(1, title, summary)
    }

}
