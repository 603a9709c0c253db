/*
 * Supplies StocktakeApi for Dagger. get resolves the Retrofit provider and passes the instance to
 * the static provideStocktakeApi, which calls NetworkModule's INSTANCE and checks the result. The
 * create overloads only store the Retrofit provider, and the javax.inject one wraps it first.
 */
package com.qualevia.app.core.network;

import com.qualevia.app.stocktakes.StocktakeApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideStocktakeApiFactory implements Factory<StocktakeApi> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvideStocktakeApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public StocktakeApi get() {
    return provideStocktakeApi(retrofitProvider.get());
  }

  public static NetworkModule_ProvideStocktakeApiFactory create(
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideStocktakeApiFactory(Providers.asDaggerProvider(retrofitProvider));
  }

  public static NetworkModule_ProvideStocktakeApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvideStocktakeApiFactory(retrofitProvider);
  }

  public static StocktakeApi provideStocktakeApi(Retrofit retrofit) {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException rather
    // than handing back a null StocktakeApi.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideStocktakeApi(retrofit));
  }
}
