/*
 * Creates AuthState objects, which need no dependencies. create always hands out the one factory
 * kept in InstanceHolder, while each get call builds a new AuthState.
 */
package com.qualevia.app.core.auth;

import dagger.internal.Factory;

public final class AuthState_Factory implements Factory<AuthState> {
  @Override
  public AuthState get() {
    return newInstance();
  }

  public static AuthState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AuthState newInstance() {
    return new AuthState();
  }

  private static final class InstanceHolder {
    static final AuthState_Factory INSTANCE = new AuthState_Factory();
  }
}
