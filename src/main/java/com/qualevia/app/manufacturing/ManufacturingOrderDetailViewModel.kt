/*
 * Drives the detail screen for one manufacturing order, identified by the "id" navigation
 * argument. The order is held in uiState, while release, complete, cancel and ingredient swaps
 * report their progress and outcome through a separate actionState. Each successful action
 * replaces the displayed order with the order the repository returns, because load runs only from
 * init. A third flow holds the ingredient whose material sheet is open. The top-level
 * materialOptionsFor builds the default-plus-alternates choices that both decide whether that
 * sheet may open and fill it, scaling alternate quantities through multiplyQuantity.
 */
package com.qualevia.app.manufacturing

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualevia.app.core.inventory.InventoryDisposition
import com.qualevia.app.core.network.ApiResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.math.RoundingMode

@HiltViewModel
class ManufacturingOrderDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: ManufacturingRepository
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException during construction if the saved state has no
     * "id", so every later repository call can rely on it.
     */
    private val id: String = checkNotNull(savedStateHandle["id"])

    private val _uiState = MutableStateFlow<ManufacturingDetailUiState>(ManufacturingDetailUiState.Loading)
    val uiState: StateFlow<ManufacturingDetailUiState> = _uiState.asStateFlow()

    /**
     * This is kept apart from uiState so that a failed action can show an error while the loaded
     * order stays on screen.
     */
    private val _actionState = MutableStateFlow<ActionState>(ActionState.Idle)
    val actionState: StateFlow<ActionState> = _actionState.asStateFlow()

    /**
     * A null value means no ingredient sheet is open; a non-null value names the ingredient being
     * edited.
     */
    private val _ingredientChangeSheet = MutableStateFlow<ManufacturingIngredient?>(null)
    val ingredientChangeSheet: StateFlow<ManufacturingIngredient?> = _ingredientChangeSheet.asStateFlow()

    init {
        load()
    }

    /**
     * This sets Loading before each fetch. Any ApiResult other than Success, NetworkError or
     * GeneralError falls to the generic message.
     */
    private fun load() {
        viewModelScope.launch {
            _uiState.value = ManufacturingDetailUiState.Loading
            when (val result = repository.getById(id)) {
                is ApiResult.Success -> {
                    _uiState.value = ManufacturingDetailUiState.Success(result.data)
                }
                is ApiResult.NetworkError -> {
                    _uiState.value = ManufacturingDetailUiState.Error(result.message)
                }
                is ApiResult.GeneralError -> {
                    _uiState.value = ManufacturingDetailUiState.Error(result.message)
                }
                else -> {
                    _uiState.value = ManufacturingDetailUiState.Error("Failed to load order")
                }
            }
        }
    }

    /**
     * A Conflict counts as a stock shortage only when its body casts to ShortageResponse with a
     * non-null shortage. In that case the UI receives ShortageConfirmation and can call
     * confirmRelease; any other conflict shows its message.
     */
    fun release() {
        viewModelScope.launch {
            _actionState.value = ActionState.Loading
            when (val result = repository.release(id)) {
                is ApiResult.Success -> {
                    _actionState.value = ActionState.Success("Order released")
                    _uiState.value = ManufacturingDetailUiState.Success(result.data)
                }
                is ApiResult.Conflict -> {
                    val shortage = (result.body as? ShortageResponse)?.shortage
                    if (shortage != null) {
                        _actionState.value = ActionState.ShortageConfirmation(shortage)
                    } else {
                        _actionState.value = ActionState.Error(result.message)
                    }
                }
                is ApiResult.NetworkError -> {
                    _actionState.value = ActionState.Error(result.message)
                }
                is ApiResult.GeneralError -> {
                    _actionState.value = ActionState.Error(result.message)
                }
                else -> {
                    _actionState.value = ActionState.Error("Failed to release order")
                }
            }
        }
    }

    fun confirmRelease() {
        viewModelScope.launch {
            _actionState.value = ActionState.Loading
            // The second argument true is the only difference from release. A Conflict here gets
            // no shortage handling and ends in the else branch with the generic message.
            when (val result = repository.release(id, true)) {
                is ApiResult.Success -> {
                    _actionState.value = ActionState.Success("Order released")
                    _uiState.value = ManufacturingDetailUiState.Success(result.data)
                }
                is ApiResult.NetworkError -> {
                    _actionState.value = ActionState.Error(result.message)
                }
                is ApiResult.GeneralError -> {
                    _actionState.value = ActionState.Error(result.message)
                }
                else -> {
                    _actionState.value = ActionState.Error("Failed to release order")
                }
            }
        }
    }

    /**
     * actualQuantity is passed to the repository as typed, without parsing or validation here. The
     * output disposition defaults to Available.
     */
    fun complete(
        actualQuantity: String,
        outputDisposition: InventoryDisposition = InventoryDisposition.Available
    ) {
        viewModelScope.launch {
            _actionState.value = ActionState.Loading
            when (val result = repository.complete(id, actualQuantity, outputDisposition)) {
                is ApiResult.Success -> {
                    _actionState.value = ActionState.Success("Order completed")
                    _uiState.value = ManufacturingDetailUiState.Success(result.data)
                }
                is ApiResult.NetworkError -> {
                    _actionState.value = ActionState.Error(result.message)
                }
                is ApiResult.GeneralError -> {
                    _actionState.value = ActionState.Error(result.message)
                }
                else -> {
                    _actionState.value = ActionState.Error("Failed to complete order")
                }
            }
        }
    }

    /** Opens the confirmation sheet — actual cancel fires from [confirmCancel]. */
    fun requestCancel() {
        // This makes no network call; it only overwrites whatever action state is current,
        // including a pending error or success.
        _actionState.value = ActionState.CancelConfirmation
    }

    fun confirmCancel() {
        viewModelScope.launch {
            _actionState.value = ActionState.Loading
            when (val result = repository.cancel(id)) {
                is ApiResult.Success -> {
                    _actionState.value = ActionState.Success("Order cancelled")
                    _uiState.value = ManufacturingDetailUiState.Success(result.data)
                }
                is ApiResult.NetworkError -> {
                    _actionState.value = ActionState.Error(result.message)
                }
                is ApiResult.GeneralError -> {
                    _actionState.value = ActionState.Error(result.message)
                }
                else -> {
                    _actionState.value = ActionState.Error("Failed to cancel order")
                }
            }
        }
    }

    /**
     * The sheet opens only when an order is loaded, its status equals "draft" ignoring case, and
     * materialOptionsFor returns options. The last check needs the default item id, name and
     * quantity to be present. Any failed guard returns silently.
     */
    fun requestIngredientChange(ingredient: ManufacturingIngredient) {
        val order = (_uiState.value as? ManufacturingDetailUiState.Success)?.order ?: return
        if (!order.status.equals("draft", ignoreCase = true)) return
        if (materialOptionsFor(ingredient).isEmpty()) return
        _ingredientChangeSheet.value = ingredient
    }

    fun closeIngredientChange() {
        _ingredientChangeSheet.value = null
    }

    /**
     * The draft check runs again because the order may have changed between opening the sheet and
     * picking an option.
     */
    fun selectIngredientMaterial(ingredientId: String, option: IngredientMaterialOption) {
        val order = (_uiState.value as? ManufacturingDetailUiState.Success)?.order ?: return
        if (!order.status.equals("draft", ignoreCase = true)) return
        // The update request rebuilds the whole ingredient list from the current order.
        // requestedQuantity is used when present, with plannedQuantity as the fallback, and the
        // other order fields are copied unchanged.
        val request = UpdateManufacturingOrderRequest(
            order.requestedQuantity ?: order.plannedQuantity,
            order.ingredients.map { ingredient ->
                if (ingredient.id == ingredientId) {
                    // Only the ingredient whose id matches takes the chosen item and its scaled
                    // quantity.
                    CreateMoIngredient(
                        itemId = option.itemId,
                        quantityPerUnit = option.quantityPerUnit
                    )
                } else {
                    // Every other ingredient is resent with its current item and quantity, so it
                    // stays as it was.
                    CreateMoIngredient(
                        itemId = ingredient.itemId,
                        quantityPerUnit = ingredient.quantityPerUnit
                    )
                }
            },
            order.plannedDate,
            priorityRank = order.priorityRank,
            notes = order.notes,
            salesOrderId = order.salesOrderId,
            salesOrderLineId = order.salesOrderLineId
        )
        viewModelScope.launch {
            // The sheet is cleared before the request, so it closes whatever the outcome.
            _ingredientChangeSheet.value = null
            _actionState.value = ActionState.Loading
            when (val result = repository.update(id, request)) {
                is ApiResult.Success -> {
                    _actionState.value = ActionState.Success("Ingredient updated")
                    _uiState.value = ManufacturingDetailUiState.Success(result.data)
                }
                is ApiResult.NetworkError -> {
                    _actionState.value = ActionState.Error(result.message)
                }
                is ApiResult.GeneralError -> {
                    _actionState.value = ActionState.Error(result.message)
                }
                else -> {
                    _actionState.value = ActionState.Error("Failed to update ingredient")
                }
            }
        }
    }

    /**
     * The UI calls this after it has shown a Success or Error, so the same message is not shown
     * again.
     */
    fun clearActionState() {
        _actionState.value = ActionState.Idle
    }
}

/**
 * Les choix de matière disponibles pour un ingrédient d'une commande de fabrication :
 * la matière par défaut de l'ingrédient en premier, puis ses équivalents. La quantité
 * de chaque équivalent est la quantité par défaut multipliée par son facteur.
 * Renvoie une liste vide si la matière par défaut est incomplète.
 */
fun materialOptionsFor(ingredient: ManufacturingIngredient): List<IngredientMaterialOption> {
    // Each of the three required default fields ends the function with an empty list when it is
    // null, while the SKU and unit name may be null.
    val defaultItemId = ingredient.defaultItemId ?: return emptyList()
    val defaultItemName = ingredient.defaultItemName ?: return emptyList()
    val defaultQuantity = ingredient.defaultQuantityPerUnit ?: return emptyList()
    val default = IngredientMaterialOption(
        itemId = defaultItemId,
        itemName = defaultItemName,
        itemSku = ingredient.defaultItemSku,
        unitName = ingredient.defaultUnitName,
        quantityPerUnit = defaultQuantity,
        isDefault = true,
    )
    // Alternates keep their source order after the default. Every alternate's quantity is derived
    // from the default quantity, not from its own value.
    val equivalents = ingredient.alternates.map { equivalent ->
        IngredientMaterialOption(
            itemId = equivalent.itemId,
            itemName = equivalent.itemName,
            itemSku = equivalent.itemSku,
            unitName = equivalent.unitName,
            quantityPerUnit = multiplyQuantity(defaultQuantity, equivalent.quantityFactor),
            isDefault = false,
        )
    }
    return listOf(default) + equivalents
}

/**
 * If either string fails to parse as BigDecimal, the default quantity is returned unchanged. An
 * alternate with an unreadable factor therefore shows the default amount.
 */
private fun multiplyQuantity(quantity: String, factor: String): String {
    val ingredientQuantity = quantity.toBigDecimalOrNull() ?: return quantity
    val ratio = factor.toBigDecimalOrNull() ?: return quantity
    // The result is rounded half-up to four decimals, and then trailing zeros are dropped. For
    // example, "1" × "0.12345" gives 0.1235, and "4" × "2.5" gives 10.0000. stripTrailingZeros
    // turns that into 1E+1, and toPlainString prints it as "10".
    return ingredientQuantity.multiply(ratio).setScale(4, RoundingMode.HALF_UP)
        .stripTrailingZeros().toPlainString()
}
