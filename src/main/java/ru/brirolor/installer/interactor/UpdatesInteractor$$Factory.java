/*
 * Creates an UpdatesInteractor for Toothpick with its no-argument constructor and reads nothing
 * from the scope it is given.
 */
package ru.brirolor.installer.interactor;

import toothpick.Factory;
import toothpick.Scope;

public final class UpdatesInteractor$$Factory implements Factory<UpdatesInteractor> {
  @Override
  public UpdatesInteractor createInstance(Scope scope) {
    // The scope argument is ignored here because the constructor takes no dependencies.
    return new UpdatesInteractor();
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
