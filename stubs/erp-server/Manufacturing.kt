// Stand-in for the ERP server (not the real one): manufacturing orders, BOMs, picking and output.
package com.qualevia.stubs.erp

import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.serialization.json.JsonObject

private val OPEN_MO = setOf("draft", "released")

fun ErpServer.manufacturingOrder(id: String): ManufacturingOrder =
    data.manufacturingOrders.firstOrNull { it.id == id } ?: throw ApiError(404, "Manufacturing order not found")

private fun ErpServer.item(id: String): Item = data.item(id) ?: throw ApiError(404, "Item not found")

/** Batch orders plan whole batches of the product's yield; their BOM quantities are per batch. */
private fun ErpServer.batchCount(mo: ManufacturingOrder): BigDecimal? {
    val product = data.product(mo.productId)
    if (product?.manufacturingMode != "batch") return null
    return dec(mo.plannedQuantity).divide(dec(product.expectedBatchYield), 0, RoundingMode.CEILING)
}

private fun ErpServer.plannedFor(mo: ManufacturingOrder, ing: MoIngredient): BigDecimal =
    dec(ing.quantityPerUnit).multiply(batchCount(mo) ?: dec(mo.plannedQuantity))

private fun ErpServer.remainingFor(mo: ManufacturingOrder, ing: MoIngredient): BigDecimal =
    (plannedFor(mo, ing) - dec(ing.pickedQuantity)).max(BigDecimal.ZERO)

/** Ingredients whose remaining need is more than the stock on hand. */
private fun ErpServer.shortage(mo: ManufacturingOrder, ingredients: List<MoIngredient> = mo.ingredients): List<JsonObject> =
    ingredients.mapNotNull { ing ->
        val item = item(ing.itemId)
        val needed = remainingFor(mo, ing)
        val available = dec(item.stock)
        if (needed <= available) null else obj(
            "itemId" to item.id, "itemName" to item.name, "unitName" to item.unit,
            "needed" to needed.toDouble(), "available" to available.toDouble(), "shortage" to (needed - available).toDouble(),
        )
    }

private fun shortageError(lines: List<JsonObject>) =
    ApiError(409, "Insufficient stock", "shortage" to obj("ingredients" to lines))

private fun ErpServer.alternatesJson(alternates: List<BomAlternate>) = alternates.sortedBy { it.sortOrder }.map { alt ->
    val item = item(alt.alternateItemId)
    obj(
        "itemId" to item.id, "itemName" to item.name, "itemSku" to item.sku, "itemType" to item.itemType,
        "unitName" to item.unit, "quantityFactor" to alt.quantityFactor, "sortOrder" to alt.sortOrder,
    )
}

private fun ErpServer.salesLink(mo: ManufacturingOrder): Pair<String?, String?> {
    val so = data.salesOrders.firstOrNull { it.id == mo.salesOrderId }
    return so?.orderNumber to so?.customerName
}

private fun ErpServer.listJson(mo: ManufacturingOrder): JsonObject {
    val product = item(mo.productId)
    val (soNumber, customer) = salesLink(mo)
    return obj(
        "id" to mo.id, "orderNumber" to mo.orderNumber, "productName" to product.name, "productSku" to product.sku,
        "salesOrderNumber" to soNumber, "salesCustomerName" to customer, "requestedQuantity" to mo.requestedQuantity,
        "plannedQuantity" to mo.plannedQuantity, "actualQuantity" to mo.actualQuantity, "unitName" to product.unit,
        "plannedDate" to mo.plannedDate, "priorityRank" to mo.priorityRank, "status" to mo.status,
        "createdAt" to mo.createdAt, "completedAt" to mo.completedAt,
    )
}

private fun ErpServer.detailJson(mo: ManufacturingOrder): JsonObject {
    val product = item(mo.productId)
    val (soNumber, customer) = salesLink(mo)
    return obj(
        "id" to mo.id, "orderNumber" to mo.orderNumber, "productId" to product.id, "productName" to product.name,
        "productSku" to product.sku, "salesOrderId" to mo.salesOrderId, "salesOrderLineId" to mo.salesOrderLineId,
        "salesOrderNumber" to soNumber, "salesCustomerName" to customer, "unitName" to product.unit, "status" to mo.status,
        "manufacturingMode" to data.product(mo.productId)?.manufacturingMode,
        "expectedBatchYield" to data.product(mo.productId)?.expectedBatchYield,
        "requestedQuantity" to mo.requestedQuantity, "plannedQuantity" to mo.plannedQuantity,
        "actualQuantity" to mo.actualQuantity, "priorityRank" to mo.priorityRank, "plannedDate" to mo.plannedDate,
        "notes" to mo.notes, "releasedAt" to mo.releasedAt, "completedAt" to mo.completedAt,
        "cancelledAt" to mo.cancelledAt, "createdAt" to mo.createdAt,
        "ingredients" to mo.ingredients.map { ing ->
            val item = item(ing.itemId)
            val default = item(ing.defaultItemId)
            obj(
                "id" to ing.id, "itemId" to item.id, "itemName" to item.name, "itemSku" to item.sku,
                "itemType" to item.itemType, "unitName" to item.unit, "quantityPerUnit" to ing.quantityPerUnit,
                "plannedQuantity" to plannedFor(mo, ing).str(), "actualQuantity" to ing.actualQuantity,
                "defaultItemId" to default.id, "defaultItemName" to default.name, "defaultItemSku" to default.sku,
                "defaultUnitName" to default.unit, "defaultQuantityPerUnit" to ing.defaultQuantityPerUnit,
                "alternates" to alternatesJson(ing.alternates),
            )
        },
        "producedLot" to if (mo.status == "completed") {
            obj("lotId" to "lot-${mo.id}", "lotNumber" to "LOT-${mo.orderNumber}", "quantity" to mo.actualQuantity)
        } else null,
    )
}

private fun ErpServer.canComplete(mo: ManufacturingOrder) =
    mo.status == "released" && batchCount(mo) == null && mo.ingredients.all { remainingFor(mo, it).signum() == 0 }

private fun ErpServer.executionJson(mo: ManufacturingOrder): JsonObject {
    val product = data.product(mo.productId)
    val yieldPerBatch = product?.expectedBatchYield
    val picked = mo.ingredients.count { remainingFor(mo, it).signum() == 0 }
    val current = mo.batches.firstOrNull { it.status == "in_progress" }
    val batchJson = { b: Batch ->
        obj(
            "id" to b.id, "batchNumber" to b.batchNumber, "status" to b.status, "plannedQuantity" to yieldPerBatch,
            "actualQuantity" to b.actualQuantity, "startedAt" to b.startedAt, "completedAt" to b.completedAt,
        )
    }
    return JsonObject(
        detailJson(mo) + obj(
            "numberOfBatches" to batchCount(mo)?.toInt(),
            "pickProgressStatus" to when (picked) {
                0 -> "not_started"
                mo.ingredients.size -> "picked"
                else -> "partially_picked"
            },
            "canComplete" to canComplete(mo),
            "currentBatchId" to current?.id,
            "currentBatch" to current?.let(batchJson),
            "batches" to mo.batches.map(batchJson),
            "ingredients" to mo.ingredients.sortedBy { it.sortOrder }.map { ing ->
                val item = item(ing.itemId)
                val remaining = remainingFor(mo, ing)
                obj(
                    "id" to ing.id, "itemId" to item.id, "itemName" to item.name, "itemSku" to item.sku,
                    "itemType" to item.itemType, "unitName" to item.unit, "quantityPerUnit" to ing.quantityPerUnit,
                    "plannedQuantity" to plannedFor(mo, ing).str(), "pickedQuantity" to ing.pickedQuantity,
                    "remainingQuantity" to remaining.str(), "pickStatus" to if (remaining.signum() == 0) "picked" else "pending",
                    "actualQuantity" to ing.actualQuantity, "sortOrder" to ing.sortOrder,
                )
            },
        ),
    )
}

/** Output goes to available or blocked stock; rejected output is not stocked. */
private fun ErpServer.stockOutput(mo: ManufacturingOrder, quantity: BigDecimal, disposition: String?) {
    val product = item(mo.productId)
    when (disposition ?: "available") {
        "available" -> product.stock = (dec(product.stock) + quantity).str()
        "blocked" -> product.blocked = (dec(product.blocked) + quantity).str()
    }
    mo.actualQuantity = (dec(mo.actualQuantity) + quantity).str()
}

private fun ErpServer.finish(mo: ManufacturingOrder) {
    mo.status = "completed"
    mo.completedAt = now()
}

/** The BOM rows of a product's current revision (else its first), as order ingredients. */
private fun ErpServer.currentRevision(productId: String): BomRevision? =
    data.product(productId)?.revisions?.let { revisions -> revisions.firstOrNull { it.isCurrent } ?: revisions.firstOrNull() }

private fun ErpServer.ingredientsFrom(productId: String, requested: List<JsonObject>?): List<MoIngredient> {
    val components = currentRevision(productId)?.components.orEmpty().sortedBy { it.sortOrder }
    if (requested == null) {
        return components.map {
            MoIngredient(nextId("ing"), it.componentId, it.quantity, defaultItemId = it.componentId,
                defaultQuantityPerUnit = it.quantity, alternates = it.alternates, sortOrder = it.sortOrder)
        }
    }
    return requested.mapIndexed { index, row ->
        val itemId = row.stringOf("itemId")
        item(itemId)
        val quantity = row.stringOf("quantityPerUnit")
        if (dec(quantity).signum() <= 0) throw ApiError(400, "Ingredient quantities must be greater than 0")
        val component = components.firstOrNull { c -> c.componentId == itemId || c.alternates.any { it.alternateItemId == itemId } }
        MoIngredient(
            nextId("ing"), itemId, quantity, defaultItemId = component?.componentId ?: itemId,
            defaultQuantityPerUnit = component?.quantity ?: quantity, alternates = component?.alternates.orEmpty(), sortOrder = index,
        )
    }
}

fun JsonObject.stringOf(key: String): String =
    (this[key] as? kotlinx.serialization.json.JsonPrimitive)?.content ?: throw ApiError(400, "$key is required")

/** A new draft order; batch products get one pending batch per yield. */
fun ErpServer.createManufacturingOrder(
    productId: String,
    plannedQuantity: String,
    requested: List<JsonObject>?,
    configure: ManufacturingOrder.() -> Unit = {},
): ManufacturingOrder {
    if (data.product(productId) == null) throw ApiError(400, "Product is not manufacturable")
    if (dec(plannedQuantity).signum() <= 0) throw ApiError(400, "Planned quantity must be greater than 0")
    val number = data.manufacturingOrders.size + 1
    val mo = ManufacturingOrder(
        id = nextId("mo"), orderNumber = "MO-%04d".format(number + 1000), productId = productId,
        plannedQuantity = plannedQuantity, createdAt = now(), ingredients = ingredientsFrom(productId, requested),
    ).apply(configure)
    mo.batches = (1..(batchCount(mo)?.toInt() ?: 0)).map { Batch(nextId("batch"), it) }
    return mo
}

fun ErpServer.manufacturingRoutes() {
    route("GET", "/api/manufacturing-orders") { _, _ -> data.manufacturingOrders.map { listJson(it) } }
    route("GET", "/api/manufacturing-orders/{}") { _, (id) -> detailJson(manufacturingOrder(id)) }
    route("GET", "/api/manufacturing-orders/{}/execution") { _, (id) -> executionJson(manufacturingOrder(id)) }

    route("POST", "/api/manufacturing-orders") { req, _ ->
        val ingredients = req.objects("ingredients")
        if (ingredients.isEmpty()) throw ApiError(400, "Add at least one ingredient")
        val mo = createManufacturingOrder(req.str("productId") ?: throw ApiError(400, "productId is required"), req.str("plannedQuantity").orEmpty(), ingredients) {
            plannedDate = req.str("plannedDate")
            priorityRank = req.str("priorityRank")?.toIntOrNull()
            notes = req.str("notes")
            salesOrderId = req.str("salesOrderId")
            salesOrderLineId = req.str("salesOrderLineId")
        }
        val short = shortage(mo)
        if (short.isNotEmpty() && !req.bool("confirmShortage")) throw shortageError(short)
        data.manufacturingOrders += mo
        obj("id" to mo.id)
    }

    route("PUT", "/api/manufacturing-orders/{}") { req, (id) ->
        val mo = manufacturingOrder(id)
        if (mo.status != "draft") throw ApiError(409, "Only draft orders can be changed")
        val rows = req.objects("ingredients")
        if (rows.isEmpty()) throw ApiError(400, "Add at least one ingredient")
        val planned = req.str("plannedQuantity").orEmpty()
        if (dec(planned).signum() <= 0) throw ApiError(400, "Planned quantity must be greater than 0")
        // Rows come back in the order they were sent out, so each keeps its default and alternates.
        mo.ingredients = rows.mapIndexed { index, row ->
            val itemId = row.stringOf("itemId")
            item(itemId)
            mo.ingredients.getOrNull(index)?.copy(itemId = itemId, quantityPerUnit = row.stringOf("quantityPerUnit"))
                ?: ingredientsFrom(mo.productId, listOf(row)).single()
        }
        mo.plannedQuantity = planned
        mo.plannedDate = req.str("plannedDate")
        mo.priorityRank = req.str("priorityRank")?.toIntOrNull()
        mo.notes = req.str("notes")
        mo.salesOrderId = req.str("salesOrderId")
        mo.salesOrderLineId = req.str("salesOrderLineId")
        obj("id" to mo.id)
    }

    route("POST", "/api/manufacturing-orders/{}/release") { req, (id) ->
        val mo = manufacturingOrder(id)
        if (mo.status != "draft") throw ApiError(409, "Only draft orders can be released")
        val short = shortage(mo)
        if (short.isNotEmpty() && !req.bool("confirmShortage")) throw shortageError(short)
        mo.status = "released"
        mo.releasedAt = now()
        obj("id" to mo.id)
    }

    route("POST", "/api/manufacturing-orders/{}/cancel") { _, (id) ->
        val mo = manufacturingOrder(id)
        if (mo.status !in OPEN_MO) throw ApiError(409, "Only draft or released orders can be cancelled")
        mo.status = "cancelled"
        mo.cancelledAt = now()
        obj("id" to mo.id)
    }

    route("POST", "/api/manufacturing-orders/{}/ingredients/{}/pick") { req, (id, ingredientId) ->
        val mo = manufacturingOrder(id)
        if (mo.status != "released") throw ApiError(409, "Only released orders can be picked")
        val ing = mo.ingredients.firstOrNull { it.id == ingredientId } ?: throw ApiError(404, "Ingredient not found")
        val short = shortage(mo, listOf(ing))
        if (short.isNotEmpty() && !req.bool("confirmRequirementOverride")) throw shortageError(short)
        val item = item(ing.itemId)
        val remaining = remainingFor(mo, ing)
        item.stock = (dec(item.stock) - remaining).max(BigDecimal.ZERO).str()
        ing.pickedQuantity = (dec(ing.pickedQuantity) + remaining).str()
        obj("id" to ing.id)
    }

    route("POST", "/api/manufacturing-orders/{}/outputs") { req, (id) ->
        val mo = manufacturingOrder(id)
        if (mo.status != "released") throw ApiError(409, "Output can only be recorded on a released order")
        val quantity = dec(req.str("quantity"))
        if (quantity.signum() <= 0) throw ApiError(400, "Quantity must be greater than 0")
        stockOutput(mo, quantity, req.str("outputDisposition"))
        obj("id" to mo.id)
    }

    route("POST", "/api/manufacturing-orders/{}/complete") { req, (id) ->
        val mo = manufacturingOrder(id)
        if (!canComplete(mo)) throw ApiError(409, "Pick every ingredient of a released order before completing it")
        val actual = req.str("actualQuantity")?.let(::dec)
            ?: dec(mo.actualQuantity).takeIf { it.signum() > 0 } ?: dec(mo.plannedQuantity)
        val extra = actual - dec(mo.actualQuantity)
        if (extra.signum() > 0) stockOutput(mo, extra, req.str("outputDisposition"))
        for (row in req.objects("ingredientActuals")) {
            mo.ingredients.firstOrNull { it.id == row.stringOf("ingredientId") }?.actualQuantity = row.stringOf("actualConsumedQuantity")
        }
        finish(mo)
        obj("id" to mo.id)
    }

    route("POST", "/api/manufacturing-orders/{}/batches/{}/start") { _, (id, batchId) ->
        val mo = manufacturingOrder(id)
        val batch = mo.batches.firstOrNull { it.id == batchId } ?: throw ApiError(404, "Batch not found")
        if (mo.status != "released" || batch.status != "pending") throw ApiError(409, "This batch can't be started")
        batch.status = "in_progress"
        batch.startedAt = now()
        obj("id" to batch.id)
    }

    route("POST", "/api/manufacturing-orders/{}/batches/{}/outputs") { req, (id, batchId) ->
        val mo = manufacturingOrder(id)
        val batch = mo.batches.firstOrNull { it.id == batchId } ?: throw ApiError(404, "Batch not found")
        if (batch.status != "in_progress") throw ApiError(409, "Start the batch before recording output")
        val quantity = dec(req.str("quantity"))
        if (quantity.signum() <= 0) throw ApiError(400, "Quantity must be greater than 0")
        stockOutput(mo, quantity, req.str("outputDisposition"))
        batch.actualQuantity = (dec(batch.actualQuantity) + quantity).str()
        obj("id" to batch.id)
    }

    route("POST", "/api/manufacturing-orders/{}/batches/{}/complete") { req, (id, batchId) ->
        val mo = manufacturingOrder(id)
        val batch = mo.batches.firstOrNull { it.id == batchId } ?: throw ApiError(404, "Batch not found")
        if (batch.status != "in_progress") throw ApiError(409, "Only a started batch can be completed")
        // Without a quantity the batch makes what was recorded on it, else its planned yield.
        val actual = req.str("actualQuantity")?.let(::dec)
            ?: dec(batch.actualQuantity).takeIf { it.signum() > 0 } ?: dec(data.product(mo.productId)?.expectedBatchYield)
        val extra = actual - dec(batch.actualQuantity)
        if (extra.signum() > 0) stockOutput(mo, extra, req.str("outputDisposition"))
        batch.actualQuantity = actual.str()
        batch.status = "completed"
        batch.completedAt = now()
        if (mo.batches.all { it.status == "completed" }) finish(mo)
        obj("id" to batch.id)
    }

    route("GET", "/api/items") { req, _ ->
        data.items.filter { req.query["itemType"] == null || it.itemType == req.query["itemType"] }.map {
            obj("id" to it.id, "name" to it.name, "sku" to it.sku, "itemType" to it.itemType, "unit" to it.unit, "category" to it.category)
        }
    }

    route("GET", "/api/manufacturing-products") { _, _ ->
        data.products.map { product ->
            val item = item(product.itemId)
            obj(
                "id" to item.id, "name" to item.name, "sku" to item.sku, "unitName" to item.unit,
                "manufacturingMode" to product.manufacturingMode, "expectedBatchYield" to product.expectedBatchYield,
                "bom" to currentRevision(product.itemId)?.components.orEmpty().sortedBy { it.sortOrder }.map { c ->
                    val component = item(c.componentId)
                    obj(
                        "itemId" to component.id, "itemName" to component.name, "itemSku" to component.sku,
                        "itemType" to component.itemType, "unitName" to component.unit, "quantityPerUnit" to c.quantity,
                        "defaultQuantityPerUnit" to c.quantity, "alternates" to alternatesJson(c.alternates),
                    )
                },
            )
        }
    }

    route("GET", "/api/items/{}/bom-revisions") { _, (itemId) ->
        data.product(itemId)?.revisions.orEmpty().map { revision ->
            obj(
                "id" to revision.id, "productId" to itemId, "revisionNumber" to revision.revisionNumber,
                "isCurrent" to revision.isCurrent,
                "components" to revision.components.map { c ->
                    val component = item(c.componentId)
                    obj(
                        "id" to c.id, "componentId" to component.id, "componentName" to component.name,
                        "componentSku" to component.sku, "componentItemType" to component.itemType,
                        "unitName" to component.unit, "quantity" to c.quantity, "sortOrder" to c.sortOrder,
                        "alternates" to c.alternates.map { alt ->
                            val a = item(alt.alternateItemId)
                            obj(
                                "alternateItemId" to a.id, "alternateItemName" to a.name, "alternateItemSku" to a.sku,
                                "alternateItemType" to a.itemType, "unitName" to a.unit,
                                "quantityFactor" to alt.quantityFactor, "sortOrder" to alt.sortOrder,
                            )
                        },
                    )
                },
            )
        }
    }
}

/** Open manufacturing orders of a sales order, as the sales endpoints show them. */
fun ErpServer.linkedManufacturingOrders(salesOrderId: String) = data.manufacturingOrders.filter { it.salesOrderId == salesOrderId }.map {
    val product = item(it.productId)
    obj(
        "id" to it.id, "orderNumber" to it.orderNumber, "status" to it.status, "productName" to product.name,
        "productSku" to product.sku, "plannedQuantity" to it.plannedQuantity, "unitName" to product.unit,
    )
}

fun isOpenManufacturingStatus(status: String) = status in OPEN_MO
