/*
 * Builds a PackagesPresenter for Toothpick from the Application, a PackageInteractor and a
 * MigrationInteractor looked up in the requesting scope. Requesting the PackageInteractor in turn
 * pulls in the repository and account interactor through the same scope.
 */
package ru.brirolor.installer.presentation.packages;

import toothpick.Factory;
import toothpick.Scope;

public final class PackagesPresenter$$Factory implements Factory<PackagesPresenter> {
  @Override
  public PackagesPresenter createInstance(Scope scope) {
    // Going through getTargetScope keeps every lookup in the scope the caller passed.
    Scope targetScope = getTargetScope(scope);
    android.app.Application param1 = targetScope.getInstance(android.app.Application.class);
    ru.brirolor.installer.interactor.PackageInteractor param2 = targetScope.getInstance(ru.brirolor.installer.interactor.PackageInteractor.class);
    ru.brirolor.installer.interactor.MigrationInteractor param3 = targetScope.getInstance(ru.brirolor.installer.interactor.MigrationInteractor.class);
    return new PackagesPresenter(param1, param2, param3);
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
