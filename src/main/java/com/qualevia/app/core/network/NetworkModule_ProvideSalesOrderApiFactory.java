/*
 * Supplies SalesOrderApi for Dagger. get resolves the Retrofit provider and passes the instance to
 * the static provideSalesOrderApi, which calls NetworkModule's INSTANCE and checks the result.
 * Both create overloads only store the Retrofit provider, and the javax.inject one wraps it first.
 */
package com.qualevia.app.core.network;

import com.qualevia.app.salesorders.SalesOrderApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideSalesOrderApiFactory implements Factory<SalesOrderApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideSalesOrderApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SalesOrderApi get() {
    return provideSalesOrderApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideSalesOrderApiFactory create(
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideSalesOrderApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_ProvideSalesOrderApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideSalesOrderApiFactory(retrofitProvider);
  }

  public static SalesOrderApi provideSalesOrderApi(Retrofit retrofit) {
    // A null from the module method makes checkNotNullFromProvides throw a NullPointerException
    // here, so a null SalesOrderApi never reaches the caller.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideSalesOrderApi(retrofit));
  }
}
