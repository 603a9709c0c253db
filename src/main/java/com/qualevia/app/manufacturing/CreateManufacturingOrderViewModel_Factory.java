/*
 * Builds CreateManufacturingOrderViewModel for Dagger from two dependencies, a
 * ManufacturingRepository and a SalesOrderRepository, each held behind a provider. get() resolves
 * the manufacturing provider first and then the sales-order provider, and passes both to
 * newInstance, which calls the constructor. The two create overloads differ only in provider type;
 * the javax.inject form is adapted through Providers.asDaggerProvider before it is stored.
 */
package com.qualevia.app.manufacturing;

import com.qualevia.app.salesorders.SalesOrderRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class CreateManufacturingOrderViewModel_Factory implements Factory<CreateManufacturingOrderViewModel> {
  private final Provider<ManufacturingRepository> manufacturingRepoProvider;

  private final Provider<SalesOrderRepository> salesOrderRepoProvider;

  public CreateManufacturingOrderViewModel_Factory(
      Provider<ManufacturingRepository> manufacturingRepoProvider,
      Provider<SalesOrderRepository> salesOrderRepoProvider) {
    this.manufacturingRepoProvider = manufacturingRepoProvider;
    this.salesOrderRepoProvider = salesOrderRepoProvider;
  }

  /**
   * Each call resolves both providers again and returns a new view model. The argument order
   * matches newInstance, which puts the manufacturing repository before the sales-order
   * repository.
   */
  @Override
  public CreateManufacturingOrderViewModel get() {
    return newInstance(manufacturingRepoProvider.get(), salesOrderRepoProvider.get());
  }

  public static CreateManufacturingOrderViewModel_Factory create(
      javax.inject.Provider<ManufacturingRepository> manufacturingRepoProvider,
      javax.inject.Provider<SalesOrderRepository> salesOrderRepoProvider) {
    return new CreateManufacturingOrderViewModel_Factory(Providers.asDaggerProvider(manufacturingRepoProvider), Providers.asDaggerProvider(salesOrderRepoProvider));
  }

  public static CreateManufacturingOrderViewModel_Factory create(
      Provider<ManufacturingRepository> manufacturingRepoProvider,
      Provider<SalesOrderRepository> salesOrderRepoProvider) {
    return new CreateManufacturingOrderViewModel_Factory(manufacturingRepoProvider, salesOrderRepoProvider);
  }

  /**
   * Static, so code that already holds both repositories can build the view model without a
   * factory or providers.
   */
  public static CreateManufacturingOrderViewModel newInstance(
      ManufacturingRepository manufacturingRepo, SalesOrderRepository salesOrderRepo) {
    return new CreateManufacturingOrderViewModel(manufacturingRepo, salesOrderRepo);
  }
}
