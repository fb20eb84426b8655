package ru.brirolor.installer.di.provider;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Needs Gson and OkHttpClient from the requesting scope, both bound by ServerModule.
 */
public final class ServiceApiProvider$$Factory implements Factory<ServiceApiProvider> {
  @Override
  public ServiceApiProvider createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    com.google.gson.Gson parent1 = targetScope.getInstance(com.google.gson.Gson.class);
    okhttp3.OkHttpClient parent2 = targetScope.getInstance(okhttp3.OkHttpClient.class);
    return new ServiceApiProvider(parent1, parent2);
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
