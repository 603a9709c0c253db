/*
 * Shows a centred organization picker that asks the repository to select whichever row the user
 * taps. Two remembered state values drive what is drawn: `isLoading` swaps the list for a spinner,
 * and `errorMsg` adds a red message under the subtitle. A tap sets both values, then starts a
 * coroutine that awaits `authRepository.selectOrg`. Only a failed result changes the screen again;
 * it fills in the message and brings the list back. After a success the spinner stays on this
 * screen.
 */
package com.qualevia.app.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.qualevia.app.core.auth.AuthRepository
import com.qualevia.app.core.auth.Organization
import com.qualevia.app.core.network.ApiResult
import com.qualevia.app.core.ui.theme.titaniumBackground
import com.qualevia.app.core.ui.theme.titaniumError
import com.qualevia.app.core.ui.theme.titaniumOnSurface
import com.qualevia.app.core.ui.theme.titaniumOnSurfaceVariant
import com.qualevia.app.core.ui.theme.titaniumOutline
import com.qualevia.app.core.ui.theme.titaniumSurface
import kotlinx.coroutines.launch

/**
 * 组织选择器页面（OrgPickerScreen）
 *
 * 目的：让用户从给定的组织列表中选择要进入哪个。
 * 点击某一行：调用 authRepository.selectOrg(orgId)；失败时显示错误信息。
 *
 * Intent:
 *   Organization picker page. Shows one tap-row per organization;
 *   tapping calls authRepository.selectOrg(id) and shows a loading
 *   indicator, or an error message when the selection fails.
 *
 * @param orgs 用户归属的组织列表
 * @param authRepository AuthRepository 实例
 */
@Composable
fun OrgPickerScreen(orgs: List<Organization>, authRepository: AuthRepository) {
    // This scope is tied to the composition, so a selection still in flight is cancelled if the
    // screen leaves the composition.
    val scope = rememberCoroutineScope()
    // Held in `remember`, so it lasts across recompositions but starts again at false whenever the
    // screen enters the composition anew.
    var isLoading by remember { mutableStateOf(false) }
    // Null means no error line is drawn; a non-null value stays until the next tap clears it.
    var errorMsg by remember { mutableStateOf<String?>(null) }

    Box(
        modifier = Modifier.fillMaxSize().background(titaniumBackground),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(
                text = "Select Organization",
                style = MaterialTheme.typography.headlineMedium,
            )
            Text(
                text = "Choose which organization to work in.",
                color = titaniumOnSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )

            // The message stays visible above the list after a failure, so the user can read it
            // and pick again.
            errorMsg?.let {
                Text(
                    text = it,
                    color = titaniumError,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            // While loading, the list is taken out entirely, so no row can be tapped and a second
            // selection cannot start until a failure resets the flag.
            if (isLoading) {
                CircularProgressIndicator()
            } else {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Row ids must be unique, because LazyColumn rejects duplicate keys. An empty
                    // `orgs` list draws no rows, leaving only the headings.
                    items(orgs, key = { it.id }) { org ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 72.dp)
                                .background(titaniumSurface)
                                .border(1.5.dp, titaniumOutline)
                                .clickable {
                                    // The flag is set before the coroutine starts, so the next
                                    // recomposition hides the list at once instead of waiting for
                                    // the network call.
                                    isLoading = true
                                    errorMsg = null
                                    // `selectOrg` suspends, so it runs in the remembered scope
                                    // rather than inside the click handler.
                                    scope.launch {
                                        val result = authRepository.selectOrg(org.id)
                                        // Network and general errors pass their own message
                                        // through. Any other result that is not a success gets the
                                        // fixed fallback text. For example, a NetworkError is
                                        // shown in red, and then the list returns.
                                        if (result !is ApiResult.Success) {
                                            // 仅处理失败路径；成功时保持 isLoading
                                            errorMsg = when (result) {
                                                is ApiResult.NetworkError -> result.message
                                                is ApiResult.GeneralError -> result.message
                                                else -> "Failed to select organization"
                                            }
                                            // Resetting the flag brings the list back, so the user
                                            // can retry with the same or another organization.
                                            isLoading = false
                                        }
                                    }
                                }
                                .padding(16.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Weight 1 lets the texts fill the width the arrow leaves over, which
                            // keeps the arrow at the row's end even for long names.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = org.name,
                                    style = MaterialTheme.typography.titleMedium,
                                    color = titaniumOnSurface,
                                )
                                Text(
                                    text = org.slug,
                                    style = MaterialTheme.typography.bodySmall,
                                    color = titaniumOnSurfaceVariant,
                                )
                            }
                            // The description is null because the whole row is the click target
                            // and its texts already name the organization.
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                contentDescription = null,
                                tint = titaniumOnSurfaceVariant,
                            )
                        }
                    }
                }
            }
        }
    }
}
