/*
 * Supplies ManufacturingApi for Dagger by resolving a Retrofit instance and handing it to the
 * provideManufacturingApi method of NetworkModule's INSTANCE. The static provideManufacturingApi
 * makes that call and checks its result. The create overloads only store the Retrofit provider,
 * wrapping a javax.inject one first.
 */
package com.qualevia.app.core.network;

import com.qualevia.app.manufacturing.ManufacturingApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideManufacturingApiFactory implements Factory<ManufacturingApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideManufacturingApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ManufacturingApi get() {
    return provideManufacturingApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideManufacturingApiFactory create(
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideManufacturingApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_ProvideManufacturingApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideManufacturingApiFactory(retrofitProvider);
  }

  public static ManufacturingApi provideManufacturingApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null ManufacturingApi never reaches the caller.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideManufacturingApi(retrofit));
  }
}
