/*
 * Builds AuthRepository objects for Dagger from four providers: an AuthApi, a PersistentCookieJar,
 * an AuthState and an AuthSessionStore. The create overloads only store the providers. get
 * resolves each one and hands the results to newInstance, which calls the constructor in that
 * fixed argument order.
 */
package com.qualevia.app.core.auth;

import com.qualevia.app.core.network.PersistentCookieJar;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<AuthApi> authApiProvider;

  private final Provider<PersistentCookieJar> cookieJarProvider;

  private final Provider<AuthState> authStateProvider;

  private final Provider<AuthSessionStore> sessionStoreProvider;

  public AuthRepository_Factory(Provider<AuthApi> authApiProvider,
      Provider<PersistentCookieJar> cookieJarProvider, Provider<AuthState> authStateProvider,
      Provider<AuthSessionStore> sessionStoreProvider) {
    this.authApiProvider = authApiProvider;
    this.cookieJarProvider = cookieJarProvider;
    this.authStateProvider = authStateProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public AuthRepository get() {
    // Every call resolves all four providers again and returns a new AuthRepository, so whether
    // the dependencies are shared depends on how those providers are scoped.
    return newInstance(authApiProvider.get(), cookieJarProvider.get(), authStateProvider.get(), sessionStoreProvider.get());
  }

  /**
   * Accepts javax.inject providers and wraps each with Providers.asDaggerProvider, so the
   * constructor only ever stores Dagger's Provider type.
   */
  public static AuthRepository_Factory create(javax.inject.Provider<AuthApi> authApiProvider,
      javax.inject.Provider<PersistentCookieJar> cookieJarProvider,
      javax.inject.Provider<AuthState> authStateProvider,
      javax.inject.Provider<AuthSessionStore> sessionStoreProvider) {
    return new AuthRepository_Factory(Providers.asDaggerProvider(authApiProvider), Providers.asDaggerProvider(cookieJarProvider), Providers.asDaggerProvider(authStateProvider), Providers.asDaggerProvider(sessionStoreProvider));
  }

  public static AuthRepository_Factory create(Provider<AuthApi> authApiProvider,
      Provider<PersistentCookieJar> cookieJarProvider, Provider<AuthState> authStateProvider,
      Provider<AuthSessionStore> sessionStoreProvider) {
    return new AuthRepository_Factory(authApiProvider, cookieJarProvider, authStateProvider, sessionStoreProvider);
  }

  /**
   * Builds the repository directly from ready instances, without going through providers.
   */
  public static AuthRepository newInstance(AuthApi authApi, PersistentCookieJar cookieJar,
      AuthState authState, AuthSessionStore sessionStore) {
    return new AuthRepository(authApi, cookieJar, authState, sessionStore);
  }
}
