package com.qualevia.app.core.network

/**
 * Typed result of one API call.
 */
sealed class ApiResult<out T> {

    /**
     * Only Success carries T; the error cases are ApiResult<Nothing>, which with out T makes them
     * assignable to any ApiResult<T>.
     */
    data class Success<T>(val data: T) : ApiResult<T>()

    /** Field validation failure: `{errors: {field: [msg]}}`. */
    data class ValidationError(val errors: Map<String, List<String>>) : ApiResult<Nothing>()

    /** Conflict with the server state, with the raw error body if any. */
    data class Conflict(val message: String, val body: Any?) : ApiResult<Nothing>()

    /** Session is no longer valid. */
    data class Unauthorized(val message: String = "Session expired") : ApiResult<Nothing>()

    /** Any other error with a message and HTTP status code. */
    data class GeneralError(val message: String, val code: Int) : ApiResult<Nothing>()

    /** Network-layer failure. */
    data class NetworkError(val message: String) : ApiResult<Nothing>()
}
