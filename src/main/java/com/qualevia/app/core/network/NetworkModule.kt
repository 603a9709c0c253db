/*
 * Builds the networking objects as app-wide singletons: one Json, one OkHttpClient with the shared
 * cookie jar and four interceptors, one Retrofit over that client, and each API interface created
 * from that Retrofit. Because every API shares the same client, the cookies, headers and timing
 * apply to all of them alike. Retrofit.Builder.baseUrl throws if the erp_base_url path does not
 * end in '/'.
 */
package com.qualevia.app.core.network

import android.content.Context
import com.qualevia.app.R
import com.qualevia.app.core.auth.AuthApi
import com.qualevia.app.manufacturing.ManufacturingApi
import com.qualevia.app.purchasing.PurchaseOrderApi
import com.qualevia.app.salesorders.SalesOrderApi
import com.qualevia.app.stocktakes.StocktakeApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * OkHttp runs application interceptors in the order they are added, each wrapping the ones after
 * it: timing, origin, idempotency key, then auth. So the timing figure includes the work of the
 * other three, and the headers set before auth are already on any request that auth sends.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /** The server sends more fields than the models hold. */
    @Provides
    @Singleton
    fun provideJson(): Json = Json { ignoreUnknownKeys = true }

    /** Timing wraps everything; the idempotency key is set once, outside the auth retries. */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        cookieJar: PersistentCookieJar,
        timingInterceptor: TimingInterceptor,
        originInterceptor: OriginInterceptor,
        idempotencyKeyInterceptor: IdempotencyKeyInterceptor,
        authInterceptor: AuthInterceptor,
    ): OkHttpClient = OkHttpClient.Builder()
        .cookieJar(cookieJar)
        .addInterceptor(timingInterceptor)
        .addInterceptor(originInterceptor)
        .addInterceptor(idempotencyKeyInterceptor)
        .addInterceptor(authInterceptor)
        .build()

    /** The base URL is the `erp_base_url` resource. */
    @Provides
    @Singleton
    fun provideRetrofit(@ApplicationContext context: Context, client: OkHttpClient, json: Json): Retrofit =
        Retrofit.Builder()
            .baseUrl(context.getString(R.string.erp_base_url))
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()

    @Provides
    @Singleton
    fun provideAuthApi(retrofit: Retrofit): AuthApi = retrofit.create(AuthApi::class.java)

    @Provides
    @Singleton
    fun provideManufacturingApi(retrofit: Retrofit): ManufacturingApi = retrofit.create(ManufacturingApi::class.java)

    @Provides
    @Singleton
    fun providePurchaseOrderApi(retrofit: Retrofit): PurchaseOrderApi = retrofit.create(PurchaseOrderApi::class.java)

    @Provides
    @Singleton
    fun provideSalesOrderApi(retrofit: Retrofit): SalesOrderApi = retrofit.create(SalesOrderApi::class.java)

    @Provides
    @Singleton
    fun provideStocktakeApi(retrofit: Retrofit): StocktakeApi = retrofit.create(StocktakeApi::class.java)
}
