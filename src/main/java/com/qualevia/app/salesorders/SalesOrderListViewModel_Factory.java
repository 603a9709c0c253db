/*
 * Produces a fresh SalesOrderListViewModel on each get() by taking a SalesOrderRepository from the
 * single provider and passing it to the constructor. The factory keeps no other state.
 */
package com.qualevia.app.salesorders;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SalesOrderListViewModel_Factory implements Factory<SalesOrderListViewModel> {
  private final Provider<SalesOrderRepository> repositoryProvider;

  public SalesOrderListViewModel_Factory(Provider<SalesOrderRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SalesOrderListViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static SalesOrderListViewModel_Factory create(
      javax.inject.Provider<SalesOrderRepository> repositoryProvider) {
    // Adapts the javax.inject provider through Providers.asDaggerProvider before storing it.
    return new SalesOrderListViewModel_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static SalesOrderListViewModel_Factory create(
      Provider<SalesOrderRepository> repositoryProvider) {
    return new SalesOrderListViewModel_Factory(repositoryProvider);
  }

  public static SalesOrderListViewModel newInstance(SalesOrderRepository repository) {
    return new SalesOrderListViewModel(repository);
  }
}
