/*
 * Creates a new ShippingQueueViewModel on every get() by taking a SalesOrderRepository from the
 * single provider and handing it to the constructor. The queue view model thus depends only on the
 * same repository type the sales order view models use.
 */
package com.qualevia.app.salesorders;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ShippingQueueViewModel_Factory implements Factory<ShippingQueueViewModel> {
  private final Provider<SalesOrderRepository> repositoryProvider;

  public ShippingQueueViewModel_Factory(Provider<SalesOrderRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ShippingQueueViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ShippingQueueViewModel_Factory create(
      javax.inject.Provider<SalesOrderRepository> repositoryProvider) {
    // Wraps the javax.inject provider via Providers.asDaggerProvider so it fits the field's Dagger
    // Provider type.
    return new ShippingQueueViewModel_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static ShippingQueueViewModel_Factory create(
      Provider<SalesOrderRepository> repositoryProvider) {
    return new ShippingQueueViewModel_Factory(repositoryProvider);
  }

  public static ShippingQueueViewModel newInstance(SalesOrderRepository repository) {
    return new ShippingQueueViewModel(repository);
  }
}
