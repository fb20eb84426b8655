/*
 * Builds a ServiceApiProvider by looking up its two constructor arguments in the scope the request
 * arrives in, since getTargetScope hands that scope back unchanged.
 */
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
    // Gson is fetched before OkHttpClient to match the constructor's parameter order, because the
    // two are passed by position.
    com.google.gson.Gson param1 = targetScope.getInstance(com.google.gson.Gson.class);
    okhttp3.OkHttpClient param2 = targetScope.getInstance(okhttp3.OkHttpClient.class);
    return new ServiceApiProvider(param1, param2);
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
