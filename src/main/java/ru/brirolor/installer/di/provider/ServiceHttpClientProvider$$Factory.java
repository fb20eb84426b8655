package ru.brirolor.installer.di.provider;

import toothpick.Factory;
import toothpick.Scope;

public final class ServiceHttpClientProvider$$Factory implements Factory<ServiceHttpClientProvider> {
  @Override
  public ServiceHttpClientProvider createInstance(Scope scope) {
    // Has no dependencies; ServerModule keeps the client it provides as a singleton.
    return new ServiceHttpClientProvider();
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
