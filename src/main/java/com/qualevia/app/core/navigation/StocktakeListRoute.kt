/*
 * Serializable singleton destination for the stock take list, with no arguments, unlike the detail
 * route's id.
 */
package com.qualevia.app.core.navigation

import kotlinx.serialization.Serializable

@Serializable
object StocktakeListRoute
