/*
 * Creates AuthSessionStore objects from an Android Context supplied by a provider. get resolves
 * the Context and passes it to newInstance, which calls the constructor.
 */
package com.qualevia.app.core.auth;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AuthSessionStore_Factory implements Factory<AuthSessionStore> {
  private final Provider<Context> contextProvider;

  public AuthSessionStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthSessionStore get() {
    // Each call asks the provider for the Context again and yields a new AuthSessionStore.
    return newInstance(contextProvider.get());
  }

  /**
   * Wraps a javax.inject provider with Providers.asDaggerProvider before storing it.
   */
  public static AuthSessionStore_Factory create(
      javax.inject.Provider<Context> contextProvider) {
    return new AuthSessionStore_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static AuthSessionStore_Factory create(Provider<Context> contextProvider) {
    return new AuthSessionStore_Factory(contextProvider);
  }

  public static AuthSessionStore newInstance(Context context) {
    return new AuthSessionStore(context);
  }
}
