/*
 * Retrofit endpoints to list, fetch, create and complete stocktakes, to update their counts, and
 * to list items filtered by type. Each call is a suspend function returning a Retrofit Response,
 * so a non-2xx status arrives as a Response and not as an exception, and callers must check it
 * themselves.
 */
package com.qualevia.app.stocktakes

import com.qualevia.app.core.network.IdResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface StocktakeApi {
    @GET("/api/stocktakes")
    suspend fun list(): Response<List<StocktakeListItem>>

    @GET("/api/stocktakes/{id}")
    suspend fun getById(@Path("id") id: String): Response<StocktakeDetail>

    @POST("/api/stocktakes")
    suspend fun create(@Body request: CreateStocktakeRequest): Response<IdResponse>

    @PUT("/api/stocktakes/{id}")
    suspend fun updateCounts(
        @Path("id") id: String,
        @Body request: UpdateCountsRequest,
    ): Response<IdResponse>

    @POST("/api/stocktakes/{id}/complete")
    suspend fun complete(
        @Path("id") id: String,
        @Body request: CompleteStocktakeRequest,
    ): Response<IdResponse>

    /**
     * The item type goes in the query string, as in /api/items?itemType=value.
     */
    @GET("/api/items")
    suspend fun listScopeItems(
        @Query("itemType") itemType: String,
    ): Response<List<StocktakeScopeItem>>
}
