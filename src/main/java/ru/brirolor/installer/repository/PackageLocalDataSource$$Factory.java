/*
 * Builds a PackageLocalDataSource for Toothpick by fetching the Application from the requesting
 * scope and handing it to the constructor.
 */
package ru.brirolor.installer.repository;

import toothpick.Factory;
import toothpick.Scope;

public final class PackageLocalDataSource$$Factory implements Factory<PackageLocalDataSource> {
  @Override
  public PackageLocalDataSource createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    android.app.Application param1 = targetScope.getInstance(android.app.Application.class);
    return new PackageLocalDataSource(param1);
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
    // False means no scope annotation ties this type to a named scope, so it is created in
    // whichever scope asks for it.
    return false;
  }
}
