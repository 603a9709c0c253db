/*
 * Supplies PurchaseOrderApi for Dagger. get resolves the Retrofit provider and passes the instance
 * to the static providePurchaseOrderApi, which calls NetworkModule's INSTANCE and checks the
 * result. Both create overloads only store the Retrofit provider, and the javax.inject one wraps
 * it first.
 */
package com.qualevia.app.core.network;

import com.qualevia.app.purchasing.PurchaseOrderApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidePurchaseOrderApiFactory implements Factory<PurchaseOrderApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvidePurchaseOrderApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PurchaseOrderApi get() {
    return providePurchaseOrderApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvidePurchaseOrderApiFactory create(
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvidePurchaseOrderApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_ProvidePurchaseOrderApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvidePurchaseOrderApiFactory(retrofitProvider);
  }

  public static PurchaseOrderApi providePurchaseOrderApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null instead
    // of passing the null on to whatever injects PurchaseOrderApi.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providePurchaseOrderApi(retrofit));
  }
}
