package com.qualevia.app.salesorders

/**
 * Exact match only; any other state value blocks shipping.
 */
private fun SalesShippingQueueRow.canShip(): Boolean {
    return shippingReadiness.state == "ready"
}

internal fun buildShipmentCompletionMessage(
    orderNumber: String,
    shipResult: ShipSalesShipmentResult,
    order: SalesOrderDetail?,
    alreadyRecorded: Boolean = false,
): String {
    // The order must also read "shipped"; otherwise an already-recorded result falls through to
    // the normal messages.
    if (alreadyRecorded && order?.status == "shipped") {
        return "Shipment was already recorded. $orderNumber is shipped."
    }
    return when {
        // A "partially_shipped" order status outranks the result's orderShipped flag.
        order?.status == "partially_shipped" || !shipResult.orderShipped ->
            "Shipment loaded. $orderNumber is partially shipped. Remaining quantities still need shipment."
        order?.status == "shipped" || shipResult.orderShipped -> {
            if (order?.xeroPushStatus == "pushed") {
                val invoiceNumber = order?.xeroInvoiceNumber
                val invoiceDetail = if (invoiceNumber.isNullOrBlank()) "Xero invoice was created." else "Xero invoice $invoiceNumber was created."
                "Shipment loaded. $orderNumber is now shipped. $invoiceDetail Email was not sent."
            } else {
                "Shipment loaded. $orderNumber is now shipped. Xero invoice sync needs office review."
            }
        }
        else -> null
    } ?: "Shipment loaded. $orderNumber is partially shipped. Remaining quantities still need shipment."
}
