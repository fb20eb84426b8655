/*
 * Builds a NotificationDispatcher in the scope it is asked in, handing the looked-up Application
 * and NotificationManager to the constructor by position.
 */
package ru.brirolor.installer.notifications;

import toothpick.Factory;
import toothpick.Scope;

/**
 * Needs Application and android.app.NotificationManager from the requesting scope. The constructor
 * runs only after both lookups return.
 */
public final class NotificationDispatcher$$Factory implements Factory<NotificationDispatcher> {
  @Override
  public NotificationDispatcher createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    android.app.Application param1 = targetScope.getInstance(android.app.Application.class);
    android.app.NotificationManager param2 = targetScope.getInstance(android.app.NotificationManager.class);
    return new NotificationDispatcher(param1, param2);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * With neither flag set, the factory declares neither a singleton nor a scope for
   * NotificationDispatcher.
   */
  @Override
  public boolean hasProvidesSingletonInScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
