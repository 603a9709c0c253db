/*
 * Holds the state of one stocktake's count screen, keyed by the "id" saved-state argument. load
 * fetches the stocktake through the repository and turns each line into an edit state inside
 * uiState; updateCount and updateSearchQuery rewrite that Success state and do nothing while it is
 * Loading or Error. saveDraft and complete send only dirty lines and report progress through the
 * separate actionState, so a failed action leaves the loaded lines on screen. A conflict from
 * completion asks for confirmation, after which confirmComplete retries with confirmStale set.
 */
package com.qualevia.app.stocktakes

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualevia.app.core.network.ApiResult
import java.util.Locale
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class StocktakeDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: StocktakeRepository,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException during construction when the argument is absent,
     * so every later call can rely on a non-null id.
     */
    private val id: String = checkNotNull(savedStateHandle["id"])

    private val _uiState = MutableStateFlow<StocktakeDetailUiState>(StocktakeDetailUiState.Loading)
    val uiState: StateFlow<StocktakeDetailUiState> = _uiState.asStateFlow()

    /**
     * Kept apart from uiState so an action error or progress state never replaces the loaded
     * lines.
     */
    private val _actionState = MutableStateFlow<StocktakeActionState>(StocktakeActionState.Idle)
    val actionState: StateFlow<StocktakeActionState> = _actionState.asStateFlow()

    init {
        load()
    }

    private fun load(unsaved: List<CountLine> = emptyList()) {
        viewModelScope.launch {
            // Preserve any loaded search query across a reload (e.g. after a save refresh).
            val previousQuery = (_uiState.value as? StocktakeDetailUiState.Success)?.searchQuery.orEmpty()
            // Must come after previousQuery is read, because Loading carries no query and reading
            // afterwards would always give an empty string.
            _uiState.value = StocktakeDetailUiState.Loading
            when (val result = repository.getById(id)) {
                is ApiResult.Success -> {
                    val stocktake = result.data
                    // Every line starts clean, showing its stored count or an empty field when
                    // none has been recorded; an [unsaved] count stays, dirty against the stored one.
                    _uiState.value = StocktakeDetailUiState.Success(
                        stocktake = stocktake,
                        lineStates = stocktake.lines.map { line ->
                            val stored = line.countedQty ?: ""
                            // Example: stored "5" with an unsaved "7" gives count "7" and dirty;
                            // an unsaved null count gives "", dirty against "5" but clean when
                            // nothing was stored.
                            val count = unsaved.find { it.lineId == line.id }?.let { it.countedQty.orEmpty() } ?: stored
                            StocktakeLineState(
                                line = line,
                                currentCount = count,
                                isDirty = count != stored,
                            )
                        },
                        searchQuery = previousQuery,
                    )
                }
                is ApiResult.NetworkError -> {
                    _uiState.value = StocktakeDetailUiState.Error(result.message)
                }
                is ApiResult.GeneralError -> {
                    _uiState.value = StocktakeDetailUiState.Error(result.message)
                }
                else -> {
                    // Reached by any other ApiResult variant, such as Conflict.
                    _uiState.value = StocktakeDetailUiState.Error("Failed to load stocktake")
                }
            }
        }
    }

    /**
     * Dirtiness is measured against the stored count, so typing the original value back clears the
     * flag; an unknown lineId still emits an unchanged copy.
     */
    fun updateCount(lineId: String, value: String) {
        val current = _uiState.value as? StocktakeDetailUiState.Success ?: return
        val updated = current.lineStates.map { lineState ->
            if (lineState.line.id == lineId) {
                lineState.copy(
                    currentCount = value,
                    isDirty = value != (lineState.line.countedQty ?: ""),
                )
            } else {
                lineState
            }
        }
        _uiState.value = current.copy(lineStates = updated)
    }

    fun updateSearchQuery(query: String) {
        val current = _uiState.value as? StocktakeDetailUiState.Success ?: return
        _uiState.value = current.copy(searchQuery = query)
    }

    /**
     * False whenever the screen is not in Success.
     */
    val hasDirtyLines: Boolean
        get() = (_uiState.value as? StocktakeDetailUiState.Success)?.lineStates?.any { it.isDirty } == true

    /**
     * Blank text, including spaces only, is sent as null; any other text is sent exactly as typed,
     * so " 5" against a stored "5" is dirty and sent with its space.
     */
    private fun dirtyCountLines(current: StocktakeDetailUiState.Success): List<CountLine> {
        return current.lineStates
            .filter { it.isDirty }
            .map { CountLine(lineId = it.line.id, countedQty = it.currentCount.takeIf { q -> q.isNotBlank() }) }
    }

    fun saveDraft() {
        val current = _uiState.value as? StocktakeDetailUiState.Success ?: return
        val dirtyLines = dirtyCountLines(current)
        // With nothing dirty, no request is made and actionState is left as it was.
        if (dirtyLines.isEmpty()) return

        viewModelScope.launch {
            _actionState.value = StocktakeActionState.Saving
            when (val result = repository.updateCounts(id, dirtyLines)) {
                is ApiResult.Success -> {
                    // load() starts its own coroutine and returns at once, so Idle is set before
                    // the reload finishes. The reload resets every line to clean but those edited
                    // while the save was in flight, which were not sent.
                    val unsent = (_uiState.value as? StocktakeDetailUiState.Success)
                        ?.let { dirtyCountLines(it) - dirtyLines.toSet() }
                    load(unsent.orEmpty())
                    _actionState.value = StocktakeActionState.Idle
                }
                is ApiResult.NetworkError -> {
                    // The lines stay dirty in uiState, so a later saveDraft sends them again.
                    _actionState.value = StocktakeActionState.Error(result.message)
                }
                is ApiResult.GeneralError -> {
                    _actionState.value = StocktakeActionState.Error(result.message)
                }
                else -> {
                    _actionState.value = StocktakeActionState.Error("Failed to save draft")
                }
            }
        }
    }

    fun complete(confirmStale: Boolean = false) {
        viewModelScope.launch {
            // Save any unsaved dirty counts first
            val current = _uiState.value as? StocktakeDetailUiState.Success
            // This pre-save neither sets Saving nor reloads, so the lines remain dirty afterwards
            // and a later confirmComplete saves them again.
            if (current != null && current.lineStates.any { it.isDirty }) {
                val dirtyLines = dirtyCountLines(current)
                // Any result but Success stops completion, so no entered count is left unsaved.
                when (repository.updateCounts(id, dirtyLines)) {
                    !is ApiResult.Success -> {
                        _actionState.value = StocktakeActionState.Error(
                            "Failed to save counts before completing",
                        )
                        return@launch
                    }
                    else -> Unit // continue to complete
                }
            }

            _actionState.value = StocktakeActionState.Completing
            // The first attempt passes false; only confirmComplete passes true.
            when (val result = repository.complete(id, confirmStale)) {
                is ApiResult.Success -> {
                    _actionState.value = StocktakeActionState.Completed
                }
                is ApiResult.Conflict -> {
                    // A body of another type, or none, yields StaleConfirmation(null).
                    val body = result.body as? StaleStocktakeResponse
                    _actionState.value = StocktakeActionState.StaleConfirmation(body?.stale)
                }
                is ApiResult.NetworkError -> {
                    _actionState.value = StocktakeActionState.Error(result.message)
                }
                is ApiResult.GeneralError -> {
                    _actionState.value = StocktakeActionState.Error(result.message)
                }
                else -> {
                    _actionState.value = StocktakeActionState.Error("Failed to complete stocktake")
                }
            }
        }
    }

    fun confirmComplete() {
        complete(confirmStale = true)
    }

    fun clearActionState() {
        // Resets a shown error, confirmation or completion so the same state is not handled twice.
        _actionState.value = StocktakeActionState.Idle
    }
}

/**
 * Case-insensitive match against a line's item name, code (SKU), or id. Blank query matches every line.
 */
internal fun StocktakeLineState.matchesSearch(query: String): Boolean {
    // Locale.US keeps lowercasing independent of the device language. The trimmed query is one
    // substring, not split into words: " ABC " becomes "abc" and matches SKU "XABCZ", while "red
    // box" matches only that exact phrase.
    val terms = query.trim().lowercase(Locale.US)
    if (terms.isEmpty()) return true
    // listOfNotNull skips a missing name or SKU rather than matching against "null".
    return listOfNotNull(line.itemName, line.itemSku, line.itemId)
        .any { it.lowercase(Locale.US).contains(terms) }
}
