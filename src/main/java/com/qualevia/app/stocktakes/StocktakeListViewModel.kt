/*
 * Holds the stocktake list screen state and exposes it as read-only StateFlows backed by private
 * MutableStateFlows. Construction starts two independent coroutines: one loads the stocktake list
 * and one loads the scope option groups. Each repository call yields an ApiResult, which is mapped
 * to a Success or Error state. Reloading only switches back to Loading when no list has been shown
 * yet; otherwise the current list stays visible while isRefreshing is true. Creation has its own
 * state, so a failed create does not disturb the list.
 */
package com.qualevia.app.stocktakes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.qualevia.app.core.debug.PerfLog
import com.qualevia.app.core.network.ApiResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class StocktakeListViewModel @Inject constructor(
    private val repository: StocktakeRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow<StocktakeListUiState>(StocktakeListUiState.Loading)
    val uiState: StateFlow<StocktakeListUiState> = _uiState.asStateFlow()

    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    private val _createState = MutableStateFlow<CreateStocktakeState>(CreateStocktakeState.Idle)
    val createState: StateFlow<CreateStocktakeState> = _createState.asStateFlow()
    /**
     * Starts with the built-in groups so the scope picker has options before, or without, a
     * successful fetch.
     */
    private val _scopeOptionGroups = MutableStateFlow(defaultStocktakeScopeOptionGroups)
    val scopeOptionGroups: StateFlow<List<StocktakeScopeOptionGroup>> = _scopeOptionGroups.asStateFlow()

    init {
        load()
        loadScopeOptions()
    }

    fun refresh() {
        load()
    }

    /**
     * A blank or whitespace-only note is sent as null. onCreated runs only on success and receives
     * result.data, after the create state returns to Idle. Failures leave an Error with the
     * result's message, or a fixed text for other result types.
     */
    fun create(name: String, scope: String, notes: String?, onCreated: (String) -> Unit) {
        viewModelScope.launch {
            _createState.value = CreateStocktakeState.Loading
            when (val result = repository.create(CreateStocktakeRequest(name = name, scope = scope, notes = notes?.takeIf { it.isNotBlank() }))) {
                is ApiResult.Success -> {
                    _createState.value = CreateStocktakeState.Idle
                    onCreated(result.data)
                }
                is ApiResult.NetworkError -> _createState.value = CreateStocktakeState.Error(result.message)
                is ApiResult.GeneralError -> _createState.value = CreateStocktakeState.Error(result.message)
                else -> _createState.value = CreateStocktakeState.Error("Failed to create stocktake")
            }
        }
    }

    private fun load() {
        viewModelScope.launch {
            // Chooses between a full load and a refresh from the current state. After an Error or
            // during Loading, the screen shows Loading again. After a Success, the old list stays
            // and only isRefreshing changes.
            val refresh = _uiState.value is StocktakeListUiState.Success
            PerfLog.mark("StocktakeListViewModel.load start refresh=$refresh")
            if (refresh) _isRefreshing.value = true else _uiState.value = StocktakeListUiState.Loading
            val result = PerfLog.measureSuspend("StocktakeRepository.list") { repository.list() }
            when (result) {
                is ApiResult.Success -> {
                    _uiState.value = StocktakeListUiState.Success(result.data)
                    PerfLog.mark("StocktakeListViewModel.load success count=${result.data.size}")
                }
                is ApiResult.NetworkError -> _uiState.value = StocktakeListUiState.Error(result.message)
                is ApiResult.GeneralError -> _uiState.value = StocktakeListUiState.Error(result.message)
                else -> _uiState.value = StocktakeListUiState.Error("Failed to load stocktakes")
            }
            // Cleared after every outcome, including errors, so a spinner started by a refresh
            // never stays on.
            _isRefreshing.value = false
        }
    }

    private fun loadScopeOptions() {
        viewModelScope.launch {
            // Any non-success result restores the default groups, replacing options from an
            // earlier successful fetch.
            when (val result = repository.listScopeOptions()) {
                is ApiResult.Success -> _scopeOptionGroups.value = result.data
                else -> _scopeOptionGroups.value = defaultStocktakeScopeOptionGroups
            }
        }
    }
}
