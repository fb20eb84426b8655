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
    android.app.Application parent1 = targetScope.getInstance(android.app.Application.class);
    android.app.NotificationManager parent2 = targetScope.getInstance(android.app.NotificationManager.class);
    return new NotificationDispatcher(parent1, parent2);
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
