/*
 * Builds ManufacturingRepository for Dagger from a ManufacturingApi and a kotlinx.serialization
 * Json instance, each kept behind a provider. get() resolves the API first and then Json, and
 * passes both to newInstance, which calls the repository constructor. The two create overloads
 * differ only in whether they take javax.inject providers, which are adapted, or Dagger providers.
 */
package com.qualevia.app.manufacturing;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import kotlinx.serialization.json.Json;

public final class ManufacturingRepository_Factory implements Factory<ManufacturingRepository> {
  private final Provider<ManufacturingApi> apiProvider;

  private final Provider<Json> jsonProvider;

  public ManufacturingRepository_Factory(Provider<ManufacturingApi> apiProvider,
      Provider<Json> jsonProvider) {
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
  }

  /**
   * Each call builds a new repository from both providers. Whether one repository is shared across
   * the app depends on how this factory is used, because the factory itself does not cache.
   */
  @Override
  public ManufacturingRepository get() {
    return newInstance(apiProvider.get(), jsonProvider.get());
  }

  public static ManufacturingRepository_Factory create(
      javax.inject.Provider<ManufacturingApi> apiProvider,
      javax.inject.Provider<Json> jsonProvider) {
    return new ManufacturingRepository_Factory(Providers.asDaggerProvider(apiProvider), Providers.asDaggerProvider(jsonProvider));
  }

  public static ManufacturingRepository_Factory create(Provider<ManufacturingApi> apiProvider,
      Provider<Json> jsonProvider) {
    return new ManufacturingRepository_Factory(apiProvider, jsonProvider);
  }

  /**
   * Static, so the repository can be built directly from an existing API and Json instance.
   */
  public static ManufacturingRepository newInstance(ManufacturingApi api, Json json) {
    return new ManufacturingRepository(api, json);
  }
}
