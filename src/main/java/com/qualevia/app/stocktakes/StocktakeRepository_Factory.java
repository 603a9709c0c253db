/*
 * Constructs StocktakeRepository from a StocktakeApi and a kotlinx.serialization Json instance,
 * each obtained from a provider. get() queries both providers on every call and forwards the
 * results to newInstance, which calls the constructor directly. The two create overloads differ
 * only in taking javax.inject or Dagger providers.
 */
package com.qualevia.app.stocktakes;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import kotlinx.serialization.json.Json;

public final class StocktakeRepository_Factory implements Factory<StocktakeRepository> {
  private final Provider<StocktakeApi> apiProvider;

  private final Provider<Json> jsonProvider;

  public StocktakeRepository_Factory(Provider<StocktakeApi> apiProvider,
      Provider<Json> jsonProvider) {
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public StocktakeRepository get() {
    // Arguments go in constructor order, the api first and then the json.
    return newInstance(apiProvider.get(), jsonProvider.get());
  }

  public static StocktakeRepository_Factory create(javax.inject.Provider<StocktakeApi> apiProvider,
      javax.inject.Provider<Json> jsonProvider) {
    // asDaggerProvider adapts each javax.inject provider to the Dagger Provider type that the
    // fields require.
    return new StocktakeRepository_Factory(Providers.asDaggerProvider(apiProvider), Providers.asDaggerProvider(jsonProvider));
  }

  public static StocktakeRepository_Factory create(Provider<StocktakeApi> apiProvider,
      Provider<Json> jsonProvider) {
    return new StocktakeRepository_Factory(apiProvider, jsonProvider);
  }

  public static StocktakeRepository newInstance(StocktakeApi api, Json json) {
    return new StocktakeRepository(api, json);
  }
}
