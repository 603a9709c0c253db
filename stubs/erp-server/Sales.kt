// Stand-in for the ERP server (not the real one): sales orders, oversell, shipments and the BOL.
package com.qualevia.stubs.erp

import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

private val SHIPPABLE = setOf("confirmed", "partially_shipped")

private fun ErpServer.salesOrder(id: String): SalesOrder =
    data.salesOrders.firstOrNull { it.id == id } ?: throw ApiError(404, "Sales order not found")

private class LineState(val line: SoLine, val item: Item, val shipped: BigDecimal, val planned: BigDecimal) {
    val remaining: BigDecimal get() = (dec(line.quantity) - shipped).max(BigDecimal.ZERO)
    val unplanned: BigDecimal get() = (remaining - planned).max(BigDecimal.ZERO)
    val shortfall: BigDecimal get() = (remaining - dec(item.stock)).max(BigDecimal.ZERO)
}

private fun ErpServer.lineStates(so: SalesOrder): List<LineState> = so.lines.sortedBy { it.sortOrder }.map { line ->
    fun sum(status: String) = so.shipments.filter { it.status == status }.flatMap { it.lines }
        .filter { it.salesOrderLineId == line.id }.fold(BigDecimal.ZERO) { acc, l -> acc + dec(l.quantity) }
    LineState(line, data.item(line.itemId)!!, sum("shipped"), sum("draft"))
}

private fun ErpServer.openMoFor(lineId: String) =
    data.manufacturingOrders.firstOrNull { it.salesOrderLineId == lineId && isOpenManufacturingStatus(it.status) }

/** Why a line gets no manufacturing order, or null when one will be made for its shortfall. */
private fun ErpServer.skipReason(so: SalesOrder, state: LineState): Pair<String, String>? {
    val linked = openMoFor(state.line.id)
    return when {
        so.status !in SHIPPABLE -> "order_not_confirmed" to "Confirm the order first"
        data.product(state.item.id) == null -> "not_manufacturable" to "${state.item.name} is not manufactured"
        linked != null -> "already_linked" to "${linked.orderNumber} already covers this line"
        state.shortfall.signum() == 0 -> "in_stock" to "Enough stock on hand"
        else -> null
    }
}

private fun ErpServer.readiness(so: SalesOrder): JsonObject {
    if (so.status == "draft") return obj("state" to "not_confirmed", "message" to "Confirm the order before shipping.", "blockers" to emptyList<String>())
    if (so.status == "shipped") return obj("state" to "shipped", "message" to "Order is shipped.", "blockers" to emptyList<String>())
    val short = lineStates(so).filter { it.shortfall.signum() > 0 }
    val blockers = short.map { "${it.item.name}: short ${it.shortfall.str()} ${it.item.unit}" }
    return when {
        short.isEmpty() -> obj("state" to "ready", "message" to "Ready to ship.", "blockers" to blockers)
        short.any { skipReason(so, it) == null } ->
            obj("state" to "needs_manufacturing", "message" to "Manufacturing orders are needed.", "blockers" to blockers)
        else -> obj("state" to "blocked", "message" to "Waiting for stock.", "blockers" to blockers)
    }
}

private fun ErpServer.lineJson(state: LineState) = obj(
    "id" to state.line.id, "itemId" to state.item.id, "itemName" to state.item.name, "masterName" to state.item.name,
    "attrs" to emptyList<String>(), "itemSku" to state.item.sku, "quantity" to state.line.quantity,
    "shippedQuantity" to state.shipped.str(), "plannedQuantity" to state.planned.str(), "cancelledQuantity" to "0",
    "remainingQuantity" to state.remaining.str(), "unplannedRemainingQuantity" to state.unplanned.str(),
    "unitPrice" to state.line.unitPrice, "lineTotal" to (dec(state.line.quantity) * dec(state.line.unitPrice)).money(),
    "unitName" to state.item.unit, "sortOrder" to state.line.sortOrder,
)

private fun ErpServer.shipmentJson(shipment: Shipment) = obj(
    "id" to shipment.id, "shipmentNumber" to shipment.shipmentNumber, "sequence" to shipment.sequence,
    "status" to shipment.status, "fulfillmentType" to shipment.fulfillmentType, "scheduledDate" to shipment.scheduledDate,
    "shippedAt" to shipment.shippedAt, "notes" to shipment.notes, "createdAt" to shipment.createdAt,
    "lines" to shipment.lines.map { line ->
        val item = data.item(line.itemId)!!
        obj(
            "id" to line.id, "salesOrderLineId" to line.salesOrderLineId, "itemId" to item.id, "itemName" to item.name,
            "itemSku" to item.sku, "unitName" to item.unit, "quantity" to line.quantity, "sortOrder" to line.sortOrder,
        )
    },
)

private fun ErpServer.summaryJson(so: SalesOrder): JsonObject {
    val states = lineStates(so)
    val creatable = states.count { skipReason(so, it) == null }
    return obj(
        "id" to so.id, "orderNumber" to so.orderNumber, "customerId" to so.customerId, "customerName" to so.customerName,
        "status" to so.status, "requestedDate" to so.requestedDate,
        "totalAmount" to states.fold(BigDecimal.ZERO) { acc, s -> acc + dec(s.line.quantity) * dec(s.line.unitPrice) }.money(),
        "itemSummary" to states.joinToString(", ") { "${it.line.quantity} × ${it.item.name}" },
        "hasManufacturableLines" to (creatable > 0), "manufacturableLineCount" to creatable,
        "manufacturableDisabledReason" to if (so.status in SHIPPABLE) null else "Confirm the order first",
        "openManufacturingOrderCount" to data.manufacturingOrders.count { it.salesOrderId == so.id && isOpenManufacturingStatus(it.status) },
        "shippingReadiness" to readiness(so), "shippedAt" to so.shippedAt, "notes" to so.notes,
        "createdAt" to so.createdAt, "updatedAt" to so.updatedAt,
    )
}

private fun ErpServer.detailJson(so: SalesOrder) = JsonObject(
    summaryJson(so) + obj(
        "shipLine1" to so.shipLine1, "shipCity" to so.shipCity, "shipPostcode" to so.shipPostcode, "shipCountry" to so.shipCountry,
        "lines" to lineStates(so).map { lineJson(it) },
        "shipments" to so.shipments.map { shipmentJson(it) },
        "linkedManufacturingOrders" to linkedManufacturingOrders(so.id),
    ),
)

/** Items whose stock can't cover this order on top of what other open orders already hold. */
private fun ErpServer.oversell(so: SalesOrder): List<JsonObject> = so.lines.groupBy { it.itemId }.mapNotNull { (itemId, lines) ->
    val item = data.item(itemId)!!
    val committed = data.salesOrders.filter { it.id != so.id && it.status in SHIPPABLE }
        .flatMap { other -> lineStates(other).filter { it.item.id == itemId } }.fold(BigDecimal.ZERO) { acc, s -> acc + s.remaining }
    val added = lines.fold(BigDecimal.ZERO) { acc, l -> acc + dec(l.quantity) }
    val stock = dec(item.stock)
    if (committed + added <= stock) null else obj(
        "itemId" to item.id, "itemName" to item.name, "itemSku" to item.sku, "unitName" to item.unit,
        "inStock" to stock.str(), "committedQty" to committed.str(), "calculatedStock" to (stock - committed).str(),
        "addedQty" to added.str(), "projectedCommittedQty" to (committed + added).str(),
        "projectedCalculatedStock" to (stock - committed - added).str(),
    )
}

fun ErpServer.salesRoutes() {
    route("GET", "/api/sales-orders") { _, _ -> data.salesOrders.map { so ->
        JsonObject(summaryJson(so) + obj("lines" to lineStates(so).map {
            obj("masterName" to it.item.name, "attrs" to emptyList<String>(), "quantity" to it.line.quantity, "unitName" to it.item.unit)
        }))
    } }

    route("GET", "/api/sales-orders/shipping-queue") { _, _ ->
        data.salesOrders.filter { it.status in SHIPPABLE }.map { so ->
            obj(
                "salesOrderId" to so.id, "orderNumber" to so.orderNumber, "customerName" to so.customerName, "status" to so.status,
                "deliveryDate" to so.requestedDate, "requestedDate" to so.requestedDate, "notes" to so.notes,
                "shipLine1" to so.shipLine1, "shipCity" to so.shipCity, "shipPostcode" to so.shipPostcode, "shipCountry" to so.shipCountry,
                "activeDraftShipmentId" to so.shipments.filter { it.status == "draft" }.maxByOrNull { it.sequence }?.id,
                "shippingReadiness" to readiness(so), "lines" to lineStates(so).map { lineJson(it) },
                "shipments" to so.shipments.map { shipmentJson(it) },
                "openManufacturingOrders" to linkedManufacturingOrders(so.id).filter { isOpenManufacturingStatus(it.stringOf("status")) },
            )
        }
    }

    route("GET", "/api/sales-orders/{}") { _, (id) -> detailJson(salesOrder(id)) }

    route("POST", "/api/sales-orders/{}/confirm") { req, (id) ->
        val so = salesOrder(id)
        if (so.status != "draft") throw ApiError(409, "Only draft orders can be confirmed")
        val oversold = oversell(so)
        if (oversold.isNotEmpty() && !req.bool("confirmOversell")) {
            throw ApiError(409, "This order oversells available stock", "oversell" to obj("products" to oversold))
        }
        so.status = "confirmed"
        so.updatedAt = now()
        obj("id" to so.id)
    }

    route("GET", "/api/sales-orders/{}/manufacturing-orders") { _, (id) ->
        val so = salesOrder(id)
        val lines = lineStates(so).map { state ->
            val skip = skipReason(so, state)
            obj(
                "salesOrderLineId" to state.line.id, "itemId" to state.item.id, "itemName" to state.item.name,
                "masterName" to state.item.name, "attrs" to emptyList<String>(), "itemSku" to state.item.sku,
                "quantity" to state.line.quantity, "unitName" to state.item.unit,
                "status" to if (skip == null) "will_create" else "skipped", "skipReason" to skip?.first, "skipMessage" to skip?.second,
            )
        }
        val count = lines.count { it.stringOf("status") == "will_create" }
        obj(
            "salesOrderId" to so.id, "salesOrderNumber" to so.orderNumber, "customerName" to so.customerName,
            "requestedDate" to so.requestedDate, "manufacturableLineCount" to count, "hasManufacturableLines" to (count > 0),
            "disabledReason" to if (count > 0) null else lineStates(so).firstNotNullOfOrNull { skipReason(so, it)?.second },
            "lines" to lines,
        )
    }

    route("POST", "/api/sales-orders/{}/manufacturing-orders") { req, (id) ->
        val so = salesOrder(id)
        val wanted = (req.body["salesOrderLineIds"] as? JsonArray)?.map { it.jsonPrimitive.content }.orEmpty()
        val created = mutableListOf<JsonObject>()
        val skipped = mutableListOf<JsonObject>()
        for (state in lineStates(so).filter { it.line.id in wanted }) {
            val skip = skipReason(so, state)
            if (skip != null) {
                skipped += obj("salesOrderLineId" to state.line.id, "reason" to skip.second)
                continue
            }
            // Batch products round the shortfall up to whole batches.
            val product = data.product(state.item.id)!!
            val planned = product.expectedBatchYield?.takeIf { product.manufacturingMode == "batch" }?.let { yieldPerBatch ->
                state.shortfall.divide(dec(yieldPerBatch), 0, RoundingMode.CEILING) * dec(yieldPerBatch)
            } ?: state.shortfall
            val mo = createManufacturingOrder(state.item.id, planned.str(), null) {
                requestedQuantity = state.shortfall.str()
                plannedDate = req.str("plannedDate")
                notes = req.str("notes")
                salesOrderId = so.id
                salesOrderLineId = state.line.id
            }
            data.manufacturingOrders += mo
            created += obj("salesOrderLineId" to state.line.id, "manufacturingOrderId" to mo.id, "orderNumber" to mo.orderNumber)
        }
        obj("created" to created, "skipped" to skipped)
    }

    route("POST", "/api/sales-orders/{}/shipments") { req, (id) ->
        val so = salesOrder(id)
        if (so.status !in SHIPPABLE) throw ApiError(409, "Only confirmed orders can be shipped")
        val states = lineStates(so).associateBy { it.line.id }
        val rows = req.objects("lines")
        if (rows.isEmpty()) throw ApiError(400, "A shipment needs at least one line")
        val lines = rows.mapIndexed { index, row ->
            val state = states[row.stringOf("salesOrderLineId")] ?: throw ApiError(400, "Sales order line not found")
            val quantity = dec(row.stringOf("quantity"))
            if (quantity.signum() <= 0 || quantity > state.unplanned) throw ApiError(400, "Cannot ship more than the remaining quantity")
            ShipmentLine(nextId("shl"), state.line.id, state.item.id, quantity.str(), index)
        }
        val sequence = (so.shipments.maxOfOrNull { it.sequence } ?: 0) + 1
        val shipment = Shipment(
            nextId("shp"), "${so.orderNumber}-S$sequence", sequence, fulfillmentType = req.str("fulfillmentType") ?: "delivery",
            scheduledDate = req.str("scheduledDate"), notes = req.str("notes"), lines = lines, createdAt = now(),
        )
        so.shipments = so.shipments + shipment
        obj("id" to shipment.id)
    }

    route("POST", "/api/sales-orders/{}/shipments/{}/ship") { _, (id, shipmentId) ->
        val so = salesOrder(id)
        val shipment = so.shipments.firstOrNull { it.id == shipmentId } ?: throw ApiError(404, "Shipment not found")
        if (shipment.status == "shipped") throw ApiError(409, "Shipment already shipped")
        for (line in shipment.lines) {
            val item = data.item(line.itemId)!!
            if (dec(line.quantity) > dec(item.stock)) throw ApiError(409, "Not enough ${item.name} in stock to ship")
        }
        for (line in shipment.lines) {
            val item = data.item(line.itemId)!!
            item.stock = (dec(item.stock) - dec(line.quantity)).str()
        }
        shipment.status = "shipped"
        shipment.shippedAt = now()
        val fullyShipped = lineStates(so).all { it.remaining.signum() == 0 }
        so.status = if (fullyShipped) "shipped" else "partially_shipped"
        if (fullyShipped) so.shippedAt = now()
        so.updatedAt = now()
        obj("shipmentId" to shipment.id, "orderId" to so.id, "orderShipped" to fullyShipped)
    }

    route("GET", "/api/sales-orders/{}/shipments/{}/bol") { _, (id, shipmentId) ->
        val so = salesOrder(id)
        val shipment = so.shipments.firstOrNull { it.id == shipmentId } ?: throw ApiError(404, "Shipment not found")
        val lines = listOf(
            "BILL OF LADING ${shipment.shipmentNumber}",
            "Order ${so.orderNumber}   Date ${shipment.scheduledDate ?: today()}",
            "Ship to: ${so.customerName}",
            listOfNotNull(so.shipLine1, so.shipCity, so.shipPostcode, so.shipCountry).joinToString(", "),
            "",
        ) + shipment.lines.map { line ->
            val item = data.item(line.itemId)!!
            "${line.quantity} ${item.unit}  ${item.name}${item.sku?.let { " ($it)" } ?: ""}"
        }
        Reply(200, simplePdf(lines), "application/pdf")
    }
}
