package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

/**
 * Optional fields left out of the payload take their defaults: null for the nullable fields and
 * false for confirmShortage.
 */
@Serializable
data class CreateManufacturingOrderRequest(
    val productId: String,
    val plannedQuantity: String,
    val ingredients: List<CreateMoIngredient>,
    val plannedDate: String? = null,
    val priorityRank: Int? = null,
    val notes: String? = null,
    /** Opcional. Si es null, sin vínculo. */
    val salesOrderId: String? = null,
    /** Opcional. Nullable. */
    val salesOrderLineId: String? = null,
    /**
     * Indica que el usuario decide continuar con shortages confirmados. Default false.
     */
    val confirmShortage: Boolean = false,
)
