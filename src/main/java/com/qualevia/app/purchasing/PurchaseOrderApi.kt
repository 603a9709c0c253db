/*
 * Declares Retrofit suspend endpoints to list purchase orders, fetch one by id, and post received
 * quantities for an order; each returns the raw Response for the caller to inspect.
 */
package com.qualevia.app.purchasing

import com.qualevia.app.core.network.IdResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface PurchaseOrderApi {
    @GET("/api/purchase-orders")
    suspend fun listOrders(): Response<List<PurchaseOrderListItem>>

    @GET("/api/purchase-orders/{id}")
    suspend fun getOrder(@Path("id") id: String): Response<PurchaseOrderDetail>

    @POST("/api/purchase-orders/{id}/receive")
    suspend fun receive(
        @Path("id") id: String,
        @Body request: ReceivePurchaseOrderRequest
    ): Response<IdResponse>
}
