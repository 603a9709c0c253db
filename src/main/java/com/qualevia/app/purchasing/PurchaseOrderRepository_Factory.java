/*
 * Creates PurchaseOrderRepository objects from a PurchaseOrderApi and a kotlinx.serialization Json
 * instance, each fetched from its own provider on every get() call. Dagger can build this factory
 * through either create overload, or call newInstance directly when it already holds both values.
 */
package com.qualevia.app.purchasing;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import kotlinx.serialization.json.Json;

public final class PurchaseOrderRepository_Factory implements Factory<PurchaseOrderRepository> {
  private final Provider<PurchaseOrderApi> apiProvider;

  private final Provider<Json> jsonProvider;

  public PurchaseOrderRepository_Factory(Provider<PurchaseOrderApi> apiProvider,
      Provider<Json> jsonProvider) {
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
  }

  @Override
  public PurchaseOrderRepository get() {
    return newInstance(apiProvider.get(), jsonProvider.get());
  }

  public static PurchaseOrderRepository_Factory create(
      javax.inject.Provider<PurchaseOrderApi> apiProvider,
      javax.inject.Provider<Json> jsonProvider) {
    // Converts each javax.inject provider with Providers.asDaggerProvider before storing it.
    return new PurchaseOrderRepository_Factory(Providers.asDaggerProvider(apiProvider), Providers.asDaggerProvider(jsonProvider));
  }

  public static PurchaseOrderRepository_Factory create(Provider<PurchaseOrderApi> apiProvider,
      Provider<Json> jsonProvider) {
    return new PurchaseOrderRepository_Factory(apiProvider, jsonProvider);
  }

  /**
   * Static, so callers that already hold both objects can skip the providers.
   */
  public static PurchaseOrderRepository newInstance(PurchaseOrderApi api, Json json) {
    return new PurchaseOrderRepository(api, json);
  }
}
