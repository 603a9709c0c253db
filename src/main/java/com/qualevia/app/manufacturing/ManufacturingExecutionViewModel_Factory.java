/*
 * Builds ManufacturingExecutionViewModel for Dagger from three providers: a SavedStateHandle, a
 * ManufacturingRepository and a SalesOrderRepository. get() resolves the three providers in that
 * order and passes them to newInstance, which calls the view model constructor with the same
 * order. The two create overloads accept javax.inject or Dagger providers, and the javax.inject
 * ones are adapted through Providers.asDaggerProvider before they are stored.
 */
package com.qualevia.app.manufacturing;

import androidx.lifecycle.SavedStateHandle;

import com.qualevia.app.salesorders.SalesOrderRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ManufacturingExecutionViewModel_Factory implements Factory<ManufacturingExecutionViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ManufacturingRepository> repositoryProvider;

  private final Provider<SalesOrderRepository> salesOrderRepositoryProvider;

  public ManufacturingExecutionViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ManufacturingRepository> repositoryProvider,
      Provider<SalesOrderRepository> salesOrderRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.salesOrderRepositoryProvider = salesOrderRepositoryProvider;
  }

  /**
   * Each call takes fresh values from all three providers and returns a new view model. The
   * saved-state handle comes first because the constructor expects it before the two repositories.
   */
  @Override
  public ManufacturingExecutionViewModel get() {
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get(), salesOrderRepositoryProvider.get());
  }

  /**
   * Each javax.inject provider is wrapped separately, and the wrapped providers keep the same
   * argument positions.
   */
  public static ManufacturingExecutionViewModel_Factory create(
      javax.inject.Provider<SavedStateHandle> savedStateHandleProvider,
      javax.inject.Provider<ManufacturingRepository> repositoryProvider,
      javax.inject.Provider<SalesOrderRepository> salesOrderRepositoryProvider) {
    return new ManufacturingExecutionViewModel_Factory(Providers.asDaggerProvider(savedStateHandleProvider), Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(salesOrderRepositoryProvider));
  }

  public static ManufacturingExecutionViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ManufacturingRepository> repositoryProvider,
      Provider<SalesOrderRepository> salesOrderRepositoryProvider) {
    return new ManufacturingExecutionViewModel_Factory(savedStateHandleProvider, repositoryProvider, salesOrderRepositoryProvider);
  }

  /**
   * Static, so the view model can be built directly from ready instances, bypassing the providers.
   */
  public static ManufacturingExecutionViewModel newInstance(SavedStateHandle savedStateHandle,
      ManufacturingRepository repository, SalesOrderRepository salesOrderRepository) {
    return new ManufacturingExecutionViewModel(savedStateHandle, repository, salesOrderRepository);
  }
}
