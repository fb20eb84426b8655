/*
 * Builds a PackageRepository for Toothpick from a ServiceApi, a PackageMapper and a
 * PackageLocalDataSource looked up in the requesting scope, passed to the constructor in that
 * order.
 */
package ru.brirolor.installer.repository;

import toothpick.Factory;
import toothpick.Scope;

public final class PackageRepository$$Factory implements Factory<PackageRepository> {
  @Override
  public PackageRepository createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The three lookups run in parameter order, so a lookup that fails stops the build before the
    // constructor is called.
    ru.brirolor.installer.network.ServiceApi param1 = targetScope.getInstance(ru.brirolor.installer.network.ServiceApi.class);
    ru.brirolor.installer.repository.mapper.PackageMapper param2 = targetScope.getInstance(ru.brirolor.installer.repository.mapper.PackageMapper.class);
    ru.brirolor.installer.repository.PackageLocalDataSource param3 = targetScope.getInstance(ru.brirolor.installer.repository.PackageLocalDataSource.class);
    return new PackageRepository(param1, param2, param3);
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
