/*
 * Creates a PackageMapper for Toothpick through its no-argument constructor; the PackageRepository
 * factory requests it from the same scope.
 */
package ru.brirolor.installer.repository.mapper;

import toothpick.Factory;
import toothpick.Scope;

public final class PackageMapper$$Factory implements Factory<PackageMapper> {
  @Override
  public PackageMapper createInstance(Scope scope) {
    return new PackageMapper();
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesSingletonInScopeAnnotation() {
    // False leaves singleton caching off, so each lookup without a binding yields a new mapper.
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
