/*
 * Registers the repository, mapper, interactor and notification classes with Toothpick, each bound
 * to itself as a singleton of the scope the module is installed in. Toothpick creates each one on
 * first request and gives every later consumer in that scope the same instance, so any state it
 * holds is shared.
 */
package ru.brirolor.installer.di.module

import ru.brirolor.installer.interactor.AccountInteractor
import ru.brirolor.installer.interactor.MigrationInteractor
import ru.brirolor.installer.interactor.PackageInteractor
import ru.brirolor.installer.interactor.UpdatesInteractor
import ru.brirolor.installer.notifications.NotificationDispatcher
import ru.brirolor.installer.repository.PackageLocalDataSource
import ru.brirolor.installer.repository.PackageRepository
import ru.brirolor.installer.repository.mapper.PackageMapper

import toothpick.config.Module

class AppModule : Module() {

    init {
        bind(PackageMapper::class.java).singletonInScope()
        bind(PackageRepository::class.java).singletonInScope()
        bind(PackageLocalDataSource::class.java).singletonInScope()
        bind(AccountInteractor::class.java).singletonInScope()
        bind(PackageInteractor::class.java).singletonInScope()
        bind(UpdatesInteractor::class.java).singletonInScope()
        bind(MigrationInteractor::class.java).singletonInScope()
        bind(NotificationDispatcher::class.java).singletonInScope()
    }

}
