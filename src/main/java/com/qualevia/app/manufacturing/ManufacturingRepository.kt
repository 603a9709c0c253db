/*
 * Turns each call on the manufacturing API into an ApiResult: a success with data, a shortage
 * Conflict on HTTP 409 where the call handles it, a GeneralError carrying the server's "error"
 * text and status code, or a NetworkError when an IOException is thrown. After a successful write,
 * order-level calls return fresh state by calling getById, and execution calls do so by calling
 * getExecutionDetail. The caller then receives the outcome of that second request. Error bodies
 * are read through parseErrorMessage and parseShortage, which share the injected Json instance.
 * getCurrentBom flattens one BOM revision into ingredient rows, each with its alternates.
 */
package com.qualevia.app.manufacturing

import com.qualevia.app.core.inventory.InventoryDisposition
import com.qualevia.app.core.network.ApiResult
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Holds no mutable state beyond the two injected dependencies, so the single instance keeps
 * nothing between calls.
 */
@Singleton
class ManufacturingRepository @Inject constructor(
    private val api: ManufacturingApi,
    private val json: Json
) {
    /**
     * A successful response with a null body becomes an empty list, not an error.
     */
    suspend fun list(): ApiResult<List<ManufacturingOrderListItem>> = try {
        val response = api.list()
        if (response.isSuccessful) {
            ApiResult.Success(response.body().orEmpty())
        } else {
            // The server's top-level "error" string is preferred. The fixed text is used only when
            // the body is missing, blank, malformed or has no such field. The HTTP status code is
            // kept either way.
            ApiResult.GeneralError(parseErrorMessage(response.errorBody()?.string()) ?: "Failed to load orders", response.code())
        }
    } catch (error: IOException) {
        // Only IOException is caught here and in every other method. Any other exception thrown
        // during the call reaches the caller.
        ApiResult.NetworkError(error.message ?: "Network error")
    }

    suspend fun getById(id: String): ApiResult<ManufacturingOrderDetail> = try {
        val response = api.getById(id)
        if (response.isSuccessful) {
            // A successful response must carry a body. A null body throws NullPointerException,
            // which this catch does not handle.
            ApiResult.Success(response.body()!!)
        } else {
            ApiResult.GeneralError(parseErrorMessage(response.errorBody()?.string()) ?: "Failed to load order", response.code())
        }
    } catch (error: IOException) {
        ApiResult.NetworkError(error.message ?: "Network error")
    }

    /**
     * confirmShortage is sent in the request body. On success the release response body is ignored
     * and the order is fetched again, so a failed fetch is reported even though the release itself
     * succeeded.
     */
    suspend fun release(id: String, confirmShortage: Boolean = false): ApiResult<ManufacturingOrderDetail> = try {
        val response = api.release(id, ReleaseRequest(confirmShortage))
        if (response.isSuccessful) {
            getById(id)
        } else if (response.code() == 409) {
            val shortage = response.errorBody()?.string()?.let {
                // If the 409 body is missing or cannot be decoded as ShortageResponse, the payload
                // is null. The Conflict then carries "Shortage detected" and no shortage data.
                try { json.decodeFromString(ShortageResponse.serializer(), it) } catch (_: Exception) { null }
            }
            ApiResult.Conflict(shortage?.error ?: "Shortage detected", shortage)
        } else {
            ApiResult.GeneralError(parseErrorMessage(response.errorBody()?.string()) ?: "Failed to release order", response.code())
        }
    } catch (error: IOException) {
        ApiResult.NetworkError(error.message ?: "Network error")
    }

    suspend fun listItems(itemType: String? = null): ApiResult<List<ItemSummary>> = try {
        val response = api.listItems(itemType)
        if (response.isSuccessful) {
            ApiResult.Success(response.body().orEmpty())
        } else {
            ApiResult.GeneralError(parseErrorMessage(response.errorBody()?.string()) ?: "Failed to load items", response.code())
        }
    } catch (error: IOException) {
        ApiResult.NetworkError(error.message ?: "Network error")
    }

    suspend fun listManufacturableProducts(): ApiResult<List<ManufacturableProductOption>> = try {
        val response = api.listManufacturableProducts()
        if (response.isSuccessful) {
            ApiResult.Success(response.body().orEmpty())
        } else {
            ApiResult.GeneralError(
                parseErrorMessage(response.errorBody()?.string()) ?: "Failed to load products",
                response.code()
            )
        }
    } catch (error: IOException) {
        ApiResult.NetworkError(error.message ?: "Network error")
    }

    /**
     * Uses an explicit return so that a failed response and a missing revision can exit early from
     * inside the try.
     */
    suspend fun getCurrentBom(productId: String): ApiResult<List<ManufacturableProductBomIngredient>> {
        return try {
            val response = api.getBomRevisions(productId)
            if (!response.isSuccessful) {
                return ApiResult.GeneralError(
                    parseErrorMessage(response.errorBody()?.string()) ?: "Failed to load product BOM",
                    response.code()
                )
            }

            val revisions = response.body().orEmpty()
            // Prefer the revision marked current, otherwise fall back to the first one.
            val currentRevision = revisions.firstOrNull { it.isCurrent }
                ?: revisions.firstOrNull()
                ?: return ApiResult.GeneralError("Product BOM not found", response.code())

            // Components and their alternates are sorted by sortOrder. Because sortedBy is stable,
            // equal sortOrder values keep the server's order. Both quantityPerUnit and defaultQuantityPerUnit
            // start from the revision quantity.
            ApiResult.Success(
                currentRevision.components
                    .sortedBy { it.sortOrder }
                    .map { component ->
                        ManufacturableProductBomIngredient(
                            itemId = component.componentId,
                            itemName = component.componentName,
                            itemSku = component.componentSku,
                            itemType = component.componentItemType,
                            unitName = component.unitName,
                            quantityPerUnit = component.quantity,
                            defaultQuantityPerUnit = component.quantity,
                            alternates = component.alternates
                                .sortedBy { it.sortOrder }
                                .map { alternate ->
                                    ManufacturableProductBomAlternate(
                                        itemId = alternate.alternateItemId,
                                        itemName = alternate.alternateItemName,
                                        itemSku = alternate.alternateItemSku,
                                        itemType = alternate.alternateItemType,
                                        unitName = alternate.unitName,
                                        quantityFactor = alternate.quantityFactor,
                                        sortOrder = alternate.sortOrder
                                    )
                                }
                        )
                    }
            )
        } catch (error: IOException) {
            ApiResult.NetworkError(error.message ?: "Network error")
        }
    }

    /**
     * The created order's id comes from the create response body, and the full detail is loaded
     * with getById. A successful create with no body throws NullPointerException.
     */
    suspend fun create(request: CreateManufacturingOrderRequest): ApiResult<ManufacturingOrderDetail> {
        return try {
            val response = api.create(request)
            if (response.isSuccessful) {
                getById(response.body()!!.id)
            } else if (response.code() == 409) {
                val shortage = response.errorBody()?.string()?.let {
                    try { json.decodeFromString(ShortageResponse.serializer(), it) } catch (_: Exception) { null }
                }
                // Uses the same shortage decoding and fallback as release, so both return the same
                // Conflict shape to callers.
                ApiResult.Conflict(shortage?.error ?: "Shortage detected", shortage)
            } else {
                ApiResult.GeneralError(parseErrorMessage(response.errorBody()?.string()) ?: "Failed to create order", response.code())
            }
        } catch (error: IOException) {
            ApiResult.NetworkError(error.message ?: "Network error")
        }
    }

    /**
     * update has no 409 branch, so a conflict arrives as a GeneralError with code 409 and no
     * shortage payload.
     */
    suspend fun update(id: String, request: UpdateManufacturingOrderRequest): ApiResult<ManufacturingOrderDetail> = try {
        val response = api.update(id, request)
        if (response.isSuccessful) getById(id)
        else ApiResult.GeneralError(parseErrorMessage(response.errorBody()?.string()) ?: "Failed to update order", response.code())
    } catch (error: IOException) {
        ApiResult.NetworkError(error.message ?: "Network error")
    }

    /**
     * Cancel refreshes through getById like the other order writes. A 409 is treated like any
     * other failure here too.
     */
    suspend fun cancel(id: String): ApiResult<ManufacturingOrderDetail> = try {
        val response = api.cancel(id)
        if (response.isSuccessful) getById(id)
        else ApiResult.GeneralError(parseErrorMessage(response.errorBody()?.string()) ?: "Failed to cancel order", response.code())
    } catch (error: IOException) {
        ApiResult.NetworkError(error.message ?: "Network error")
    }

    /**
     * actualQuantity is passed on as a nullable String without parsing. By default the output is
     * marked Available and no per-ingredient actuals are sent.
     */
    suspend fun complete(
        id: String,
        actualQuantity: String?,
        outputDisposition: InventoryDisposition = InventoryDisposition.Available,
        ingredientActuals: List<IngredientActualRequest> = emptyList()
    ): ApiResult<ManufacturingOrderDetail> = try {
        val response = api.complete(
            id,
            CompleteRequest(
                actualQuantity = actualQuantity,
                outputDisposition = outputDisposition,
                ingredientActuals = ingredientActuals
            )
        )
        if (response.isSuccessful) getById(id)
        else ApiResult.GeneralError(parseErrorMessage(response.errorBody()?.string()) ?: "Failed to complete order", response.code())
    } catch (error: IOException) {
        ApiResult.NetworkError(error.message ?: "Network error")
    }

    /**
     * A null body on success becomes an empty queue.
     */
    suspend fun getExecutionQueue(): ApiResult<List<ExecutionQueueRow>> = try {
        val response = api.getExecutionQueue()
        if (response.isSuccessful) ApiResult.Success(response.body().orEmpty())
        else ApiResult.GeneralError(parseErrorMessage(response.errorBody()?.string()) ?: "Failed to load execution queue", response.code())
    } catch (error: IOException) {
        ApiResult.NetworkError(error.message ?: "Network error")
    }

    suspend fun getExecutionDetail(id: String): ApiResult<ExecutionDetail> = try {
        val response = api.getExecutionDetail(id)
        // Like getById, this requires a non-null body on success. The pick, batch and output
        // methods all finish by calling this to return the refreshed execution state.
        if (response.isSuccessful) ApiResult.Success(response.body()!!)
        else ApiResult.GeneralError(parseErrorMessage(response.errorBody()?.string()) ?: "Failed to load execution", response.code())
    } catch (error: IOException) {
        ApiResult.NetworkError(error.message ?: "Network error")
    }

    /**
     * The override flag is sent in PickIngredientRequest. On a 409 the message is chosen in order:
     * the shortage payload's error, then a plain top-level "error" field, then "Insufficient
     * stock".
     */
    suspend fun pickIngredient(orderId: String, ingredientId: String, confirmRequirementOverride: Boolean = false): ApiResult<ExecutionDetail> = try {
        val response = api.pickIngredient(orderId, ingredientId, PickIngredientRequest(confirmRequirementOverride))
        if (response.isSuccessful) getExecutionDetail(orderId)
        else if (response.code() == 409) {
            // The error body is read into a local once and the same text is given to both parsers.
            // A response body stream can normally be consumed only once.
            val body = response.errorBody()?.string()
            val payload = parseShortage(body)
            ApiResult.Conflict(payload?.error ?: parseErrorMessage(body) ?: "Insufficient stock", payload)
        }
        else ApiResult.GeneralError(parseErrorMessage(response.errorBody()?.string()) ?: "Failed to mark ingredient done", response.code())
    } catch (error: IOException) {
        ApiResult.NetworkError(error.message ?: "Network error")
    }

    /**
     * Starting a batch returns the whole order's execution detail, not data for that one batch.
     */
    suspend fun startBatch(orderId: String, batchId: String): ApiResult<ExecutionDetail> = try {
        val response = api.startBatch(orderId, batchId)
        if (response.isSuccessful) getExecutionDetail(orderId)
        else ApiResult.GeneralError(parseErrorMessage(response.errorBody()?.string()) ?: "Failed to start batch", response.code())
    } catch (error: IOException) {
        ApiResult.NetworkError(error.message ?: "Network error")
    }

    /**
     * Sends the same quantity, disposition and actuals fields as complete, scoped to one batch. On
     * success it refreshes the order's execution detail instead of the order detail.
     */
    suspend fun completeBatch(
        orderId: String,
        batchId: String,
        actualQuantity: String?,
        outputDisposition: InventoryDisposition = InventoryDisposition.Available,
        ingredientActuals: List<IngredientActualRequest> = emptyList()
    ): ApiResult<ExecutionDetail> = try {
        val response = api.completeBatch(
            orderId,
            batchId,
            CompleteBatchRequest(
                actualQuantity = actualQuantity,
                outputDisposition = outputDisposition,
                ingredientActuals = ingredientActuals
            )
        )
        if (response.isSuccessful) getExecutionDetail(orderId)
        else ApiResult.GeneralError(parseErrorMessage(response.errorBody()?.string()) ?: "Failed to complete batch", response.code())
    } catch (error: IOException) {
        ApiResult.NetworkError(error.message ?: "Network error")
    }

    suspend fun recordOutput(
        orderId: String,
        quantity: String,
        outputDisposition: InventoryDisposition = InventoryDisposition.Available,
        notes: String? = null,
        batchId: String? = null
    ): ApiResult<ExecutionDetail> {
        return try {
            val request = RecordOutputRequest(
                quantity = quantity,
                outputDisposition = outputDisposition,
                notes = notes
            )
            // A null batchId sends the output to the order-level endpoint. Any batchId sends it to
            // the batch endpoint. Both paths then refresh the same order-level execution detail.
            val response = if (batchId == null) {
                api.recordOutput(orderId, request)
            } else {
                api.recordBatchOutput(orderId, batchId, request)
            }
            if (response.isSuccessful) getExecutionDetail(orderId)
            else if (response.code() == 409) {
                // Same single read of the error body and the same message fallback chain as
                // pickIngredient.
                val body = response.errorBody()?.string()
                val payload = parseShortage(body)
                ApiResult.Conflict(payload?.error ?: parseErrorMessage(body) ?: "Insufficient stock", payload)
            } else ApiResult.GeneralError(parseErrorMessage(response.errorBody()?.string()) ?: "Failed to record output", response.code())
        } catch (error: IOException) {
            ApiResult.NetworkError(error.message ?: "Network error")
        }
    }

    /**
     * Returns the text of a top-level "error" primitive only. Example: {"error":"Out of stock"}
     * gives "Out of stock". {"error":{"code":1}}, a top-level array, or text that is not JSON
     * gives null, so the caller's fixed message is used.
     */
    private fun parseErrorMessage(body: String?): String? {
        if (body.isNullOrBlank()) return null
        return try {
            val element = json.parseToJsonElement(body)
            ((element as? JsonObject)?.get("error") as? JsonPrimitive)?.content
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Any decoding failure becomes null rather than an error. A body that does not match
     * ShortageResponse under the injected Json settings therefore yields no payload, and callers
     * fall back to parseErrorMessage.
     */
    private fun parseShortage(body: String?): ShortageResponse? {
        if (body.isNullOrBlank()) return null
        return try {
            json.decodeFromString(ShortageResponse.serializer(), body)
        } catch (_: Exception) {
            null
        }
    }
}
