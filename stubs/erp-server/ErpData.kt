// Stand-in for the ERP server (not the real one): its in-memory state, seeded from seed.json.
package com.qualevia.stubs.erp

import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class User(val id: String, val name: String, val email: String, val password: String, val orgIds: List<String>)

/** An archived organisation can't be made active. */
@Serializable
data class Org(val id: String, val name: String, val slug: String, val archived: Boolean = false)

@Serializable
data class Item(
    val id: String,
    val name: String,
    val sku: String? = null,
    val itemType: String,
    val category: String? = null,
    val unit: String,
    var stock: String = "0",
    var blocked: String = "0",
)

@Serializable
data class BomAlternate(val alternateItemId: String, val quantityFactor: String, val sortOrder: Int = 0)

@Serializable
data class BomComponent(
    val id: String,
    val componentId: String,
    val quantity: String,
    val sortOrder: Int = 0,
    val alternates: List<BomAlternate> = emptyList(),
)

@Serializable
data class BomRevision(val id: String, val revisionNumber: Int, val isCurrent: Boolean, val components: List<BomComponent>)

/** A product that can be made: batch products make `expectedBatchYield` per batch. */
@Serializable
data class Product(
    val itemId: String,
    val manufacturingMode: String,
    val expectedBatchYield: String? = null,
    val revisions: List<BomRevision>,
)

@Serializable
data class MoIngredient(
    val id: String,
    var itemId: String,
    var quantityPerUnit: String,
    var pickedQuantity: String = "0",
    var actualQuantity: String? = null,
    val defaultItemId: String,
    val defaultQuantityPerUnit: String,
    val alternates: List<BomAlternate> = emptyList(),
    val sortOrder: Int = 0,
)

@Serializable
data class Batch(
    val id: String,
    val batchNumber: Int,
    var status: String = "pending",
    var actualQuantity: String = "0",
    var startedAt: String? = null,
    var completedAt: String? = null,
)

@Serializable
data class ManufacturingOrder(
    val id: String,
    val orderNumber: String,
    val productId: String,
    var status: String = "draft",
    var requestedQuantity: String? = null,
    var plannedQuantity: String,
    var actualQuantity: String = "0",
    var priorityRank: Int? = null,
    var plannedDate: String? = null,
    var notes: String? = null,
    var salesOrderId: String? = null,
    var salesOrderLineId: String? = null,
    var releasedAt: String? = null,
    var completedAt: String? = null,
    var cancelledAt: String? = null,
    val createdAt: String,
    var ingredients: List<MoIngredient> = emptyList(),
    var batches: List<Batch> = emptyList(),
)

@Serializable
data class SoLine(val id: String, val itemId: String, val quantity: String, val unitPrice: String, val sortOrder: Int = 0)

@Serializable
data class ShipmentLine(val id: String, val salesOrderLineId: String, val itemId: String, val quantity: String, val sortOrder: Int = 0)

@Serializable
data class Shipment(
    val id: String,
    val shipmentNumber: String,
    val sequence: Int,
    var status: String = "draft",
    val fulfillmentType: String = "delivery",
    val scheduledDate: String? = null,
    val notes: String? = null,
    var shippedAt: String? = null,
    val lines: List<ShipmentLine>,
    val createdAt: String,
)

@Serializable
data class SalesOrder(
    val id: String,
    val orderNumber: String,
    val customerId: String,
    val customerName: String,
    var status: String = "draft",
    val requestedDate: String? = null,
    val notes: String? = null,
    val shipLine1: String? = null,
    val shipCity: String? = null,
    val shipPostcode: String? = null,
    val shipCountry: String? = null,
    val lines: List<SoLine>,
    var shipments: List<Shipment> = emptyList(),
    var shippedAt: String? = null,
    val createdAt: String,
    var updatedAt: String,
)

@Serializable
data class PoLine(
    val id: String,
    val itemId: String,
    val quantityOrdered: String,
    var quantityReceived: String = "0",
    val unitCost: String,
    val sortOrder: Int = 0,
)

@Serializable
data class PurchaseOrder(
    val id: String,
    val orderNumber: String,
    val supplierId: String,
    val supplierName: String,
    var status: String,
    val expectedDate: String? = null,
    val notes: String? = null,
    val orderedAt: String? = null,
    var receivedAt: String? = null,
    val createdAt: String,
    var updatedAt: String,
    val lines: List<PoLine>,
)

@Serializable
data class StocktakeLine(val id: String, val itemId: String, val expectedQty: String, var countedQty: String? = null)

@Serializable
data class Stocktake(
    val id: String,
    val name: String,
    val scope: String,
    var status: String = "draft",
    val notes: String? = null,
    val createdAt: String,
    var completedAt: String? = null,
    val lines: List<StocktakeLine>,
)

/** Everything the server knows; seed.json has this shape. */
@Serializable
data class ErpData(
    val users: List<User>,
    val orgs: List<Org>,
    val items: MutableList<Item>,
    val products: List<Product>,
    val manufacturingOrders: MutableList<ManufacturingOrder> = mutableListOf(),
    val salesOrders: MutableList<SalesOrder> = mutableListOf(),
    val purchaseOrders: MutableList<PurchaseOrder> = mutableListOf(),
    val stocktakes: MutableList<Stocktake> = mutableListOf(),
) {
    fun item(id: String): Item? = items.firstOrNull { it.id == id }
    fun product(itemId: String): Product? = products.firstOrNull { it.itemId == itemId }

    companion object {
        val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

        fun load(text: String): ErpData = json.decodeFromString(serializer(), text)

        fun seed(): ErpData = load(
            ErpData::class.java.getResourceAsStream("/seed.json")?.bufferedReader()?.readText()
                ?: error("seed.json is not on the class path"),
        )
    }
}

// Quantities travel as decimal strings.
fun dec(value: String?): BigDecimal = value?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
fun BigDecimal.str(): String = if (signum() == 0) "0" else stripTrailingZeros().toPlainString()
fun BigDecimal.money(): String = setScale(2, RoundingMode.HALF_UP).toPlainString()
