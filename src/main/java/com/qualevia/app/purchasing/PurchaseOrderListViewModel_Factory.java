/*
 * Constructs a new PurchaseOrderListViewModel on every get() by fetching a PurchaseOrderRepository
 * from its single provider and passing it to the constructor. No saved state handle is involved,
 * so the list view model depends only on the repository binding.
 */
package com.qualevia.app.purchasing;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PurchaseOrderListViewModel_Factory implements Factory<PurchaseOrderListViewModel> {
  private final Provider<PurchaseOrderRepository> repositoryProvider;

  public PurchaseOrderListViewModel_Factory(Provider<PurchaseOrderRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PurchaseOrderListViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static PurchaseOrderListViewModel_Factory create(
      javax.inject.Provider<PurchaseOrderRepository> repositoryProvider) {
    // Wraps the javax.inject provider with Providers.asDaggerProvider so that both create
    // overloads end with the same field type.
    return new PurchaseOrderListViewModel_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static PurchaseOrderListViewModel_Factory create(
      Provider<PurchaseOrderRepository> repositoryProvider) {
    return new PurchaseOrderListViewModel_Factory(repositoryProvider);
  }

  public static PurchaseOrderListViewModel newInstance(PurchaseOrderRepository repository) {
    return new PurchaseOrderListViewModel(repository);
  }
}
