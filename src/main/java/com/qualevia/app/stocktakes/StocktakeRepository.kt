/*
 * Wraps the stocktake HTTP API in suspend calls that each return an ApiResult instead of throwing.
 * Each call maps a successful response to Success, a non-2xx response to GeneralError carrying the
 * server's decoded error text or a fixed fallback plus the HTTP code, and an IOException to
 * NetworkError. The write calls updateCounts and complete follow a successful write with getById,
 * so callers receive the refreshed detail from a second request. Only complete separates a 409
 * into Conflict with the decoded stale-data body. Scope options merge fixed default groups with
 * category groups built from two sequential item listings.
 */
package com.qualevia.app.stocktakes

import com.qualevia.app.core.network.ApiResult
import com.qualevia.app.core.network.GeneralErrorBody
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.json.Json

/**
 * One shared instance holds only the api and json references and keeps no mutable state between
 * calls.
 */
@Singleton
class StocktakeRepository @Inject constructor(
    private val api: StocktakeApi,
    private val json: Json,
) {
    suspend fun list(): ApiResult<List<StocktakeListItem>> {
        return try {
            val response = api.list()
            if (response.isSuccessful) {
                // A successful response with no body is treated as an empty list rather than as an
                // error.
                ApiResult.Success(response.body() ?: emptyList())
            } else {
                ApiResult.GeneralError(
                    message = parseErrorMessage(response.errorBody()?.string()) ?: "Failed to load stocktakes",
                    code = response.code(),
                )
            }
        } catch (exception: IOException) {
            ApiResult.NetworkError(exception.message ?: "Network error")
        }
    }

    suspend fun listScopeOptions(): ApiResult<List<StocktakeScopeOptionGroup>> {
        return try {
            // Materials are fetched first; if that request fails, the method returns before the
            // product request is made.
            val materialsResponse = api.listScopeItems("material")
            if (!materialsResponse.isSuccessful) {
                return ApiResult.GeneralError(
                    message = parseErrorMessage(materialsResponse.errorBody()?.string())
                        ?: "Failed to load stocktake scopes",
                    code = materialsResponse.code(),
                )
            }

            val productsResponse = api.listScopeItems("product")
            if (!productsResponse.isSuccessful) {
                return ApiResult.GeneralError(
                    message = parseErrorMessage(productsResponse.errorBody()?.string())
                        ?: "Failed to load stocktake scopes",
                    code = productsResponse.code(),
                )
            }

            // The result order is the default groups, then the material group, then the product
            // group; a group with no categories is left out entirely.
            ApiResult.Success(
                defaultStocktakeScopeOptionGroups +
                    categoryGroup("Material categories", "material", materialsResponse.body().orEmpty()) +
                    categoryGroup("Product categories", "product", productsResponse.body().orEmpty()),
            )
        } catch (exception: IOException) {
            ApiResult.NetworkError(exception.message ?: "Network error")
        }
    }

    suspend fun create(request: CreateStocktakeRequest): ApiResult<String> {
        return try {
            val response = api.create(request)
            if (response.isSuccessful) {
                ApiResult.Success(response.body()!!.id)
            } else {
                ApiResult.GeneralError(
                    message = parseErrorMessage(response.errorBody()?.string()) ?: "Failed to create stocktake",
                    code = response.code(),
                )
            }
        } catch (exception: IOException) {
            ApiResult.NetworkError(exception.message ?: "Network error")
        }
    }

    suspend fun getById(id: String): ApiResult<StocktakeDetail> {
        return try {
            val response = api.getById(id)
            if (response.isSuccessful) {
                ApiResult.Success(response.body()!!)
            } else {
                ApiResult.GeneralError(
                    message = parseErrorMessage(response.errorBody()?.string()) ?: "Failed to load stocktake",
                    code = response.code(),
                )
            }
        } catch (exception: IOException) {
            ApiResult.NetworkError(exception.message ?: "Network error")
        }
    }

    suspend fun updateCounts(id: String, lines: List<CountLine>): ApiResult<StocktakeDetail> {
        return try {
            val response = api.updateCounts(id, UpdateCountsRequest(lines))
            if (!response.isSuccessful) {
                return ApiResult.GeneralError(
                    message = parseErrorMessage(response.errorBody()?.string()) ?: "Failed to save counts",
                    code = response.code(),
                )
            }

            // The save response body is not used. The detail is fetched again, so a failure in
            // this second request is returned as the result even though the counts were already
            // saved.
            getById(id)
        } catch (exception: IOException) {
            ApiResult.NetworkError(exception.message ?: "Network error")
        }
    }

    suspend fun complete(
        id: String,
        confirmStale: Boolean = false,
    ): ApiResult<StocktakeDetail> {
        return try {
            val response = api.complete(id, CompleteStocktakeRequest(confirmStale))
            if (!response.isSuccessful) {
                // A 409 is read as a stale-data conflict and decoded into StaleStocktakeResponse.
                // If the body is missing or doesn't decode, Conflict is still returned, with a
                // null body and the default message.
                if (response.code() == HttpURLConnection.HTTP_CONFLICT) {
                    val body = response.errorBody()?.string()
                    val staleError = body?.let { raw ->
                        runCatching { json.decodeFromString<StaleStocktakeResponse>(raw) }.getOrNull()
                    }
                    return ApiResult.Conflict(
                        message = staleError?.error ?: "Stale data detected",
                        body = staleError,
                    )
                }

                return ApiResult.GeneralError(
                    message = parseErrorMessage(response.errorBody()?.string()) ?: "Failed to complete stocktake",
                    code = response.code(),
                )
            }

            // As in updateCounts, the returned detail comes from a fresh getById call.
            getById(id)
        } catch (exception: IOException) {
            ApiResult.NetworkError(exception.message ?: "Network error")
        }
    }

    /**
     * Returns null for a null or blank body and for any body that fails to decode as
     * GeneralErrorBody, so each caller falls back to its own fixed message.
     */
    private fun parseErrorMessage(body: String?): String? {
        if (body.isNullOrBlank()) return null
        return runCatching { json.decodeFromString<GeneralErrorBody>(body).error }.getOrNull()
    }

    private fun categoryGroup(
        label: String,
        itemType: String,
        items: List<StocktakeScopeItem>,
    ): List<StocktakeScopeOptionGroup> {
        // Blank categories are dropped and duplicates are removed ignoring case, keeping the first
        // spelling seen. For example, " Tools", "tools", "" and "Paint" yield labels "Paint" and
        // "Tools": " Tools" is trimmed, "tools" is dropped as a duplicate, "" is dropped as blank,
        // and the rest are sorted case-insensitively.
        val options = items.asSequence()
            .mapNotNull { it.category?.trim()?.takeIf(String::isNotBlank) }
            .distinctBy { it.lowercase(Locale.US) }
            .sortedWith(String.CASE_INSENSITIVE_ORDER)
            .map { category ->
                StocktakeScopeOption(
                    value = buildStocktakeCategoryScope(itemType = itemType, category = category),
                    label = category,
                )
            }
            .toList()

        // Returning an empty list lets the concatenation in listScopeOptions add nothing for this
        // item type, instead of adding a group with no options.
        return if (options.isEmpty()) {
            emptyList()
        } else {
            listOf(
                StocktakeScopeOptionGroup(
                    label = label,
                    options = options,
                ),
            )
        }
    }
}
