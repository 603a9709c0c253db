package com.qualevia.app.core.navigation

import kotlinx.serialization.Serializable

/** Purchase Order Detail — receives PO id. */
@Serializable
data class PurchaseOrderDetailRoute(val id: String)
