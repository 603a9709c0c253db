// Stand-in for the ERP server (not the real one): stocktakes, counts and the stale-stock check.
package com.qualevia.stubs.erp

import kotlinx.serialization.json.JsonObject

private fun ErpServer.stocktake(id: String): Stocktake =
    data.stocktakes.firstOrNull { it.id == id } ?: throw ApiError(404, "Stocktake not found")

/** all | material | product | <type>:category:<Category> */
private fun ErpServer.itemsInScope(scope: String): List<Item> {
    val parts = scope.split(":", limit = 3)
    return when {
        scope == "all" -> data.items
        parts.size == 3 && parts[1] == "category" ->
            data.items.filter { it.itemType == parts[0] && it.category.equals(parts[2], ignoreCase = true) }
        else -> data.items.filter { it.itemType == scope }
    }
}

private fun ErpServer.stocktakeSummary(st: Stocktake): JsonObject = obj(
    "id" to st.id, "name" to st.name, "scope" to st.scope, "status" to st.status, "notes" to st.notes,
    "itemCount" to st.lines.size, "countedCount" to st.lines.count { it.countedQty != null },
    "varianceCount" to st.lines.count { it.countedQty != null && dec(it.countedQty).compareTo(dec(it.expectedQty)) != 0 },
    "completedAt" to st.completedAt, "createdAt" to st.createdAt,
)

fun ErpServer.stocktakeRoutes() {
    route("GET", "/api/stocktakes") { _, _ -> data.stocktakes.sortedByDescending { it.createdAt }.map { stocktakeSummary(it) } }

    route("GET", "/api/stocktakes/{}") { _, (id) ->
        val st = stocktake(id)
        JsonObject(stocktakeSummary(st) + obj("lines" to st.lines.map { line ->
            val item = data.item(line.itemId)!!
            obj(
                "id" to line.id, "itemId" to item.id, "itemName" to item.name, "itemSku" to item.sku, "itemType" to item.itemType,
                "unitName" to item.unit, "expectedQty" to line.expectedQty, "countedQty" to line.countedQty,
                "varianceQty" to line.countedQty?.let { (dec(it) - dec(line.expectedQty)).str() },
            )
        }))
    }

    // Each line keeps the stock the item had when the stocktake was created.
    route("POST", "/api/stocktakes") { req, _ ->
        val name = req.str("name")?.trim().orEmpty()
        if (name.isEmpty()) throw ApiError(400, "Name is required")
        val scope = req.str("scope") ?: throw ApiError(400, "Scope is required")
        val items = itemsInScope(scope)
        if (items.isEmpty()) throw ApiError(400, "No items in this scope")
        val st = Stocktake(
            nextId("st"), name, scope, notes = req.str("notes"), createdAt = now(),
            lines = items.map { StocktakeLine(nextId("stl"), it.id, it.stock) },
        )
        data.stocktakes += st
        obj("id" to st.id)
    }

    route("PUT", "/api/stocktakes/{}") { req, (id) ->
        val st = stocktake(id)
        if (st.status != "draft") throw ApiError(409, "Only draft stocktakes can be counted")
        for (row in req.objects("lines")) {
            val line = st.lines.firstOrNull { it.id == row.stringOf("lineId") } ?: throw ApiError(400, "Stocktake line not found")
            val counted = (row["countedQty"] as? kotlinx.serialization.json.JsonPrimitive)?.takeIf { it.isString }?.content
            if (counted != null && (counted.toBigDecimalOrNull()?.signum() ?: -1) < 0) throw ApiError(400, "Counts must be 0 or more")
            line.countedQty = counted
        }
        obj("id" to st.id)
    }

    route("POST", "/api/stocktakes/{}/complete") { req, (id) ->
        val st = stocktake(id)
        if (st.status != "draft") throw ApiError(409, "This stocktake is already completed")
        val stale = st.lines.mapNotNull { line ->
            val item = data.item(line.itemId)!!
            if (dec(item.stock).compareTo(dec(line.expectedQty)) == 0) null else obj(
                "lineId" to line.id, "itemId" to item.id, "itemName" to item.name, "unitName" to item.unit,
                "expectedQty" to line.expectedQty, "currentQty" to item.stock, "countedQty" to line.countedQty.orEmpty(),
            )
        }
        if (stale.isNotEmpty() && !req.bool("confirmStale")) {
            throw ApiError(409, "Stock movement detected", "stale" to obj("items" to stale))
        }
        for (line in st.lines) {
            line.countedQty?.let { data.item(line.itemId)!!.stock = dec(it).str() }
        }
        st.status = "completed"
        st.completedAt = now()
        obj("id" to st.id)
    }
}
