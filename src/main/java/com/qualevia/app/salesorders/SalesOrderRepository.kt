/*
 * Turns each SalesOrderApi call into an ApiResult. A 2xx response becomes Success, a non-2xx
 * response becomes GeneralError with the server's message or a fixed fallback plus the HTTP code,
 * and an IOException becomes NetworkError. Error bodies go through parseErrorMessage, which reads
 * a GeneralErrorBody with the injected Json. After a successful write, confirm, createShipment and
 * updateShipment return getById's result as their own, so a failed reload becomes their failure.
 * createManufacturingOrders chains two calls and builds the second request from the first
 * response's body.
 */
package com.qualevia.app.salesorders

import com.qualevia.app.core.network.ApiResult
import com.qualevia.app.core.network.GeneralErrorBody
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import retrofit2.HttpException

/**
 * Wraps [SalesOrderApi] calls and maps their responses to [ApiResult].
 */
@Singleton
class SalesOrderRepository @Inject constructor(
    private val api: SalesOrderApi,
    private val json: Json,
) {

    suspend fun listOrders(): ApiResult<List<SalesOrderListItem>> = try {
        val res = api.listOrders()
        if (res.isSuccessful) {
            // A successful response with no body yields an empty list, not an error.
            ApiResult.Success(res.body() ?: emptyList())
        } else {
            ApiResult.GeneralError(
                parseErrorMessage(res.errorBody()?.string()) ?: "Failed to load orders",
                res.code(),
            )
        }
    } catch (e: IOException) {
        // Only IOException is caught here, so other exception types propagate to the caller.
        ApiResult.NetworkError(e.message ?: "Network error")
    }

    /**
     * confirm, createShipment and updateShipment return this method's result after their write
     * succeeds.
     */
    suspend fun getById(id: String): ApiResult<SalesOrderDetail> = try {
        val res = api.getOrder(id)
        if (res.isSuccessful) {
            ApiResult.Success(res.body()!!)
        } else {
            ApiResult.GeneralError(
                parseErrorMessage(res.errorBody()?.string()) ?: "Failed to load order",
                res.code(),
            )
        }
    } catch (e: IOException) {
        ApiResult.NetworkError(e.message ?: "Network error")
    }

    /**
     * Loads the shipping queue.
     */
    suspend fun getShippingQueue(): ApiResult<List<SalesShippingQueueRow>> = try {
        val res = api.getShippingQueue()
        if (res.isSuccessful) {
            ApiResult.Success(res.body() ?: emptyList())
        } else {
            ApiResult.GeneralError(
                parseErrorMessage(res.errorBody()?.string()) ?: "Failed to load shipping queue",
                res.code(),
            )
        }
    } catch (e: IOException) {
        ApiResult.NetworkError(e.message ?: "Network error")
    }

    /**
     * Downloads a shipment's BOL PDF to a per-shipment file under [cacheDir]/bol.
     * A missing response body yields GeneralError.
     */
    suspend fun downloadShipmentBol(
        orderId: String,
        shipment: SalesShipment,
        cacheDir: java.io.File,
    ): ApiResult<java.io.File> = try {
        // The shipment supplies its id for the request here and its shipmentNumber for the file
        // name below.
        val res = api.getShipmentBol(orderId, shipment.id)
        if (!res.isSuccessful) {
            ApiResult.GeneralError(
                parseErrorMessage(res.errorBody()?.string()) ?: "Failed to load BOL",
                res.code(),
            )
        } else {
            // The return exits the whole function, which works because the try expression is the
            // function body. It yields the same GeneralError shape as the failure branch, using
            // the response code.
            val body = res.body()
                ?: return ApiResult.GeneralError("Failed to load BOL", res.code())
            // The result of mkdirs is ignored, so an existing directory does not stop the write.
            val dir = java.io.File(cacheDir, "bol").apply { mkdirs() }
            // Every character outside letters, digits, dot, underscore and hyphen becomes a
            // hyphen, so shipment number "SH 12/3" gives "BOL-SH-12-3".
            val safeName = "BOL-${shipment.shipmentNumber}".replace(Regex("[^A-Za-z0-9._-]"), "-")
            // The same shipment number always maps to the same path, so downloading again
            // overwrites the earlier file.
            val out = java.io.File(dir, "$safeName.pdf")
            // The blocking stream copy runs on the IO dispatcher. An IOException from reading or
            // writing is caught below and reported as NetworkError.
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                body.byteStream().use { input ->
                    out.outputStream().use { output -> input.copyTo(output) }
                }
            }
            ApiResult.Success(out)
        }
    } catch (e: IOException) {
        ApiResult.NetworkError(e.message ?: "Network error")
    }

    suspend fun getManufacturingPreview(id: String): ApiResult<ManufacturingPreview> = try {
        val res = api.getManufacturingPreview(id)
        if (res.isSuccessful) {
            ApiResult.Success(res.body()!!)
        } else {
            ApiResult.GeneralError(
                parseErrorMessage(res.errorBody()?.string()) ?: "Failed to load MO preview",
                res.code(),
            )
        }
    } catch (e: IOException) {
        ApiResult.NetworkError(e.message ?: "Network error")
    }

    /**
     * Confirms an order. On HTTP 409 returns [ApiResult.Conflict] carrying the parsed
     * oversell body, if it could be read.
     */
    suspend fun confirm(id: String, confirmOversell: Boolean = false): ApiResult<SalesOrderDetail> = try {
        // confirmOversell is passed through unchanged in ConfirmSalesOrderRequest.
        val res = api.confirmOrder(id, ConfirmSalesOrderRequest(confirmOversell))
        if (!res.isSuccessful) {
            // A 409 gets its own branch because its body is decoded as OversellResponse, not
            // GeneralErrorBody.
            if (res.code() == 409) {
                val body = res.errorBody()?.string()
                val oversell = body?.let {
                    try {
                        // Any decoding failure gives null instead of throwing, so a Conflict is
                        // still returned for a 409.
                        json.decodeFromString(OversellResponse.serializer(), it)
                    } catch (_: Exception) {
                        null
                    }
                }
                // With no readable body, the message falls back to "Oversell detected" and body is
                // null, so callers must accept a Conflict without details.
                ApiResult.Conflict(
                    message = oversell?.error ?: "Oversell detected",
                    body = oversell,
                )
            } else {
                ApiResult.GeneralError(
                    parseErrorMessage(res.errorBody()?.string()) ?: "Failed to confirm order",
                    res.code(),
                )
            }
        } else {
            // Re-fetch the order after confirming.
            getById(id)
        }
    } catch (e: IOException) {
        ApiResult.NetworkError(e.message ?: "Network error")
    }

    /**
     * Prepares a shipment for the order, then re-fetches the order.
     */
    suspend fun createShipment(orderId: String, request: SalesShipmentInput): ApiResult<SalesOrderDetail> = try {
        // The create response body is not used. The order is reloaded instead, so a failed reload
        // reports an error even though the shipment was created.
        val res = api.createShipment(orderId, request)
        if (res.isSuccessful) {
            getById(orderId)
        } else {
            ApiResult.GeneralError(
                parseErrorMessage(res.errorBody()?.string()) ?: "Failed to prepare shipment",
                res.code(),
            )
        }
    } catch (e: IOException) {
        ApiResult.NetworkError(e.message ?: "Network error")
    }

    /** Updates a shipment, then re-fetches the order. */
    suspend fun updateShipment(
        orderId: String,
        shipmentId: String,
        request: SalesShipmentInput,
    ): ApiResult<SalesOrderDetail> = try {
        // As with createShipment, a successful update followed by a failed reload returns the
        // reload's error.
        val res = api.updateShipment(orderId, shipmentId, request)
        if (res.isSuccessful) {
            getById(orderId)
        } else {
            ApiResult.GeneralError(
                parseErrorMessage(res.errorBody()?.string()) ?: "Failed to update shipment",
                res.code(),
            )
        }
    } catch (e: IOException) {
        ApiResult.NetworkError(e.message ?: "Network error")
    }

    suspend fun cancelShipment(orderId: String, shipmentId: String): ApiResult<Unit> = try {
        // Success carries Unit, and the order is not reloaded, so callers that need the new state
        // must call getById themselves.
        val res = api.cancelShipment(orderId, shipmentId)
        if (res.isSuccessful) {
            ApiResult.Success(Unit)
        } else {
            ApiResult.GeneralError(
                parseErrorMessage(res.errorBody()?.string()) ?: "Failed to cancel shipment",
                res.code(),
            )
        }
    } catch (e: IOException) {
        ApiResult.NetworkError(e.message ?: "Network error")
    }

    /**
     * Ships a prepared shipment. Any non-2xx response, including 409, maps to a general error.
     */
    suspend fun shipShipment(orderId: String, shipmentId: String): ApiResult<ShipSalesShipmentResult> = try {
        val res = api.shipShipment(orderId, shipmentId)
        if (res.isSuccessful) {
            ApiResult.Success(res.body()!!)
        } else {
            ApiResult.GeneralError(
                parseErrorMessage(res.errorBody()?.string()) ?: "Failed to ship shipment",
                res.code(),
            )
        }
    } catch (e: IOException) {
        ApiResult.NetworkError(e.message ?: "Network error")
    }

    /**
     * Creates manufacturing orders in two steps: loads the preview, keeps the lines that
     * will be created and have no skip reason, then posts their ids with the preview's
     * requested date.
     */
    suspend fun createManufacturingOrders(id: String): ApiResult<CreateMosResult> = try {
        // Calls the api directly, not getManufacturingPreview, so a missing preview body returns
        // GeneralError at the next step instead of throwing.
        val preview = api.getManufacturingPreview(id)
        if (!preview.isSuccessful) {
            ApiResult.GeneralError(
                parseErrorMessage(preview.errorBody()?.string()) ?: "Failed to load manufacturing preview",
                preview.code(),
            )
        } else {
            val previewBody = preview.body()
                ?: return ApiResult.GeneralError("Failed to load manufacturing preview", preview.code())
            // Only lines with status "will_create" and a null skipReason pass. For example, from
            // lines A (will_create), B (will_create with a skip reason) and C (any other status),
            // only A's salesOrderLineId is kept.
            val lineIds = previewBody.lines
                .filter { it.status == "will_create" && it.skipReason == null }
                .map { it.salesOrderLineId }
            // The 422 is set locally, not received from the server. The preview's disabledReason,
            // when present, becomes the message.
            if (lineIds.isEmpty()) {
                ApiResult.GeneralError(
                    previewBody.disabledReason ?: "No manufacturing orders can be created",
                    422,
                )
            } else {
                // The requested date is copied from the preview, so both calls work from the same
                // preview response.
                val res = api.createManufacturingOrders(
                    id,
                    CreateMosRequest(lineIds, previewBody.requestedDate, null),
                )
                if (res.isSuccessful) {
                    ApiResult.Success(res.body()!!)
                } else {
                    ApiResult.GeneralError(
                        parseErrorMessage(res.errorBody()?.string()) ?: "Failed to create MOs",
                        res.code(),
                    )
                }
            }
        }
    } catch (e: IOException) {
        // IOException from either request lands here as NetworkError.
        ApiResult.NetworkError(e.message ?: "Network error")
    } catch (e: HttpException) {
        // Only this method catches HttpException, mapping its message and code to a GeneralError.
        ApiResult.GeneralError(e.message ?: "HTTP error", e.code())
    }

    /**
     * Returns null for null, empty or whitespace-only bodies, and for bodies that fail to decode
     * as GeneralErrorBody. Each caller's elvis then supplies its own fallback text.
     */
    private fun parseErrorMessage(body: String?): String? =
        if (body.isNullOrBlank()) {
            null
        } else {
            try {
                json.decodeFromString(GeneralErrorBody.serializer(), body).error
            } catch (_: Exception) {
                null
            }
        }
}
