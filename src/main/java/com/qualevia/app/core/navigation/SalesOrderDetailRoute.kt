package com.qualevia.app.core.navigation

import kotlinx.serialization.Serializable

/** Sales Order Detail — receives SO id. */
@Serializable
data class SalesOrderDetailRoute(val id: String)
