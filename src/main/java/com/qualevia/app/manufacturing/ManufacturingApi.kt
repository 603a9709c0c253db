/*
 * Retrofit endpoints for manufacturing orders, their ingredients and batches, item lookups, BOM
 * revisions and the execution queue. Every call is a suspend function returning Response, so an
 * HTTP error status comes back as an unsuccessful Response for the caller to check instead of
 * being thrown. Network or parsing failures still throw. Each path starts with a slash, so
 * Retrofit resolves it against the host root of the base URL and drops any path segment in that
 * base URL.
 */
package com.qualevia.app.manufacturing

import com.qualevia.app.core.network.IdResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ManufacturingApi {
    @GET("/api/manufacturing-orders")
    suspend fun list(): Response<List<ManufacturingOrderListItem>>

    @GET("/api/manufacturing-orders/{id}")
    suspend fun getById(@Path("id") id: String): Response<ManufacturingOrderDetail>

    /**
     * When itemType is null, Retrofit leaves the query parameter out, so the request asks for
     * items without a type filter.
     */
    @GET("/api/items")
    suspend fun listItems(
        @Query("itemType") itemType: String? = null
    ): Response<List<ItemSummary>>

    @GET("/api/manufacturing-products")
    suspend fun listManufacturableProducts(): Response<List<ManufacturableProductOption>>

    /**
     * The id here is an item id, not a manufacturing order id.
     */
    @GET("/api/items/{id}/bom-revisions")
    suspend fun getBomRevisions(@Path("id") id: String): Response<List<BomRevision>>

    /**
     * Creating and updating an order both return only an IdResponse, so a caller needing the full
     * order fetches it again with getById.
     */
    @POST("/api/manufacturing-orders")
    suspend fun create(@Body request: CreateManufacturingOrderRequest): Response<IdResponse>

    @PUT("/api/manufacturing-orders/{id}")
    suspend fun update(@Path("id") id: String, @Body request: UpdateManufacturingOrderRequest): Response<IdResponse>

    @POST("/api/manufacturing-orders/{id}/release")
    suspend fun release(@Path("id") id: String, @Body request: ReleaseRequest): Response<IdResponse>

    /**
     * Unlike release and complete, cancel sends no request body.
     */
    @POST("/api/manufacturing-orders/{id}/cancel")
    suspend fun cancel(@Path("id") id: String): Response<IdResponse>

    @POST("/api/manufacturing-orders/{id}/complete")
    suspend fun complete(@Path("id") id: String, @Body request: CompleteRequest): Response<IdResponse>

    /**
     * Records output against the whole order, while recordBatchOutput below posts the same
     * RecordOutputRequest to a single batch.
     */
    @POST("/api/manufacturing-orders/{id}/outputs")
    suspend fun recordOutput(@Path("id") id: String, @Body request: RecordOutputRequest): Response<IdResponse>

    @GET("/api/manufacturing-orders/{id}/execution")
    suspend fun getExecutionDetail(@Path("id") id: String): Response<ExecutionDetail>

    /**
     * A caller that passes no request sends a default-constructed PickIngredientRequest.
     */
    @POST("/api/manufacturing-orders/{orderId}/ingredients/{ingredientId}/pick")
    suspend fun pickIngredient(
        @Path("orderId") orderId: String,
        @Path("ingredientId") ingredientId: String,
        @Body request: PickIngredientRequest = PickIngredientRequest()
    ): Response<IdResponse>

    /**
     * Start takes no data, yet the POST still carries a body built from the EmptyBody default.
     */
    @POST("/api/manufacturing-orders/{orderId}/batches/{batchId}/start")
    suspend fun startBatch(
        @Path("orderId") orderId: String,
        @Path("batchId") batchId: String,
        @Body body: EmptyBody = EmptyBody()
    ): Response<IdResponse>

    @POST("/api/manufacturing-orders/{orderId}/batches/{batchId}/complete")
    suspend fun completeBatch(
        @Path("orderId") orderId: String,
        @Path("batchId") batchId: String,
        @Body request: CompleteBatchRequest
    ): Response<IdResponse>

    @POST("/api/manufacturing-orders/{orderId}/batches/{batchId}/outputs")
    suspend fun recordBatchOutput(
        @Path("orderId") orderId: String,
        @Path("batchId") batchId: String,
        @Body request: RecordOutputRequest
    ): Response<IdResponse>

    /**
     * The queue lives under its own path rather than under manufacturing-orders.
     */
    @GET("/api/manufacturing-execution/queue")
    suspend fun getExecutionQueue(): Response<List<ExecutionQueueRow>>
}
