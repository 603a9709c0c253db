/*
 * Builds PurchaseOrderDetailViewModel instances for Dagger. It takes a SavedStateHandle and a
 * PurchaseOrderRepository from two providers and passes them, in that order, to the view model's
 * constructor. Each get() call asks both providers again and constructs a fresh view model, so
 * whether the repository is shared between view models depends on how its provider is bound.
 */
package com.qualevia.app.purchasing;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PurchaseOrderDetailViewModel_Factory implements Factory<PurchaseOrderDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<PurchaseOrderRepository> repositoryProvider;

  public PurchaseOrderDetailViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PurchaseOrderRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PurchaseOrderDetailViewModel get() {
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  public static PurchaseOrderDetailViewModel_Factory create(
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider,
      javax.inject.Provider<PurchaseOrderRepository> repositoryProvider) {
    // Adapts plain javax.inject providers to Dagger's Provider type with
    // Providers.asDaggerProvider, then builds the factory the same way the other create overload
    // does.
    return new PurchaseOrderDetailViewModel_Factory(Providers.asDaggerProvider(savedStateHandleProvider), Providers.asDaggerProvider(repositoryProvider));
  }

  public static PurchaseOrderDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<PurchaseOrderRepository> repositoryProvider) {
    return new PurchaseOrderDetailViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  public static PurchaseOrderDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      PurchaseOrderRepository repository) {
    return new PurchaseOrderDetailViewModel(savedStateHandle, repository);
  }
}
