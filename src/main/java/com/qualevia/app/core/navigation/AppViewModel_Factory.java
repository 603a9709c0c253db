/*
 * Builds AppViewModel objects from the auth state, a connectivity observer, the session store and
 * an AuthRepository. AuthState, ConnectivityObserver and AuthSessionStore are resolved when get
 * runs. The repository is passed as a Lazy instead, so AuthRepository and its own dependencies are
 * built only if the view model asks for it.
 */
package com.qualevia.app.core.navigation;

import com.qualevia.app.core.auth.AuthRepository;
import com.qualevia.app.core.auth.AuthSessionStore;
import com.qualevia.app.core.auth.AuthState;
import com.qualevia.app.core.network.ConnectivityObserver;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppViewModel_Factory implements Factory<AppViewModel> {
  private final Provider<AuthState> authStateProvider;

  private final Provider<ConnectivityObserver> connectivityObserverProvider;

  private final Provider<AuthSessionStore> authSessionStoreProvider;

  /**
   * Kept as a provider rather than resolved in get, because get wraps it in a Lazy.
   */
  private final Provider<AuthRepository> authRepositoryProvider;

  public AppViewModel_Factory(Provider<AuthState> authStateProvider,
      Provider<ConnectivityObserver> connectivityObserverProvider,
      Provider<AuthSessionStore> authSessionStoreProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.authStateProvider = authStateProvider;
    this.connectivityObserverProvider = connectivityObserverProvider;
    this.authSessionStoreProvider = authSessionStoreProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public AppViewModel get() {
    // DoubleCheck.lazy makes a new Lazy for each AppViewModel. The first get call on it resolves
    // the repository provider, and later calls on that same Lazy return the same instance.
    return newInstance(authStateProvider.get(), connectivityObserverProvider.get(), authSessionStoreProvider.get(), DoubleCheck.lazy(authRepositoryProvider));
  }

  /**
   * Wraps each javax.inject provider with Providers.asDaggerProvider before storing it, in the
   * constructor's argument order.
   */
  public static AppViewModel_Factory create(
      javax.inject.Provider<AuthState> authStateProvider,
      javax.inject.Provider<ConnectivityObserver> connectivityObserverProvider,
      javax.inject.Provider<AuthSessionStore> authSessionStoreProvider,
      javax.inject.Provider<AuthRepository> authRepositoryProvider) {
    return new AppViewModel_Factory(Providers.asDaggerProvider(authStateProvider), Providers.asDaggerProvider(connectivityObserverProvider), Providers.asDaggerProvider(authSessionStoreProvider), Providers.asDaggerProvider(authRepositoryProvider));
  }

  public static AppViewModel_Factory create(Provider<AuthState> authStateProvider,
      Provider<ConnectivityObserver> connectivityObserverProvider,
      Provider<AuthSessionStore> authSessionStoreProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new AppViewModel_Factory(authStateProvider, connectivityObserverProvider, authSessionStoreProvider, authRepositoryProvider);
  }

  /**
   * Lets callers pass ready objects, including a Lazy they build themselves, without going through
   * providers.
   */
  public static AppViewModel newInstance(AuthState authState,
      ConnectivityObserver connectivityObserver, AuthSessionStore authSessionStore,
      Lazy<AuthRepository> authRepository) {
    return new AppViewModel(authState, connectivityObserver, authSessionStore, authRepository);
  }
}
