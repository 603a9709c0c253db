/*
 * Turns PurchaseOrderApi responses into ApiResult values. A 2xx response becomes Success, and any
 * other HTTP status becomes GeneralError with the status code and either the server's error text
 * or a fallback for that call. An IOException becomes NetworkError. On success receive does not
 * return its own response body; it makes a second request through getById and returns that result.
 * Error bodies are decoded with the injected Json instance.
 */
package com.qualevia.app.purchasing

import com.qualevia.app.core.network.ApiResult
import com.qualevia.app.core.network.GeneralErrorBody
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

@Singleton
class PurchaseOrderRepository @Inject constructor(
    private val api: PurchaseOrderApi,
    private val json: Json,
) {
    suspend fun listOrders(): ApiResult<List<PurchaseOrderListItem>> =
        try {
            val response = api.listOrders()
            if (response.isSuccessful) {
                // A successful response without a body is reported as an empty list rather than as
                // an error.
                ApiResult.Success(response.body().orEmpty())
            } else {
                ApiResult.GeneralError(
                    parseErrorMessage(response.errorBody()?.string()) ?: "Failed to load purchase orders",
                    response.code(),
                )
            }
        } catch (e: IOException) {
            ApiResult.NetworkError(e.message ?: "Network error")
        }

    suspend fun getById(id: String): ApiResult<PurchaseOrderDetail> =
        try {
            val response = api.getOrder(id)
            if (response.isSuccessful) {
                ApiResult.Success(response.body()!!)
            } else {
                ApiResult.GeneralError(
                    parseErrorMessage(response.errorBody()?.string()) ?: "Failed to load purchase order",
                    response.code(),
                )
            }
        } catch (e: IOException) {
            ApiResult.NetworkError(e.message ?: "Network error")
        }

    suspend fun receive(
        id: String,
        lines: List<ReceivePurchaseOrderLineRequest>,
    ): ApiResult<PurchaseOrderDetail> =
        try {
            val response = api.receive(id, ReceivePurchaseOrderRequest(lines))
            if (response.isSuccessful) {
                // A failed re-fetch here therefore yields an error result even though the server
                // accepted the receipt.
                getById(id)
            } else {
                ApiResult.GeneralError(
                    parseErrorMessage(response.errorBody()?.string()) ?: "Failed to receive purchase order",
                    response.code(),
                )
            }
        } catch (e: IOException) {
            ApiResult.NetworkError(e.message ?: "Network error")
        }

    /**
     * Returns null for a missing, blank or undecodable body, so callers use their fallback
     * message; only the error field is read.
     */
    private fun parseErrorMessage(body: String?): String? {
        if (body.isNullOrBlank()) return null
        return try {
            json.decodeFromString(GeneralErrorBody.serializer(), body).error
        } catch (e: Exception) {
            null
        }
    }
}
