/*
 * Declares the sales order HTTP endpoints as suspend functions, each returning a Retrofit Response
 * so callers check the status code and body themselves instead of relying on exceptions for
 * non-2xx replies. Shipment operations are addressed under their parent order, so every shipment
 * call needs both the order id and the shipment id.
 */
package com.qualevia.app.salesorders

import com.qualevia.app.core.network.IdResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Streaming

/**
 * Retrofit interface for the sales order API endpoints.
 */
interface SalesOrderApi {
    @GET("/api/sales-orders")
    suspend fun listOrders(): Response<List<SalesOrderListItem>>

    @GET("/api/sales-orders/{id}")
    suspend fun getOrder(@Path("id") id: String): Response<SalesOrderDetail>

    /**
     * The default body lets callers confirm without building a request, but a default-constructed
     * ConfirmSalesOrderRequest is still serialized and sent.
     */
    @POST("/api/sales-orders/{id}/confirm")
    suspend fun confirmOrder(
        @Path("id") id: String,
        @Body body: ConfirmSalesOrderRequest = ConfirmSalesOrderRequest(),
    ): Response<IdResponse>

    @GET("/api/sales-orders/{id}/manufacturing-orders")
    suspend fun getManufacturingPreview(@Path("id") id: String): Response<ManufacturingPreview>

    /**
     * Shares its path with the preview GET above, so only the HTTP method decides between reading
     * the preview and creating orders.
     */
    @POST("/api/sales-orders/{id}/manufacturing-orders")
    suspend fun createManufacturingOrders(
        @Path("id") id: String,
        @Body body: CreateMosRequest,
    ): Response<CreateMosResult>

    @POST("/api/sales-orders/{id}/shipments")
    suspend fun createShipment(@Path("id") id: String, @Body body: SalesShipmentInput): Response<IdResponse>

    @PATCH("/api/sales-orders/{id}/shipments/{shipmentId}")
    suspend fun updateShipment(
        @Path("id") id: String,
        @Path("shipmentId") shipmentId: String,
        @Body body: SalesShipmentInput,
    ): Response<IdResponse>

    @DELETE("/api/sales-orders/{id}/shipments/{shipmentId}")
    suspend fun cancelShipment(@Path("id") id: String, @Path("shipmentId") shipmentId: String): Response<IdResponse>

    /**
     * Streaming leaves the body unbuffered, so the caller must read and close the ResponseBody to
     * release the connection.
     */
    @GET("/api/sales-orders/{id}/shipments/{shipmentId}/bol")
    @Streaming
    suspend fun getShipmentBol(
        @Path("id") id: String,
        @Path("shipmentId") shipmentId: String,
    ): Response<ResponseBody>

    @GET("/api/sales-orders/shipping-queue")
    suspend fun getShippingQueue(): Response<List<SalesShippingQueueRow>>

    /**
     * When the caller supplies no body, false is passed to ShipSalesShipmentRequest.
     */
    @POST("/api/sales-orders/{id}/shipments/{shipmentId}/ship")
    suspend fun shipShipment(
        @Path("id") id: String,
        @Path("shipmentId") shipmentId: String,
        @Body body: ShipSalesShipmentRequest = ShipSalesShipmentRequest(false),
    ): Response<ShipSalesShipmentResult>
}
