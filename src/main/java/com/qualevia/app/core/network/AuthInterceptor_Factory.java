/*
 * Creates AuthInterceptor objects from an AuthState provider and an AuthSessionStore provider. get
 * resolves both and passes them to newInstance in that order. The two create overloads differ only
 * in whether the providers arrive as javax.inject types, which are first wrapped with
 * Providers.asDaggerProvider.
 */
package com.qualevia.app.core.network;

import com.qualevia.app.core.auth.AuthSessionStore;
import com.qualevia.app.core.auth.AuthState;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AuthInterceptor_Factory implements Factory<AuthInterceptor> {
  private final Provider<AuthState> authStateProvider;

  private final Provider<AuthSessionStore> sessionStoreProvider;

  public AuthInterceptor_Factory(Provider<AuthState> authStateProvider,
      Provider<AuthSessionStore> sessionStoreProvider) {
    this.authStateProvider = authStateProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public AuthInterceptor get() {
    // Each call returns a new interceptor, which shares its AuthState or AuthSessionStore with
    // other objects only if those providers return shared instances.
    return newInstance(authStateProvider.get(), sessionStoreProvider.get());
  }

  public static AuthInterceptor_Factory create(
      javax.inject.Provider<AuthState> authStateProvider,
      javax.inject.Provider<AuthSessionStore> sessionStoreProvider) {
    return new AuthInterceptor_Factory(Providers.asDaggerProvider(authStateProvider), Providers.asDaggerProvider(sessionStoreProvider));
  }

  public static AuthInterceptor_Factory create(Provider<AuthState> authStateProvider,
      Provider<AuthSessionStore> sessionStoreProvider) {
    return new AuthInterceptor_Factory(authStateProvider, sessionStoreProvider);
  }

  public static AuthInterceptor newInstance(AuthState authState, AuthSessionStore sessionStore) {
    return new AuthInterceptor(authState, sessionStore);
  }
}
