/*
 * Builds AccountMenuViewModel instances for Dagger. The factory keeps a provider for
 * AuthRepository, and each get() pulls a repository from it and passes it to newInstance, which
 * calls the constructor. The two create overloads take either a javax.inject provider, which is
 * first wrapped by Providers.asDaggerProvider, or a Dagger provider, which is used as is.
 */
package com.qualevia.app.core.ui;

import com.qualevia.app.core.auth.AuthRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AccountMenuViewModel_Factory implements Factory<AccountMenuViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  public AccountMenuViewModel_Factory(Provider<AuthRepository> authRepositoryProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
  }

  /**
   * Asks the provider on every call rather than once at construction, so each call returns a new
   * view model.
   */
  @Override
  public AccountMenuViewModel get() {
    return newInstance(authRepositoryProvider.get());
  }

  public static AccountMenuViewModel_Factory create(
      javax.inject.Provider<AuthRepository> authRepositoryProvider) {
    return new AccountMenuViewModel_Factory(Providers.asDaggerProvider(authRepositoryProvider));
  }

  public static AccountMenuViewModel_Factory create(
      Provider<AuthRepository> authRepositoryProvider) {
    return new AccountMenuViewModel_Factory(authRepositoryProvider);
  }

  public static AccountMenuViewModel newInstance(AuthRepository authRepository) {
    return new AccountMenuViewModel(authRepository);
  }
}
