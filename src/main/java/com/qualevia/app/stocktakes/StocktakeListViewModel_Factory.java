/*
 * Builds StocktakeListViewModel objects from a StocktakeRepository provider; get() asks the
 * provider on every call and passes the repository to newInstance, so each call yields a new view
 * model.
 */
package com.qualevia.app.stocktakes;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class StocktakeListViewModel_Factory implements Factory<StocktakeListViewModel> {
  private final Provider<StocktakeRepository> repositoryProvider;

  public StocktakeListViewModel_Factory(Provider<StocktakeRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public StocktakeListViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static StocktakeListViewModel_Factory create(
      javax.inject.Provider<StocktakeRepository> repositoryProvider) {
    // The javax.inject overload wraps its argument with Providers.asDaggerProvider, so both create
    // paths end in the same constructor.
    return new StocktakeListViewModel_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static StocktakeListViewModel_Factory create(
      Provider<StocktakeRepository> repositoryProvider) {
    return new StocktakeListViewModel_Factory(repositoryProvider);
  }

  public static StocktakeListViewModel newInstance(StocktakeRepository repository) {
    return new StocktakeListViewModel(repository);
  }
}
