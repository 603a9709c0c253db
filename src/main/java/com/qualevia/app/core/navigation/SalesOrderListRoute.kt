/*
 * Serializable singleton destination for the sales order list; it carries no arguments, so each
 * reference is the same instance.
 */
package com.qualevia.app.core.navigation

import kotlinx.serialization.Serializable

@Serializable
object SalesOrderListRoute
