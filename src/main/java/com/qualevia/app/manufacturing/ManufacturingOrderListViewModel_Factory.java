/*
 * Builds ManufacturingOrderListViewModel for Dagger from a single ManufacturingRepository
 * provider. get() resolves the provider and calls newInstance, which runs the constructor. The
 * create overloads accept a javax.inject or a Dagger provider, and the javax.inject one is adapted
 * before it is stored.
 */
package com.qualevia.app.manufacturing;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ManufacturingOrderListViewModel_Factory implements Factory<ManufacturingOrderListViewModel> {
  private final Provider<ManufacturingRepository> repositoryProvider;

  public ManufacturingOrderListViewModel_Factory(
      Provider<ManufacturingRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Resolves the repository afresh on each call and returns a new view model each time.
   */
  @Override
  public ManufacturingOrderListViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ManufacturingOrderListViewModel_Factory create(
      javax.inject.Provider<ManufacturingRepository> repositoryProvider) {
    return new ManufacturingOrderListViewModel_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static ManufacturingOrderListViewModel_Factory create(
      Provider<ManufacturingRepository> repositoryProvider) {
    return new ManufacturingOrderListViewModel_Factory(repositoryProvider);
  }

  /**
   * Static, so code with a repository in hand can skip the factory.
   */
  public static ManufacturingOrderListViewModel newInstance(ManufacturingRepository repository) {
    return new ManufacturingOrderListViewModel(repository);
  }
}
