/*
 * Renders the stocktake detail screen in Compose, collecting two ViewModel flows and routing them
 * into a scaffold with a count list and a bottom action bar. uiState supplies the stocktake, its
 * per-line count states, the search query and the filtered lines; actionState drives the save and
 * complete spinners, an error snackbar, back navigation on completion and a stale-stock dialog.
 * Completing takes two steps: the confirmation dialog calls complete(), and a StaleConfirmation
 * action state later opens a second dialog whose confirm button calls confirmComplete(). Count
 * edits pass from each row's filtered input through onCountChange to updateCount with the line id,
 * and search text goes to updateSearchQuery.
 */
package com.qualevia.app.stocktakes

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.qualevia.app.core.ui.ConfirmationDialog
import com.qualevia.app.core.ui.ErrorScreen
import com.qualevia.app.core.ui.LoadingScreen
import com.qualevia.app.core.ui.StatusBadge
import com.qualevia.app.core.ui.theme.SpaceGrotesk
import com.qualevia.app.core.ui.theme.TitaniumBackground
import com.qualevia.app.core.ui.theme.TitaniumContainerLow
import com.qualevia.app.core.ui.theme.TitaniumOnPrimary
import com.qualevia.app.core.ui.theme.TitaniumOnSurface
import com.qualevia.app.core.ui.theme.TitaniumOnSurfaceVariant
import com.qualevia.app.core.ui.theme.TitaniumOutline
import com.qualevia.app.core.ui.theme.TitaniumPrimary
import com.qualevia.app.core.ui.theme.TitaniumSurface
import com.qualevia.app.core.ui.theme.TitaniumWell

/**
 * Entry point for Stocktake Detail.
 * Collects the ViewModel state, shows the completion and stale-stock dialogs
 * and delegates rendering to [StocktakeDetailContent].
 * @param onNavigateBack Callback to pop back stack.
 * @param viewModel ViewModel injected via Hilt.
 */
@Composable
fun StocktakeDetailScreen(
    onNavigateBack: () -> Unit,
    viewModel: StocktakeDetailViewModel = hiltViewModel(),
) {
    // uiState decides what the body shows (loading, error or the list), while actionState below is
    // read separately so save and complete progress can change without reloading the stocktake.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // collectAsStateWithLifecycle stops collecting while the screen is below the STARTED lifecycle
    // state, so action changes are observed only while the screen is visible.
    val actionState by viewModel.actionState.collectAsStateWithLifecycle()
    // Created once per composition and handed to StocktakeDetailContent, so the snackbar shown by
    // the effect below appears in that scaffold's SnackbarHost.
    val snackbarHostState = remember { SnackbarHostState() }

    // Held in remember rather than rememberSaveable, so an open completion dialog is not restored
    // after the activity is recreated.
    var showCompleteDialog by remember { mutableStateOf(false) }

    // Navigate back on completion; show errors in a snackbar, then reset the action state.
    LaunchedEffect(actionState) {
        // Copied into a local val because a delegated state property cannot be smart cast, and the
        // Error branch needs currentState.message.
        when (val currentState = actionState) {
            is StocktakeActionState.Completed -> {
                // Completed leaves the action state as it is; the screen simply leaves, so if the
                // back navigation does nothing, the effect does not run again for the same state.
                onNavigateBack()
            }

            is StocktakeActionState.Error -> {
                // showSnackbar suspends until the message is dismissed or times out. If
                // actionState changes first, the keyed effect is cancelled and restarted, which
                // also drops the snackbar.
                snackbarHostState.showSnackbar(currentState.message)
                // Runs only after the snackbar finishes, so the reset waits for the message. A
                // later error then reaches the effect as a new key instead of matching the one
                // already handled.
                viewModel.clearActionState()
            }

            else -> {}
        }
    }

    // The dialog only hides itself and calls complete(). Any stale-stock check that follows
    // reaches the screen through actionState, not through this dialog.
    if (showCompleteDialog) {
        ConfirmationDialog(
            title = "Complete Stocktake",
            message = "This will apply all counts to live stock. Continue?",
            confirmText = "Complete",
            onConfirm = {
                showCompleteDialog = false
                viewModel.complete()
            },
            onDismiss = { showCompleteDialog = false },
        )
    }

    // Confirmation required when stock has changed since the snapshot was taken.
    if (actionState is StocktakeActionState.StaleConfirmation) {
        // The cast is repeated because actionState is delegated and cannot be smart cast by the
        // is-check above.
        val payload = (actionState as StocktakeActionState.StaleConfirmation).payload
        // Both dismissing and cancelling call clearActionState, so the dialog closes only when the
        // action state moves off StaleConfirmation. Confirming calls confirmComplete instead of
        // complete.
        AlertDialog(
            onDismissRequest = { viewModel.clearActionState() },
            confirmButton = {
                TextButton(onClick = { viewModel.confirmComplete() }) {
                    Text(text = "CONFIRM AND COMPLETE")
                }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.clearActionState() }) {
                    Text(text = "CANCEL")
                }
            },
            title = { Text(text = "Stock movement detected") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(
                        text = "Some stock has changed since the snapshot was taken.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = TitaniumOnSurfaceVariant,
                    )
                    // The payload and its items may be null. In that case, or when the list is
                    // empty, the dialog shows only the introductory sentence.
                    val staleItems = payload?.items
                    if (!staleItems.isNullOrEmpty()) {
                        // Each stale item becomes one line. For example, an item named Bolts with
                        // expectedQty 10 and currentQty 8 reads "• Bolts: snapshot 10, current 8".
                        staleItems.forEach { item ->
                            Text(
                                text = "• ${item.itemName}: snapshot ${item.expectedQty}, current ${item.currentQty}",
                                style = MaterialTheme.typography.bodySmall,
                                color = TitaniumOnSurface,
                            )
                        }
                    }
                }
            },
            containerColor = TitaniumContainerLow,
        )
    }

    // onComplete only opens the confirmation dialog, so completion always goes through that dialog
    // first.
    StocktakeDetailContent(
        uiState = uiState,
        actionState = actionState,
        onNavigateBack = onNavigateBack,
        onSearchQueryChange = { viewModel.updateSearchQuery(it) },
        onCountChange = { lineId, value -> viewModel.updateCount(lineId, value) },
        onSaveDraft = { viewModel.saveDraft() },
        onComplete = { showCompleteDialog = true },
        snackbarHostState = snackbarHostState,
    )
}

/**
 * Scaffold for the stocktake detail: top bar with the stocktake name,
 * loading/error/success routing for the body, and an action bar
 * (save draft / complete) shown only while the stocktake is a draft.
 */
@Composable
fun StocktakeDetailContent(
    uiState: StocktakeDetailUiState,
    actionState: StocktakeActionState,
    onNavigateBack: () -> Unit,
    onSearchQueryChange: (String) -> Unit,
    onCountChange: (lineId: String, count: String) -> Unit,
    onSaveDraft: () -> Unit,
    onComplete: () -> Unit,
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
) {
    // Loading and Error states have no stocktake, so the title falls back to "Stocktake" until
    // data arrives.
    val title = (uiState as? StocktakeDetailUiState.Success)?.stocktake?.name ?: "Stocktake"
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = title) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = TitaniumContainerLow,
                    scrolledContainerColor = TitaniumContainerLow,
                ),
            )
        },
        bottomBar = {
            val success = uiState as? StocktakeDetailUiState.Success
            if (success != null && success.stocktake.status == "draft") {
                // The action bar appears only when status equals the exact string "draft". For any
                // other status value the scaffold has no bottom bar. hasDirty is true when at
                // least one line has an unsaved edit.
                val hasDirty = success.lineStates.any { it.isDirty }
                // The two flags are derived from the one actionState, so at most one of them is
                // true at a time. Each flag disables both buttons in StocktakeActionBar.
                val isSaving = actionState is StocktakeActionState.Saving
                val isCompleting = actionState is StocktakeActionState.Completing
                StocktakeActionBar(
                    hasDirty = hasDirty,
                    isSaving = isSaving,
                    isCompleting = isCompleting,
                    onSaveDraft = onSaveDraft,
                    onComplete = onComplete,
                )
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = TitaniumBackground,
    ) { innerPadding ->
        when (uiState) {
            is StocktakeDetailUiState.Loading -> LoadingScreen()
            is StocktakeDetailUiState.Error -> ErrorScreen(uiState.message)
            is StocktakeDetailUiState.Success -> {
                // innerPadding from the Scaffold keeps the list clear of the top app bar and the
                // bottom action bar when that bar is present.
                StocktakeDetailBody(
                    detail = uiState.stocktake,
                    lineStates = uiState.lineStates,
                    visibleLineStates = uiState.visibleLineStates,
                    searchQuery = uiState.searchQuery,
                    onSearchQueryChange = onSearchQueryChange,
                    onCountChange = onCountChange,
                    modifier = Modifier.padding(innerPadding),
                )
            }
        }
    }
}

/**
 * Body for completed stocktake view and draft editing.
 */
@Composable
private fun StocktakeDetailBody(
    detail: StocktakeDetail,
    lineStates: List<StocktakeLineState>,
    visibleLineStates: List<StocktakeLineState>,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onCountChange: (String, String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The Column fills the padded area and paints the background, so the screen colour shows
    // behind short lists.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(TitaniumBackground),
    ) {
        // weight(1f) makes the list take the remaining height of the Column. The test tag lets UI
        // tests find the scrollable list, and the 24 dp bottom padding leaves space after the last
        // row.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .testTag("Stocktake item list"),
            contentPadding = PaddingValues(bottom = 24.dp),
            content = StocktakeDetailListContent(
                lineStates = lineStates,
                visibleLineStates = visibleLineStates,
                stocktake = detail,
                searchQuery = searchQuery,
                onSearchQueryChange = onSearchQueryChange,
                onCountChange = onCountChange,
            ),
        )
    }
}

/** The detail list: hero, progress, search, then the (searched) count lines. */
internal fun LazyListScope.buildStocktakeDetailList(
    lineStates: List<StocktakeLineState>,
    visibleLineStates: List<StocktakeLineState>,
    stocktake: StocktakeDetail,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    onCountChange: (String, String) -> Unit,
) {
    // ── Hero card ──
    item(content = stocktakeHeroItem(stocktake))

    // Spacer between hero and progress
    item { Spacer(modifier = Modifier.height(16.dp)) }

    // ── Progress block ──
    // Progress uses every line, not visibleLineStates, so searching never changes the
    // counted/total figures.
    item(content = stocktakeProgressItem(lineStates))

    // Fixed spacers are separate list items, so they scroll with the content instead of padding
    // any one card.
    item { Spacer(modifier = Modifier.height(16.dp)) }

    // ── Search ──
    item(content = stocktakeSearchItem(searchQuery, onSearchQueryChange))
    // A smaller 8 dp gap separates the search bar from the first count row or empty-state message.
    item { Spacer(modifier = Modifier.height(8.dp)) }

    // The empty stocktake case is checked before the filtered case. A stocktake with no lines
    // therefore reads "No items in this stocktake." rather than a search message, even when the
    // query is not empty.
    if (lineStates.isEmpty()) {
        item {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 32.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "No items in this stocktake.",
                    style = MaterialTheme.typography.bodyLarge,
                    color = TitaniumOnSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
            }
        }
    } else if (visibleLineStates.isEmpty()) {
        // This is reached only when lines exist but the query filtered all of them out, for
        // example a query matching no name or SKU.
        item {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 32.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "No items match your search.",
                    style = MaterialTheme.typography.bodyLarge,
                    color = TitaniumOnSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
            }
        }
    } else {
        // Keys are taken from each line's id, so a row keeps its item identity and scroll position
        // as the search filter adds or removes rows. Lazy lists reject duplicate keys, so line ids
        // must be unique within visibleLineStates.
        items(
            count = visibleLineStates.size,
            key = StocktakeItemKey({ it.line.id }, visibleLineStates),
            itemContent = stocktakeLineItem(visibleLineStates, onCountChange),
        )
    }
}

/**
 * Renders a single-line search field with a leading icon, a placeholder and a clear button. It is
 * controlled: it shows query as passed in and reports every edit through onQueryChange.
 */
@Composable
internal fun StocktakeItemSearchBar(
    query: String,
    onQueryChange: (String) -> Unit,
) {
    // The focus manager hides the keyboard both on the keyboard's search action and after the
    // clear button is tapped.
    val focusManager = LocalFocusManager.current
    // Modifier order matters here: the first padding is an outer margin, then the background and
    // border are drawn, and the second padding insets the content inside the border.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .heightIn(min = 48.dp)
            .background(TitaniumSurface)
            .border(1.5.dp, TitaniumOutline)
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = TitaniumOnSurface,
        )
        // weight(1f) lets the text field take all width left after the icon, keeping the clear
        // button pinned to the end.
        Box(modifier = Modifier.weight(1f)) {
            BasicTextField(
                value = query,
                onValueChange = onQueryChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics { contentDescription = "Stocktake item search" },
                textStyle = TextStyle(
                    color = TitaniumOnSurface,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = SpaceGrotesk,
                ),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { focusManager.clearFocus() }),
                singleLine = true,
                cursorBrush = SolidColor(TitaniumPrimary),
                decorationBox = { inner ->
                    // Placeholder while the query is empty
                    if (query.isEmpty()) {
                        // The placeholder is drawn in the decoration box under the real field and
                        // disappears as soon as query has any character.
                        Text(
                            text = "Search items or SKU",
                            style = TextStyle(
                                color = TitaniumOnSurfaceVariant,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = SpaceGrotesk,
                            ),
                        )
                    }
                    inner()
                },
            )
        }
        // The clear button exists only while there is text. Tapping it sends an empty query and
        // removes focus, which also closes the keyboard.
        if (query.isNotEmpty()) {
            IconButton(
                onClick = {
                    onQueryChange("")
                    focusManager.clearFocus()
                },
                modifier = Modifier.size(24.dp),
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Clear search",
                )
            }
        }
    }
}

/**
 * Shows the stocktake name, its scope label and a status badge above a divider. The label and
 * badge text come from stocktakeScopeLabel and stocktakeDisplayStatus.
 */
@Composable
internal fun StocktakeHero(detail: StocktakeDetail) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(TitaniumSurface)
            .padding(horizontal = 20.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Weighting the text column lets a long name wrap inside it instead of pushing the
            // status badge off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = detail.name,
                    style = MaterialTheme.typography.headlineMedium,
                    color = TitaniumOnSurface,
                )
                Text(
                    text = stocktakeScopeLabel(detail.scope),
                    style = MaterialTheme.typography.bodyMedium,
                    color = TitaniumOnSurfaceVariant,
                )
            }
            StatusBadge(stocktakeDisplayStatus(detail.status))
        }
        Spacer(modifier = Modifier.height(4.dp))
        HorizontalDivider(thickness = 1.dp, color = TitaniumOutline)
    }
}

@Composable
internal fun ProgressBlock(lineStates: List<StocktakeLineState>) {
    // total counts every line passed in, whether or not it has been counted.
    val total = lineStates.size
    // A line counts as counted when currentCount has any non-whitespace character, so a field
    // holding only spaces is treated as uncounted.
    val counted = lineStates.count { it.currentCount.isNotBlank() }
    val dirtyCount = lineStates.count { it.isDirty }
    // For example, 3 counted of 12 gives 0.25. With no lines, progress is 0f instead of dividing
    // zero by zero, which would give NaN.
    val progress = if (total > 0) counted.toFloat() / total else 0f

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(TitaniumSurface)
            .border(1.5.dp, TitaniumOutline)
            .padding(horizontal = 20.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            // The tnum feature renders tabular figures, so the large count keeps a steady width as
            // digits change.
            Text(
                text = counted.toString(),
                color = TitaniumOnSurface,
                style = TextStyle(
                    fontSize = 44.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = SpaceGrotesk,
                    fontFeatureSettings = "tnum",
                    letterSpacing = (-1.5).sp,
                ),
            )
            Text(
                text = "/ $total COUNTED",
                modifier = Modifier.padding(bottom = 8.dp),
                color = TitaniumOnSurfaceVariant,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = SpaceGrotesk,
                    fontFeatureSettings = "tnum",
                ),
            )
            // The weighted spacer pushes the unsaved label to the right edge. The label is drawn
            // only when at least one line is dirty, for example "2 UNSAVED".
            Spacer(modifier = Modifier.weight(1f))
            if (dirtyCount > 0) {
                Text(
                    text = "$dirtyCount UNSAVED",
                    modifier = Modifier.padding(bottom = 10.dp),
                    color = TitaniumPrimary,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
        // Progress bar: counted lines / total lines
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .background(TitaniumWell),
        ) {
            // fillMaxWidth(progress) fills that fraction of the track width, so 0.25 colours the
            // left quarter of the bar.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(progress)
                    .background(TitaniumPrimary),
            )
        }
    }
}

/**
 * Shows one count line: item name, optional SKU, optional expected quantity and the count input.
 * onCountChange receives only the new text, so the caller must bind the line id.
 */
@Composable
fun StocktakeLineRow(
    lineState: StocktakeLineState,
    onCountChange: (String) -> Unit,
) {
    val line = lineState.line
    // A dirty line gets the primary-coloured border, matching the border on its count input, so
    // unsaved rows stand out in the list.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .background(TitaniumSurface)
            .border(1.5.dp, if (lineState.isDirty) TitaniumPrimary else TitaniumOutline)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // When the item has no name, the raw itemId is shown instead, so every row has a
            // title.
            Text(
                text = line.itemName ?: line.itemId,
                color = TitaniumOnSurface,
                style = TextStyle(
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = SpaceGrotesk,
                ),
            )
            // The SKU line appears only when itemSku is non-null. An empty SKU string would still
            // render as an empty line.
            if (line.itemSku != null) {
                Text(
                    text = line.itemSku,
                    color = TitaniumOnSurfaceVariant,
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontFamily = FontFamily.Monospace,
                    ),
                )
            }
            // With expectedQty "5" and unitName "kg" the label is "Expected: 5 kg". With no unit,
            // the trailing space is trimmed to give "Expected: 5". With no expectedQty, no label
            // is shown.
            val expectedLabel = line.expectedQty?.let { expected ->
                "Expected: $expected ${line.unitName ?: ""}".trim()
            }
            if (expectedLabel != null) {
                Text(
                    text = expectedLabel,
                    color = TitaniumOnSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
        // The placeholder shows the expected quantity, or "0" when there is none, only while the
        // field is empty. It is a hint and is never sent as the count.
        CountInput(
            value = lineState.currentCount,
            placeholder = line.expectedQty ?: "0",
            accessibilityLabel = "Count ${line.itemName ?: line.itemId}",
            isDirty = lineState.isDirty,
            onValueChange = onCountChange,
        )
    }
}

/**
 * Renders a fixed-size, right-aligned numeric field. Its border grows from 1.5 dp to 2 dp and
 * turns to the primary colour while the line is dirty.
 */
@Composable
private fun CountInput(
    value: String,
    placeholder: String,
    accessibilityLabel: String,
    isDirty: Boolean,
    onValueChange: (String) -> Unit,
) {
    val focusManager = LocalFocusManager.current
    // The accessibility label is set on the container, so screen readers announce each field with
    // its own item name, for example "Count Bolts".
    Box(
        modifier = Modifier
            .width(140.dp)
            .height(64.dp)
            .background(TitaniumSurface)
            .semantics { contentDescription = accessibilityLabel }
            .border(
                if (isDirty) 2.dp else 1.5.dp,
                if (isDirty) TitaniumPrimary else TitaniumOutline,
            )
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.CenterEnd,
    ) {
        // The field is controlled: it shows value as given, so filtered text appears only after
        // the caller stores it and recomposes with the new value.
        BasicTextField(
            value = value,
            // Keep only digits and decimal points
            onValueChange = { raw -> onValueChange(raw.filter { it.isDigit() || it == '.' }) },
            textStyle = TextStyle(
                color = TitaniumOnSurface,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = SpaceGrotesk,
                fontFeatureSettings = "tnum",
                textAlign = TextAlign.End,
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Decimal,
                imeAction = ImeAction.Done,
            ),
            keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
            singleLine = true,
            cursorBrush = SolidColor(TitaniumPrimary),
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.CenterEnd,
                ) {
                    // The placeholder is drawn beneath the inner field and right-aligned like the
                    // typed digits, so the expected quantity sits where the count will appear.
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            style = TextStyle(
                                color = TitaniumOnSurfaceVariant.copy(alpha = 0.5f),
                                fontSize = 22.sp,
                                fontWeight = FontWeight.Normal,
                                fontFamily = SpaceGrotesk,
                                fontFeatureSettings = "tnum",
                                textAlign = TextAlign.End,
                            ),
                        )
                    }
                    // innerTextField must be called from the decoration box, or the editable text
                    // and cursor are never drawn.
                    innerTextField()
                }
            },
        )
    }
}

/**
 * Draws the two draft actions under a divider. The flags from StocktakeDetailContent decide which
 * button is enabled and which shows a spinner.
 */
@Composable
private fun StocktakeActionBar(
    hasDirty: Boolean,
    isSaving: Boolean,
    isCompleting: Boolean,
    onSaveDraft: () -> Unit,
    onComplete: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(TitaniumSurface),
    ) {
        HorizontalDivider(thickness = 1.dp, color = TitaniumOutline)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Save is enabled only when some line is dirty and neither a save nor a completion is
            // in progress, so a draft with no edits cannot be saved again.
            OutlinedButton(
                onClick = onSaveDraft,
                modifier = Modifier
                    .weight(1f)
                    .height(64.dp),
                enabled = hasDirty && !isSaving && !isCompleting,
                shape = RectangleShape,
                contentPadding = PaddingValues(vertical = 20.dp),
            ) {
                // While saving, a spinner replaces the label inside the button. The button stays
                // the same fixed 64 dp height, so the bar does not change size.
                if (isSaving) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = TitaniumPrimary,
                        strokeWidth = 2.dp,
                    )
                } else {
                    // Without unsaved edits the label is drawn in the muted colour, matching the
                    // button's disabled state.
                    Text(
                        text = "Save Draft",
                        color = if (hasDirty) TitaniumPrimary else TitaniumOnSurfaceVariant,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
            // Weight 2f makes Complete twice as wide as Save. It stays enabled even when lines are
            // unsaved, since it only opens the confirmation dialog held by StocktakeDetailScreen.
            Button(
                onClick = onComplete,
                modifier = Modifier
                    .weight(2f)
                    .height(64.dp),
                enabled = !isCompleting && !isSaving,
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = TitaniumPrimary,
                    contentColor = TitaniumOnPrimary,
                ),
                contentPadding = PaddingValues(vertical = 20.dp),
            ) {
                // While completing, the spinner uses the on-primary colour so it stays visible
                // against the filled primary button.
                if (isCompleting) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(24.dp),
                        color = TitaniumOnPrimary,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text(
                        text = "Complete",
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
        }
    }
}
