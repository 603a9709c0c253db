/*
 * Drives the execution screen of one manufacturing order, whose id comes from saved state. It
 * exposes two flows: uiState holds the screen content (Loading, Success or Error), and action
 * holds the state of the current operation (Idle, Busy, dialogs, errors and the completion
 * handoff). Each mutating call returns early while Busy, sets a tagged Busy value, calls the
 * repository, then routes the result into one or both flows. When a completion leaves the order in
 * status "completed", the linked sales order is fetched to build a handoff summary; otherwise
 * action returns to Idle.
 */
package com.qualevia.app.manufacturing

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualevia.app.core.inventory.InventoryDisposition
import com.qualevia.app.core.network.ApiResult
import com.qualevia.app.salesorders.SalesOrderRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ManufacturingExecutionViewModel @Inject constructor(
  savedStateHandle: SavedStateHandle,
  private val repository: ManufacturingRepository,
  private val salesOrderRepository: SalesOrderRepository,
) : ViewModel() {

  /**
   * Replaced with every successful detail result, so the screen always shows the latest server
   * state that was received.
   */
  private val _uiState = MutableStateFlow<ExecutionUiState>(ExecutionUiState.Loading)
  val uiState: StateFlow<ExecutionUiState> = _uiState.asStateFlow()

  /**
   * Kept apart from uiState so that a failed operation shows an error without discarding the
   * loaded content.
   */
  private val _action = MutableStateFlow<ExecutionAction>(ExecutionAction.Idle)
  val action: StateFlow<ExecutionAction> = _action.asStateFlow()

  /**
   * Throws IllegalStateException at construction if the "id" argument is absent; every repository
   * call below uses this id.
   */
  private val orderId: String = checkNotNull(savedStateHandle["id"])

  init { load() }

  /**
   * Resets to Loading first, so a failed reload replaces existing content with Error, unlike
   * refresh.
   */
  fun load() { viewModelScope.launch { _uiState.value = ExecutionUiState.Loading; handleResult(repository.getExecutionDetail(orderId)) } }

  fun refresh() {
    // Skipped for any non-Idle action, including open dialogs, errors and the handoff, not just
    // Busy.
    if (_action.value !is ExecutionAction.Idle) return
    viewModelScope.launch { handleRefreshResult(repository.getExecutionDetail(orderId)) }
  }

  fun pickIngredient(ingredientId: String) = pickIngredient(ingredientId, confirmRequirementOverride = false)

  /**
   * Sends confirmRequirementOverride = true, which is used after the user accepts a
   * PickRequirementConfirmation.
   */
  fun confirmPickRequirementOverride(ingredientId: String) =
    pickIngredient(ingredientId, confirmRequirementOverride = true)

  private fun pickIngredient(ingredientId: String, confirmRequirementOverride: Boolean) {
    // Only Busy blocks here; an open Error or dialog is simply replaced by the new Busy value.
    if (_action.value is ExecutionAction.Busy) return
    viewModelScope.launch {
      // Tags Busy with the operation and the ingredient, e.g. "pick:ing-7".
      _action.value = ExecutionAction.Busy("pick:$ingredientId")
      // The ingredientId is passed so that a Conflict carrying a shortage payload becomes a
      // confirmation prompt rather than a plain error.
      handleActionResult(
        repository.pickIngredient(
          orderId = orderId,
          ingredientId = ingredientId,
          confirmRequirementOverride = confirmRequirementOverride,
        ),
        ingredientId,
      )
    }
  }

  fun startBatch(batchId: String) {
    if (_action.value is ExecutionAction.Busy) return
    viewModelScope.launch {
      _action.value = ExecutionAction.Busy("start:${batchId}")
      // No ingredientId is passed, so any Conflict here surfaces as Error.
      handleActionResult(repository.startBatch(orderId, batchId))
    }
  }

  /** Opens the output capture dialog. */
  fun requestOutput() {
    if (_action.value is ExecutionAction.Busy) return
    // Only sets the action, with no network call; clearAction dismisses it.
    _action.value = ExecutionAction.OutputDialog
  }

  fun completeBatch(
    batchId: String,
    actualQuantity: String?,
    outputDisposition: InventoryDisposition = InventoryDisposition.Available,
    ingredientActuals: List<IngredientActualRequest> = emptyList(),
  ) {
    if (_action.value is ExecutionAction.Busy) return
    viewModelScope.launch {
      _action.value = ExecutionAction.Busy("complete:${batchId}")
      // The batch call returns the full detail, so uiState is updated from it without a second
      // fetch.
      when (val result = repository.completeBatch(orderId, batchId, actualQuantity, outputDisposition, ingredientActuals)) {
        is ApiResult.Success -> {
          _uiState.value = ExecutionUiState.Success(result.data)
          // The handoff appears only once the whole order reports "completed"; completing, say,
          // the second of three batches leaves another status and returns to Idle.
          if (result.data.status == "completed") showCompletionHandoff(result.data) else _action.value = ExecutionAction.Idle
        }
        is ApiResult.NetworkError -> _action.value = ExecutionAction.Error(result.message)
        is ApiResult.GeneralError -> _action.value = ExecutionAction.Error(result.message)
        is ApiResult.Conflict -> _action.value = ExecutionAction.Error(result.message)
        is ApiResult.Unauthorized -> _action.value = ExecutionAction.Error(result.message)
        is ApiResult.ValidationError -> _action.value = ExecutionAction.Error("Validation error")
      }
    }
  }

  /** Completes a discrete order, then reloads the detail and shows the completion handoff. */
  fun completeDiscrete(
    actualQuantity: String?,
    outputDisposition: InventoryDisposition = InventoryDisposition.Available,
    ingredientActuals: List<IngredientActualRequest> = emptyList(),
  ) {
    if (_action.value is ExecutionAction.Busy) return
    viewModelScope.launch {
      _action.value = ExecutionAction.Busy("complete-order")
      // The returned data is not used; the detail is reloaded afterwards to get the updated order.
      when (val completed = repository.complete(orderId, actualQuantity, outputDisposition, ingredientActuals)) {
        is ApiResult.Success -> {
          when (val detail = repository.getExecutionDetail(orderId)) {
            is ApiResult.Success -> { _uiState.value = ExecutionUiState.Success(detail.data); showCompletionHandoff(detail.data) }
            else -> { _action.value = ExecutionAction.Idle; handleResult(detail) }
          }
        }
        is ApiResult.NetworkError -> _action.value = ExecutionAction.Error(completed.message)
        is ApiResult.GeneralError -> _action.value = ExecutionAction.Error(completed.message)
        is ApiResult.Conflict -> _action.value = ExecutionAction.Error(completed.message)
        is ApiResult.Unauthorized -> _action.value = ExecutionAction.Error(completed.message)
        is ApiResult.ValidationError -> _action.value = ExecutionAction.Error("Validation error")
      }
    }
  }

  fun recordOutput(
    quantity: String,
    outputDisposition: InventoryDisposition = InventoryDisposition.Available,
    notes: String? = null,
    batchId: String? = null,
  ) {
    if (_action.value is ExecutionAction.Busy) return
    viewModelScope.launch {
      _action.value = ExecutionAction.Busy("record-output")
      // Unlike the other action calls, this one passes notes and an optional batchId; no
      // ingredientId is passed, so any Conflict becomes Error.
      handleActionResult(repository.recordOutput(orderId, quantity, outputDisposition, notes, batchId))
    }
  }

  fun recordOutputAndComplete(
    quantity: String,
    outputDisposition: InventoryDisposition = InventoryDisposition.Available,
    batchId: String? = null,
  ) {
    if (_action.value is ExecutionAction.Busy) return
    viewModelScope.launch {
      _action.value = ExecutionAction.Busy("complete-with-output")
      // Record the output first, then complete either the batch or the whole order.
      when (val recorded = repository.recordOutput(orderId, quantity, outputDisposition, batchId = batchId)) {
        is ApiResult.Success -> {
          // Batch completion is chosen only when the server reports mode "batch" and the caller
          // gave a batchId; batch mode with a null batchId completes the whole order.
          if (recorded.data.manufacturingMode == "batch" && batchId != null) {
            // Quantity is null because the output was just recorded. If this step fails, the
            // output stays recorded and uiState is not updated.
            when (val completed = repository.completeBatch(orderId, batchId, null, outputDisposition)) {
              is ApiResult.Success -> {
                _uiState.value = ExecutionUiState.Success(completed.data)
                if (completed.data.status == "completed") showCompletionHandoff(completed.data) else _action.value = ExecutionAction.Idle
              }
              is ApiResult.NetworkError -> _action.value = ExecutionAction.Error(completed.message)
              is ApiResult.GeneralError -> _action.value = ExecutionAction.Error(completed.message)
              is ApiResult.Conflict -> _action.value = ExecutionAction.Error(completed.message)
              is ApiResult.Unauthorized -> _action.value = ExecutionAction.Error(completed.message)
              is ApiResult.ValidationError -> _action.value = ExecutionAction.Error("Validation error")
            }
          } else {
            // Whole-order path: complete, then reload the detail as in completeDiscrete.
            when (val completed = repository.complete(orderId, null, outputDisposition)) {
              is ApiResult.Success -> {
                when (val detail = repository.getExecutionDetail(orderId)) {
                  is ApiResult.Success -> {
                    _uiState.value = ExecutionUiState.Success(detail.data)
                    showCompletionHandoff(detail.data)
                  }
                  else -> {
                    _action.value = ExecutionAction.Idle
                    handleResult(detail)
                  }
                }
              }
              is ApiResult.NetworkError -> _action.value = ExecutionAction.Error(completed.message)
              is ApiResult.GeneralError -> _action.value = ExecutionAction.Error(completed.message)
              is ApiResult.Conflict -> _action.value = ExecutionAction.Error(completed.message)
              is ApiResult.Unauthorized -> _action.value = ExecutionAction.Error(completed.message)
              is ApiResult.ValidationError -> _action.value = ExecutionAction.Error("Validation error")
            }
          }
        }
        is ApiResult.NetworkError -> _action.value = ExecutionAction.Error(recorded.message)
        is ApiResult.GeneralError -> _action.value = ExecutionAction.Error(recorded.message)
        is ApiResult.Conflict -> _action.value = ExecutionAction.Error(recorded.message)
        is ApiResult.Unauthorized -> _action.value = ExecutionAction.Error(recorded.message)
        is ApiResult.ValidationError -> _action.value = ExecutionAction.Error("Validation error")
      }
    }
  }

  fun clearAction() {
    // Only dismissible states are cleared; Busy and Idle stay as they are, so dismissing cannot
    // drop an in-flight marker.
    if (_action.value is ExecutionAction.Error || _action.value is ExecutionAction.OutputDialog ||
      _action.value is ExecutionAction.PickRequirementConfirmation || _action.value is ExecutionAction.CompletionHandoff
    ) {
      _action.value = ExecutionAction.Idle
    }
  }

  /**
   * Called while action is still Busy, and ends by setting action to either Idle or
   * CompletionHandoff.
   */
  private suspend fun showCompletionHandoff(detail: ExecutionDetail) {
    val salesOrderId = detail.salesOrderId
    // An order with no linked sales order has nothing to hand off.
    if (salesOrderId == null) {
      _action.value = ExecutionAction.Idle
      return
    }
    when (val result = salesOrderRepository.getById(salesOrderId)) {
      is ApiResult.Success -> {
        val order = result.data
        // For example, shipments with statuses shipped, draft and draft give the first draft
        // shipment and a shipped count of 1. Linked manufacturing orders are kept only in draft or
        // released status.
        _action.value = ExecutionAction.CompletionHandoff(
          order,
          order.linkedManufacturingOrders.filter { it.status == "draft" || it.status == "released" },
          order.shipments.firstOrNull { it.status == "draft" },
          order.shipments.count { it.status == "shipped" },
        )
      }
      else -> _action.value = ExecutionAction.Idle
    }
  }

  /**
   * Success clears Busy and replaces the content; every failure goes to action, so loaded content
   * is kept.
   */
  private fun handleActionResult(result: ApiResult<ExecutionDetail>, ingredientId: String? = null) {
    when (result) {
      is ApiResult.Success -> { _action.value = ExecutionAction.Idle; _uiState.value = ExecutionUiState.Success(result.data) }
      is ApiResult.Conflict -> {
        // The body is used only if it is a ShortageResponse with a non-null shortage.
        val payload = (result.body as? ShortageResponse)?.shortage
        // Both values are needed; only the pick path supplies ingredientId, so a shortage from any
        // other operation shows as Error.
        if (ingredientId != null && payload != null) {
          _action.value = ExecutionAction.PickRequirementConfirmation(ingredientId, payload)
        } else {
          _action.value = ExecutionAction.Error(result.message)
        }
      }
      is ApiResult.NetworkError -> _action.value = ExecutionAction.Error(result.message)
      is ApiResult.GeneralError -> _action.value = ExecutionAction.Error(result.message)
      is ApiResult.Unauthorized -> _action.value = ExecutionAction.Error(result.message)
      is ApiResult.ValidationError -> _action.value = ExecutionAction.Error("Validation error")
    }
  }
  /**
   * Writes only uiState and leaves action untouched; callers that were Busy reset action
   * themselves first.
   */
  private fun handleResult(result: ApiResult<ExecutionDetail>) {
    _uiState.value = when (result) {
      is ApiResult.Success -> ExecutionUiState.Success(result.data)
      is ApiResult.NetworkError -> ExecutionUiState.Error(result.message)
      is ApiResult.GeneralError -> ExecutionUiState.Error(result.message)
      is ApiResult.Conflict -> ExecutionUiState.Error(result.message)
      is ApiResult.Unauthorized -> ExecutionUiState.Error(result.message)
      is ApiResult.ValidationError -> ExecutionUiState.Error("Validation error")
    }
  }
  /**
   * A failed refresh keeps content that is already shown; it shows Error only when no Success
   * exists yet, e.g. after a failed initial load.
   */
  private fun handleRefreshResult(result: ApiResult<ExecutionDetail>) {
    when (result) {
      is ApiResult.Success -> _uiState.value = ExecutionUiState.Success(result.data)
      else -> if (_uiState.value !is ExecutionUiState.Success) handleResult(result)
    }
  }
}
