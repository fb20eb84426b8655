/*
 * Builds a MigrationInteractor for Toothpick by taking the Application and a PackageRepository
 * from the requesting scope and passing them to the constructor in that order.
 */
package ru.brirolor.installer.interactor;

import toothpick.Factory;
import toothpick.Scope;

public final class MigrationInteractor$$Factory implements Factory<MigrationInteractor> {
  @Override
  public MigrationInteractor createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    android.app.Application param1 = targetScope.getInstance(android.app.Application.class);
    // The repository is requested through the same scope, so its ServiceApi, mapper and local data
    // source are resolved there as well.
    ru.brirolor.installer.repository.PackageRepository param2 = targetScope.getInstance(ru.brirolor.installer.repository.PackageRepository.class);
    return new MigrationInteractor(param1, param2);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
