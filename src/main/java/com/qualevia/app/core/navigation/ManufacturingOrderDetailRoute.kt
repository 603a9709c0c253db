/*
 * Serializable data class with one String id, so two instances with equal ids are equal.
 */
package com.qualevia.app.core.navigation

import kotlinx.serialization.Serializable

@Serializable
public data class ManufacturingOrderDetailRoute(
  public val id: String,
)
