package com.qualevia.app.core.navigation

import kotlinx.serialization.Serializable

/** Stock Take Detail — receives stock take id. */
@Serializable
data class StocktakeDetailRoute(val id: String)
