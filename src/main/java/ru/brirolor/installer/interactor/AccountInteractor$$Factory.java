/*
 * Builds an AccountInteractor for Toothpick by taking the Android AccountManager from the scope it
 * is asked in and passing it to the constructor.
 */
package ru.brirolor.installer.interactor;

import toothpick.Factory;
import toothpick.Scope;

public final class AccountInteractor$$Factory implements Factory<AccountInteractor> {
  @Override
  public AccountInteractor createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    android.accounts.AccountManager param1 = targetScope.getInstance(android.accounts.AccountManager.class);
    return new AccountInteractor(param1);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    // The caller's own scope is returned unchanged, so the AccountManager lookup above happens in
    // that same scope.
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
