// Stand-in for the ERP server (not the real one): purchase orders and receiving into stock.
package com.qualevia.stubs.erp

import java.math.BigDecimal
import kotlinx.serialization.json.JsonObject

private fun ErpServer.purchaseOrder(id: String): PurchaseOrder =
    data.purchaseOrders.firstOrNull { it.id == id } ?: throw ApiError(404, "Purchase order not found")

private fun ErpServer.poSummary(po: PurchaseOrder): JsonObject = obj(
    "id" to po.id, "orderNumber" to po.orderNumber, "supplierId" to po.supplierId, "supplierName" to po.supplierName,
    "status" to po.status, "expectedDate" to po.expectedDate, "notes" to po.notes, "orderedAt" to po.orderedAt,
    "receivedAt" to po.receivedAt, "createdAt" to po.createdAt, "updatedAt" to po.updatedAt,
    "totalAmount" to po.lines.fold(BigDecimal.ZERO) { acc, l -> acc + dec(l.quantityOrdered) * dec(l.unitCost) }.money(),
    "itemSummary" to po.lines.joinToString(", ") { "${it.quantityOrdered} × ${data.item(it.itemId)!!.name}" },
)

fun ErpServer.purchasingRoutes() {
    route("GET", "/api/purchase-orders") { _, _ -> data.purchaseOrders.map { poSummary(it) } }

    route("GET", "/api/purchase-orders/{}") { _, (id) ->
        val po = purchaseOrder(id)
        JsonObject(poSummary(po) + obj("lines" to po.lines.sortedBy { it.sortOrder }.map { line ->
            val item = data.item(line.itemId)!!
            obj(
                "id" to line.id, "itemId" to item.id, "itemName" to item.name, "itemSku" to item.sku,
                "purchaseUnitName" to item.unit, "stockingUnitName" to item.unit, "quantityOrdered" to line.quantityOrdered,
                "quantityReceived" to line.quantityReceived,
                "quantityRemaining" to (dec(line.quantityOrdered) - dec(line.quantityReceived)).str(),
                "unitCost" to line.unitCost, "lineTotal" to (dec(line.quantityOrdered) * dec(line.unitCost)).money(),
                "sortOrder" to line.sortOrder,
            )
        }))
    }

    // Every line is checked before any stock moves, so a bad line leaves the order untouched.
    route("POST", "/api/purchase-orders/{}/receive") { req, (id) ->
        val po = purchaseOrder(id)
        if (po.status != "ordered" && po.status != "partial") throw ApiError(409, "Only ordered or partially received purchase orders can be received")
        val rows = req.objects("lines")
        if (rows.isEmpty()) throw ApiError(400, "Enter at least one received quantity")
        val receipts = rows.map { row ->
            val line = po.lines.firstOrNull { it.id == row.stringOf("lineId") } ?: throw ApiError(400, "Purchase order line not found")
            val quantity = dec(row.stringOf("quantityReceived"))
            if (quantity.signum() <= 0) throw ApiError(400, "Received quantity must be greater than 0")
            if (quantity > dec(line.quantityOrdered) - dec(line.quantityReceived)) throw ApiError(400, "Cannot receive more than remaining quantity")
            Triple(line, quantity, row.stringOf("disposition"))
        }
        for ((line, quantity, disposition) in receipts) {
            val item = data.item(line.itemId)!!
            when (disposition) {
                "available" -> item.stock = (dec(item.stock) + quantity).str()
                "blocked" -> item.blocked = (dec(item.blocked) + quantity).str()
            }
            line.quantityReceived = (dec(line.quantityReceived) + quantity).str()
        }
        val complete = po.lines.all { dec(it.quantityReceived) >= dec(it.quantityOrdered) }
        po.status = if (complete) "received" else "partial"
        if (complete) po.receivedAt = now()
        po.updatedAt = now()
        obj("id" to po.id)
    }
}
