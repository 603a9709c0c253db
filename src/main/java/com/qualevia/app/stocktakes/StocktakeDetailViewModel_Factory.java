/*
 * Builds StocktakeDetailViewModel objects from a SavedStateHandle and a StocktakeRepository, each
 * taken from its own provider. get() asks both providers and passes the results to newInstance, so
 * every call makes a new view model. The two create overloads build the factory from either
 * javax.inject or Dagger providers.
 */
package com.qualevia.app.stocktakes;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class StocktakeDetailViewModel_Factory implements Factory<StocktakeDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<StocktakeRepository> repositoryProvider;

  public StocktakeDetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<StocktakeRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public StocktakeDetailViewModel get() {
    // The providers are asked here on each call, not in the constructor, so each view model gets
    // whatever the graph supplies at that moment.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  public static StocktakeDetailViewModel_Factory create(
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider,
      javax.inject.Provider<StocktakeRepository> repositoryProvider) {
    // Each javax.inject provider is wrapped with Providers.asDaggerProvider so both fields hold
    // the one Dagger Provider type.
    return new StocktakeDetailViewModel_Factory(Providers.asDaggerProvider(savedStateHandleProvider), Providers.asDaggerProvider(repositoryProvider));
  }

  public static StocktakeDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<StocktakeRepository> repositoryProvider) {
    return new StocktakeDetailViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  public static StocktakeDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      StocktakeRepository repository) {
    return new StocktakeDetailViewModel(savedStateHandle, repository);
  }
}
