package ru.brirolor.installer.interactor;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Needs three dependencies, looked up in constructor order. AccountInteractor and
 * MigrationInteractor bring their own needs, so AccountManager, Application and PackageRepository
 * must also be reachable from this scope.
 */
public final class PackageInteractor$$Factory implements Factory<PackageInteractor> {
  @Override
  public PackageInteractor createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    ru.brirolor.installer.repository.PackageRepository parent1 = targetScope.getInstance(ru.brirolor.installer.repository.PackageRepository.class);
    ru.brirolor.installer.interactor.AccountInteractor parent2 = targetScope.getInstance(ru.brirolor.installer.interactor.AccountInteractor.class);
    ru.brirolor.installer.interactor.MigrationInteractor parent3 = targetScope.getInstance(ru.brirolor.installer.interactor.MigrationInteractor.class);
    return new PackageInteractor(parent1, parent2, parent3);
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
