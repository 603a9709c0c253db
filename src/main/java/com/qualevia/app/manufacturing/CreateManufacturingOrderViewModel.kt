/*
 * Backs a screen for creating a manufacturing order. It exposes the form, the open picker sheet,
 * three picker lists and the submission status as separate StateFlows. Opening a picker loads its
 * list the first time it is needed. Choosing a product clears the ingredients and refills them
 * from the product's current BOM. submit validates the form, turns a batch count into a total
 * quantity, sends the request and maps the result into a status; a shortage conflict asks for
 * confirmation, and confirmShortage resends with the flag set.
 */
package com.qualevia.app.manufacturing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualevia.app.core.network.ApiResult
import com.qualevia.app.salesorders.SalesOrderListItem
import com.qualevia.app.salesorders.SalesOrderRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import java.math.BigDecimal
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class CreateManufacturingOrderViewModel @Inject constructor(
    private val manufacturingRepo: ManufacturingRepository,
    private val salesOrderRepo: SalesOrderRepository,
) : ViewModel() {

    /**
     * Holds every value that submit reads. Changes go through update with copy, so each edit
     * publishes a new snapshot to observers.
     */
    private val _form = MutableStateFlow(CreateMoFormState())
    val form: StateFlow<CreateMoFormState> = _form.asStateFlow()

    /**
     * Drives the screen's feedback. A Submitting value also makes further submit calls return
     * early.
     */
    private val _status = MutableStateFlow<CreateMoStatus>(CreateMoStatus.Idle)
    val status: StateFlow<CreateMoStatus> = _status.asStateFlow()

    /**
     * Only one sheet can be open at a time; None means every sheet is closed.
     */
    private val _sheet = MutableStateFlow<PickerSheetState>(PickerSheetState.None)
    val sheet: StateFlow<PickerSheetState> = _sheet.asStateFlow()

    // available lists, populated when the user opens a picker
    private val _products = MutableStateFlow<List<ManufacturableProductOption>>(emptyList())
    val products: StateFlow<List<ManufacturableProductOption>> = _products.asStateFlow()

    private val _materials = MutableStateFlow<List<ItemSummary>>(emptyList())
    val materials: StateFlow<List<ItemSummary>> = _materials.asStateFlow()

    private val _salesOrders = MutableStateFlow<List<SalesOrderListItem>>(emptyList())
    val salesOrders: StateFlow<List<SalesOrderListItem>> =
        _salesOrders.asStateFlow()

    // ── sheet openers ────────────────────────────────────────────────────────

    fun openProductPicker() {
        // A list is only loaded while it is empty, so a failed or empty load is retried on the
        // next open and a loaded list is reused. The sheet opens at once and the list fills in
        // when the load completes.
        if (_products.value.isEmpty()) loadProducts()
        _sheet.value = PickerSheetState.Product
    }

    fun openIngredientPicker() {
        if (_materials.value.isEmpty()) loadMaterials()
        _sheet.value = PickerSheetState.Ingredient
    }

    fun openSalesOrderPicker() {
        if (_salesOrders.value.isEmpty()) loadSalesOrders()
        _sheet.value = PickerSheetState.SalesOrder
    }

    fun openNotes() { _sheet.value = PickerSheetState.Notes }

    fun closeSheet() { _sheet.value = PickerSheetState.None }

    /**
     * Only a Success result is stored; any other result leaves the list empty and shows no error.
     */
    private fun loadProducts() {
        viewModelScope.launch {
            (manufacturingRepo.listManufacturableProducts() as? ApiResult.Success)?.let {
                _products.value = it.data
            }
        }
    }

    private fun loadMaterials() {
        viewModelScope.launch {
            (manufacturingRepo.listItems("material") as? ApiResult.Success)?.let {
                _materials.value = it.data
            }
        }
    }

    /**
     * Only orders whose status equals "confirmed", ignoring case, can be linked.
     */
    private fun loadSalesOrders() {
        viewModelScope.launch {
            (salesOrderRepo.listOrders() as? ApiResult.Success)?.let { result ->
                _salesOrders.value = result.data.filter { it.status.lowercase() == "confirmed" }
            }
        }
    }

    // ── field update functions ────────────────────────────────────────────────

    fun selectProduct(item: ManufacturableProductOption) {
        _form.update {
            // For example, mode "batch" with yield "2.5" resets the quantity field to "1" batch,
            // while a yield of "0" or a blank yield keeps whatever quantity was typed.
            val isBatchWithYield = item.manufacturingMode == "batch" &&
                toPositiveBigDecimalOrNull(item.expectedBatchYield) != null
            // Ingredients are emptied so that rows from the previous product never mix with the
            // new BOM.
            it.copy(
                productId = item.id,
                productName = item.name,
                productUnit = item.unitName,
                productManufacturingMode = item.manufacturingMode,
                expectedBatchYield = item.expectedBatchYield,
                // batch products with a known yield start at one batch
                plannedQuantity = if (isBatchWithYield) "1" else it.plannedQuantity,
                ingredients = emptyList(),
            )
        }
        _sheet.value = PickerSheetState.None
        // pre-fill ingredients from current BOM
        viewModelScope.launch {
            val capturedProductId = item.id
            val result = manufacturingRepo.getCurrentBom(capturedProductId)
            // guard against a slow BOM response overwriting a product switch
            if (_form.value.productId != capturedProductId) return@launch
            // The form keeps its empty ingredient list after a failure, and the error shows only
            // through status.
            when (result) {
                is ApiResult.Success -> {
                    // Each BOM line becomes a row with its per-unit quantity already filled in.
                    // The whole list is replaced, so rows added by hand while the BOM was loading
                    // are dropped.
                    val ingredients = result.data.map {
                        IngredientRow(
                            itemId = it.itemId,
                            itemName = it.itemName,
                            itemSku = it.itemSku,
                            unit = it.unitName,
                            quantityPerUnit = it.quantityPerUnit,
                        )
                    }
                    _form.update { it.copy(ingredients = ingredients) }
                }
                is ApiResult.NetworkError -> _status.value = CreateMoStatus.Error(result.message)
                is ApiResult.GeneralError -> _status.value = CreateMoStatus.Error(result.message)
                else -> _status.value = CreateMoStatus.Error("Failed to load product BOM")
            }
        }
    }

    fun addIngredient(item: ItemSummary) {
        val current = _form.value
        // An item already in the list is matched by itemId and is not added twice; the sheet still
        // closes, so picking it again does nothing.
        if (current.ingredients.any { it.itemId == item.id }) {
            _sheet.value = PickerSheetState.None
            return
        }
        _form.update {
            it.copy(
                ingredients = current.ingredients + IngredientRow(
                    itemId = item.id,
                    itemName = item.name,
                    itemSku = item.sku,
                    unit = item.unit,
                )
            )
        }
        _sheet.value = PickerSheetState.None
    }

    fun updateIngredientQuantity(itemId: String, quantity: String) {
        _form.update {
            it.copy(
                ingredients = it.ingredients.map {
                    // Only the row with a matching itemId changes, and an unknown id leaves the
                    // list as it was. The text is stored raw and is checked only at submit.
                    if (it.itemId == itemId) it.copy(quantityPerUnit = quantity) else it
                }
            )
        }
    }

    fun removeIngredient(itemId: String) {
        _form.update { it.copy(ingredients = it.ingredients.filter { it.itemId != itemId }) }
    }

    fun selectSalesOrder(so: SalesOrderListItem) {
        _form.update { it.copy(salesOrderId = so.id, salesOrderNumber = so.orderNumber) }
        _sheet.value = PickerSheetState.None
    }

    fun clearSalesOrder() {
        // All three link fields are cleared together, so the request carries no sales order link.
        _form.update { it.copy(salesOrderId = null, salesOrderNumber = null, salesOrderLineId = null) }
    }

    fun updatePlannedQuantity(value: String) {
        _form.update { it.copy(plannedQuantity = value) }
    }

    fun updatePlannedDate(value: String) {
        _form.update { it.copy(plannedDate = value) }
    }

    fun updateNotes(value: String) {
        _form.update { it.copy(notes = value) }
    }

    fun clearStatus() { _status.value = CreateMoStatus.Idle }

    // ── submit ────────────────────────────────────────────────────────────────

    fun confirmShortage() = submit(confirmShortage = true)

    fun submit(confirmShortage: Boolean = false) {
        // A second call while a request is in flight returns without sending anything.
        if (_status.value is CreateMoStatus.Submitting) return
        val state = _form.value
        val productId = state.productId
        if (productId == null) {
            _status.value = CreateMoStatus.Error("Select a product")
            return
        }
        // The checks run in order. The first one that fails sets an Error status and nothing is
        // sent. The wording depends on whether the product is entered in batches.
        if (state.plannedQuantity.isBlank()) {
            _status.value = CreateMoStatus.Error(
                if (state.isBatchProduct) "Enter batches" else "Enter a planned quantity"
            )
            return
        }
        if (state.ingredients.isEmpty()) {
            _status.value = CreateMoStatus.Error("Add at least one ingredient")
            return
        }
        if (state.ingredients.any { it.quantityPerUnit.isBlank() }) {
            _status.value = CreateMoStatus.Error("Fill in all ingredient quantities")
            return
        }
        // a batch order is entered in batches but the API takes a total quantity, so scale it up
        val plannedQuantity = resolvePlannedQuantity(state)
        // Only a batch product can reach this point with null, since a regular product's text is
        // passed through unchanged.
        if (plannedQuantity == null) {
            _status.value = CreateMoStatus.Error("Enter a whole number of batches")
            return
        }

        // A blank date or blank notes are sent as null rather than as empty strings.
        val request = CreateManufacturingOrderRequest(
            productId = productId,
            plannedQuantity = plannedQuantity,
            ingredients = state.ingredients.map {
                CreateMoIngredient(itemId = it.itemId, quantityPerUnit = it.quantityPerUnit)
            },
            plannedDate = state.plannedDate.ifBlank { null },
            notes = state.notes.ifBlank { null },
            salesOrderId = state.salesOrderId,
            salesOrderLineId = state.salesOrderLineId,
            confirmShortage = confirmShortage,
        )
        viewModelScope.launch {
            // The status is set here, inside the coroutine, just before the network call.
            _status.value = CreateMoStatus.Submitting
            when (val result = manufacturingRepo.create(request)) {
                is ApiResult.Success -> _status.value = CreateMoStatus.Success(result.data.id)
                is ApiResult.Conflict -> {
                    // A conflict that carries shortage data, before the user has confirmed, turns
                    // into a confirmation prompt. A conflict after confirmation, or one without
                    // shortage data, becomes a plain error, so confirming cannot loop.
                    val response = result.body as? ShortageResponse
                    val shortage = response?.shortage
                    if (shortage != null && !confirmShortage) {
                        _status.value = CreateMoStatus.ShortageConfirmation(shortage)
                    } else {
                        _status.value = CreateMoStatus.Error(result.message)
                    }
                }
                is ApiResult.NetworkError -> _status.value = CreateMoStatus.Error(result.message)
                is ApiResult.GeneralError -> _status.value = CreateMoStatus.Error(result.message)
                else -> _status.value = CreateMoStatus.Error("Failed to create manufacturing order")
            }
        }
    }

    /**
     * Turns the form's entered quantity into the total output quantity the API expects.
     * Regular products send it as-is. Batch products enter a number of batches, which is
     * multiplied by the yield-per-batch. Returns null when the batch count is not a positive
     * whole number or the yield is missing.
     */
    private fun resolvePlannedQuantity(state: CreateMoFormState): String? {
        // A regular product's quantity is returned unparsed, exactly as typed.
        if (!state.isBatchProduct) return state.plannedQuantity
        val batches = toPositiveBigDecimalOrNull(state.plannedQuantity) ?: return null
        // Checks for a whole number of batches. "3" and "3.00" have scale 0 once trailing zeros
        // are stripped, so they pass. "2.5" has scale 1 and returns null.
        if (batches.stripTrailingZeros().scale() > 0) return null
        val yieldPerBatch = toPositiveBigDecimalOrNull(state.expectedBatchYield) ?: return null
        // For example, 3 batches times a yield of "2.5" gives 7.5, which is sent as "7.5".
        return normalizeDecimal(batches.multiply(yieldPerBatch))
    }
}

/**
 * Calcula el total requerido al aplicar cantidad por lote a un número de lotes,
 * normalizado y omitiendo ceros decimales sobrantes.
 */
fun totalRequiredForBatches(quantityPerBatch: String, batchCount: String): String? {
    // For example, "0.25" per batch times "4" batches gives 1.00, which becomes "1". Either input
    // that is blank, unparseable or not above zero gives null. Unlike submit, a fractional batch
    // count is accepted here.
    val perBatch = toPositiveBigDecimalOrNull(quantityPerBatch) ?: return null
    val batches = toPositiveBigDecimalOrNull(batchCount) ?: return null
    return normalizeDecimal(perBatch.multiply(batches))
}

/**
 * Trims the text first, so "  12.0 " parses to 12.0. Null, blank, unparseable, zero and negative
 * values such as "-1" all give null.
 */
internal fun toPositiveBigDecimalOrNull(value: String?): BigDecimal? =
    value?.trim()?.takeIf { it.isNotBlank() }?.toBigDecimalOrNull()?.takeIf { it > BigDecimal.ZERO }

/**
 * toPlainString keeps the digits out of exponent form. For example, 100 strips to 1E+2 but is
 * printed as "100".
 */
internal fun normalizeDecimal(value: BigDecimal): String =
    value.stripTrailingZeros().toPlainString()
