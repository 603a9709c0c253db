/*
 * Builds ManufacturingOrderDetailViewModel for Dagger from a SavedStateHandle and a
 * ManufacturingRepository, each kept behind a provider. get() resolves the handle first and then
 * the repository, and passes both to newInstance, which calls the constructor. Either create
 * overload gives the same factory; the javax.inject variant wraps its providers with
 * Providers.asDaggerProvider.
 */
package com.qualevia.app.manufacturing;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ManufacturingOrderDetailViewModel_Factory implements Factory<ManufacturingOrderDetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ManufacturingRepository> repositoryProvider;

  public ManufacturingOrderDetailViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ManufacturingRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Resolves both providers on every call, so each call yields a new view model with whatever the
   * providers return at that moment.
   */
  @Override
  public ManufacturingOrderDetailViewModel get() {
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  /**
   * This overload lets callers that hold javax.inject providers use the factory.
   */
  public static ManufacturingOrderDetailViewModel_Factory create(
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider,
      javax.inject.Provider<ManufacturingRepository> repositoryProvider) {
    return new ManufacturingOrderDetailViewModel_Factory(Providers.asDaggerProvider(savedStateHandleProvider), Providers.asDaggerProvider(repositoryProvider));
  }

  public static ManufacturingOrderDetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ManufacturingRepository> repositoryProvider) {
    return new ManufacturingOrderDetailViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  /**
   * Static, so the view model can be constructed from existing instances without providers.
   */
  public static ManufacturingOrderDetailViewModel newInstance(SavedStateHandle savedStateHandle,
      ManufacturingRepository repository) {
    return new ManufacturingOrderDetailViewModel(savedStateHandle, repository);
  }
}
