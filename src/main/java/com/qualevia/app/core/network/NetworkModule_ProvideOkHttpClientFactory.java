/*
 * Builds the OkHttpClient for Dagger from a PersistentCookieJar and four interceptors:
 * TimingInterceptor, OriginInterceptor, IdempotencyKeyInterceptor and AuthInterceptor. get
 * resolves all five providers and passes them to the static provideOkHttpClient. That method
 * delegates to NetworkModule's INSTANCE and rejects a null result. How the client is assembled
 * from these parts is decided in NetworkModule, not in this factory.
 */
package com.qualevia.app.core.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  /**
   * Supplies the cookie jar, which is passed first to provideOkHttpClient.
   */
  private final Provider<PersistentCookieJar> cookieJarProvider;

  private final Provider<TimingInterceptor> timingInterceptorProvider;

  private final Provider<OriginInterceptor> originInterceptorProvider;

  private final Provider<IdempotencyKeyInterceptor> idempotencyKeyInterceptorProvider;

  /**
   * Resolved last in get, because Java evaluates arguments left to right, after the cookie jar and
   * the other three interceptors.
   */
  private final Provider<AuthInterceptor> authInterceptorProvider;

  public NetworkModule_ProvideOkHttpClientFactory(Provider<PersistentCookieJar> cookieJarProvider,
      Provider<TimingInterceptor> timingInterceptorProvider,
      Provider<OriginInterceptor> originInterceptorProvider,
      Provider<IdempotencyKeyInterceptor> idempotencyKeyInterceptorProvider,
      Provider<AuthInterceptor> authInterceptorProvider) {
    this.cookieJarProvider = cookieJarProvider;
    this.timingInterceptorProvider = timingInterceptorProvider;
    this.originInterceptorProvider = originInterceptorProvider;
    this.idempotencyKeyInterceptorProvider = idempotencyKeyInterceptorProvider;
    this.authInterceptorProvider = authInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Every call resolves the five providers and asks NetworkModule for a new client. This method
    // caches nothing, so any reuse of one client depends on how the binding using this factory is
    // scoped.
    return provideOkHttpClient(cookieJarProvider.get(), timingInterceptorProvider.get(), originInterceptorProvider.get(), idempotencyKeyInterceptorProvider.get(), authInterceptorProvider.get());
  }

  /**
   * Wraps each of the five javax.inject providers with Providers.asDaggerProvider, keeping the
   * constructor's argument order.
   */
  public static NetworkModule_ProvideOkHttpClientFactory create(
      javax.inject.Provider<PersistentCookieJar> cookieJarProvider,
      javax.inject.Provider<TimingInterceptor> timingInterceptorProvider,
      javax.inject.Provider<OriginInterceptor> originInterceptorProvider,
      javax.inject.Provider<IdempotencyKeyInterceptor> idempotencyKeyInterceptorProvider,
      javax.inject.Provider<AuthInterceptor> authInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(Providers.asDaggerProvider(cookieJarProvider), Providers.asDaggerProvider(timingInterceptorProvider), Providers.asDaggerProvider(originInterceptorProvider), Providers.asDaggerProvider(idempotencyKeyInterceptorProvider), Providers.asDaggerProvider(authInterceptorProvider));
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<PersistentCookieJar> cookieJarProvider,
      Provider<TimingInterceptor> timingInterceptorProvider,
      Provider<OriginInterceptor> originInterceptorProvider,
      Provider<IdempotencyKeyInterceptor> idempotencyKeyInterceptorProvider,
      Provider<AuthInterceptor> authInterceptorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(cookieJarProvider, timingInterceptorProvider, originInterceptorProvider, idempotencyKeyInterceptorProvider, authInterceptorProvider);
  }

  /**
   * Can be called with ready objects, bypassing providers. checkNotNullFromProvides throws a
   * NullPointerException if NetworkModule returns null.
   */
  public static OkHttpClient provideOkHttpClient(PersistentCookieJar cookieJar,
      TimingInterceptor timingInterceptor, OriginInterceptor originInterceptor,
      IdempotencyKeyInterceptor idempotencyKeyInterceptor, AuthInterceptor authInterceptor) {
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(cookieJar, timingInterceptor, originInterceptor, idempotencyKeyInterceptor, authInterceptor));
  }
}
