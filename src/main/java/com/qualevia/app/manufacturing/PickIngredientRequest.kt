/*
 * Request body for picking an ingredient; requirement override defaults to off.
 */
package com.qualevia.app.manufacturing

import kotlinx.serialization.Serializable

@Serializable
data class PickIngredientRequest(val confirmRequirementOverride: Boolean = false)
