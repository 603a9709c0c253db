/*
 * Builds SalesOrderRepository objects from a SalesOrderApi and a kotlinx.serialization Json
 * instance, fetching both from their providers on every get() call. Either create overload yields
 * the factory, and newInstance serves callers that already have both values.
 */
package com.qualevia.app.salesorders;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import kotlinx.serialization.json.Json;

public final class SalesOrderRepository_Factory implements Factory<SalesOrderRepository> {
  private final Provider<SalesOrderApi> apiProvider;

  private final Provider<Json> jsonProvider;

  public SalesOrderRepository_Factory(Provider<SalesOrderApi> apiProvider,
      Provider<Json> jsonProvider) {
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public SalesOrderRepository get() {
    return newInstance(apiProvider.get(), jsonProvider.get());
  }

  public static SalesOrderRepository_Factory create(
      javax.inject.Provider<SalesOrderApi> apiProvider, javax.inject.Provider<Json> jsonProvider) {
    // Each javax.inject provider goes through Providers.asDaggerProvider before it is stored.
    return new SalesOrderRepository_Factory(Providers.asDaggerProvider(apiProvider), Providers.asDaggerProvider(jsonProvider));
  }

  public static SalesOrderRepository_Factory create(Provider<SalesOrderApi> apiProvider,
      Provider<Json> jsonProvider) {
    return new SalesOrderRepository_Factory(apiProvider, jsonProvider);
  }

  /**
   * Passes the api and the Json instance to the constructor in that order.
   */
  public static SalesOrderRepository newInstance(SalesOrderApi api, Json json) {
    return new SalesOrderRepository(api, json);
  }
}
