/*
 * Builds SalesOrderDetailViewModel objects by reading a SavedStateHandle and a
 * SalesOrderRepository from their providers and handing both to the constructor in that order.
 * Every get() call repeats both lookups and returns a new view model. Whether the repository is
 * shared between view models rests on how its provider is bound.
 */
package com.qualevia.app.salesorders;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SalesOrderDetailViewModel_Factory implements Factory<SalesOrderDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<SalesOrderRepository> repositoryProvider;

  public SalesOrderDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SalesOrderRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SalesOrderDetailViewModel get() {
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  public static SalesOrderDetailViewModel_Factory create(
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider,
      javax.inject.Provider<SalesOrderRepository> repositoryProvider) {
    // Wraps both javax.inject providers through Providers.asDaggerProvider, then builds the
    // factory the same way the other overload does.
    return new SalesOrderDetailViewModel_Factory(Providers.asDaggerProvider(savedStateHandleProvider), Providers.asDaggerProvider(repositoryProvider));
  }

  public static SalesOrderDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<SalesOrderRepository> repositoryProvider) {
    return new SalesOrderDetailViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  public static SalesOrderDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      SalesOrderRepository repository) {
    return new SalesOrderDetailViewModel(savedStateHandle, repository);
  }
}
