/*
 * Builds a PackageInteractor for Toothpick from three objects fetched from the requesting scope:
 * the package repository, the account interactor and the migration interactor, passed to the
 * constructor in that order.
 */
package ru.brirolor.installer.interactor;

import toothpick.Factory;
import toothpick.Scope;

public final class PackageInteractor$$Factory implements Factory<PackageInteractor> {
  @Override
  public PackageInteractor createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ru.brirolor.installer.repository.PackageRepository param1 = targetScope.getInstance(ru.brirolor.installer.repository.PackageRepository.class);
    ru.brirolor.installer.interactor.AccountInteractor param2 = targetScope.getInstance(ru.brirolor.installer.interactor.AccountInteractor.class);
    ru.brirolor.installer.interactor.MigrationInteractor param3 = targetScope.getInstance(ru.brirolor.installer.interactor.MigrationInteractor.class);
    return new PackageInteractor(param1, param2, param3);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonInScopeAnnotation() {
    // Returning false means the scope does not cache the result as a singleton, so each lookup
    // without an explicit binding yields a new PackageInteractor.
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
