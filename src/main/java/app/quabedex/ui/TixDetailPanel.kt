/*
 * Builds composable lambdas for a ticket feedback screen: a search field decoration, a ticket
 * detail panel and a ticket list panel. Each factory captures MutableState holders owned by the
 * caller and returns a lambda, so every recomposition reads the current values. User actions
 * either go to FeedbackViewModel (retry, updateReply, sendReply) or write straight into the
 * captured state, such as openedItem or showCreateDialog.
 */
package app.quabedex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.error.UiError
import app.quabedex.contacts.FeedbackViewModel
import app.quabedex.models.TixDetail
import app.quabedex.theme.AccentColor
import app.quabedex.ui2.ReplyInput
import app.quabedex.ui2.TixCreateDialog
import app.quabedex.ui2.TixDetailCard
import app.quabedex.ui2.TixEmptyState
import app.quabedex.ui2.TixList
import app.quabedex.ui2.TixListPadding

/**
 * 搜索框装饰：前置图标、占位文字、清除按钮，以及聚焦时高亮的下划线。
 */
fun searchFieldDecoration(
    icon: ImageVector,
    query: String,
    onQueryChange: (String) -> Unit,
    focusManager: FocusManager,
    placeholder: String,
    textStyle: TextStyle,
    isFocused: MutableState<Boolean>,
): @Composable (innerTextField: @Composable () -> Unit) -> Unit = { innerTextField ->
    Box(contentAlignment = Alignment.BottomStart) {
        // The minimum height keeps the row from shrinking with small text, and the outer Box's
        // BottomStart alignment draws the divider along the row's bottom edge.
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = SearchFieldMinHeight),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(SearchFieldIconSize),
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.width(SearchFieldIconSpacing))
            // weight(1f) gives this area all the width left after the icon and clear button, and
            // the placeholder and input share it stacked on top of each other.
            Box(Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                // The placeholder is shown only while the query is empty, and it is drawn before
                // innerTextField so the input sits above it.
                if (query.isEmpty()) {
                    Text(
                        text = placeholder,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = textStyle,
                    )
                }
                // A decoration box has to call innerTextField exactly once, so it is called
                // whether or not the query is empty.
                innerTextField()
            }
            // The clear button appears only when there is text; a click empties the query through
            // the callback and also drops focus.
            if (query.isNotEmpty()) {
                AppIconButton(
                    onClick = {
                        onQueryChange("")
                        focusManager.clearFocus()
                    },
                    modifier = Modifier.size(SearchFieldClearButtonSize),
                ) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            }
        }
        // The accent color follows isFocused as read during composition, so the caller must update
        // that state when focus changes for the highlight to move.
        HorizontalDivider(
            thickness = SearchFieldDividerThickness,
            color = if (isFocused.value) AccentColor else MaterialTheme.colorScheme.outlineVariant,
        )
    }
}

fun tixDetailPanel(
    error: MutableState<UiError?>,
    viewModel: FeedbackViewModel,
    detail: MutableState<TixDetail?>,
    activeUuid: String,
    replyText: MutableState<String>,
    sending: MutableState<Boolean>,
    loading: MutableState<Boolean>,
): @Composable (paddingValues: PaddingValues) -> Unit = { paddingValues ->
    Box(Modifier.fillMaxSize().padding(paddingValues)) {
        Column(Modifier.fillMaxSize()) {
            // The value is copied into a local so the null check can smart-cast it, which a
            // property read through MutableState cannot.
            val currentError = error.value
            if (currentError != null) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.errorContainer,
                ) {
                    ErrorBanner(currentError, viewModel::retry)
                }
            }
            val currentDetail = detail.value
            if (currentDetail != null) {
                // weight(1f) lets the list take the remaining height, so ReplyInput stays below it
                // instead of being pushed off screen.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    item { TixDetailCard(currentDetail) }
                }
                // The last argument is true only when the loaded detail's uuid equals activeUuid;
                // sendReply always targets activeUuid, even if the detail still shows another
                // ticket.
                ReplyInput(
                    replyText.value,
                    { viewModel.updateReply(it) },
                    { viewModel.sendReply(activeUuid) },
                    sending.value,
                    currentDetail.uuid == activeUuid,
                )
            }
        }
        // 仅在尚无详情时显示加载指示
        if (loading.value && detail.value == null) {
            // Drawn in the outer Box after the Column, so it overlays the panel in the centre.
            CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }
}

fun tixListPanel(
    viewModel: FeedbackViewModel,
    loading: MutableState<Boolean>,
    items: MutableState<List<TixDetail>>,
    showCreateDialog: MutableState<Boolean>,
    selectedIds: MutableState<Set<String>>,
    openedItem: MutableState<TixDetail?>,
    error: MutableState<UiError?>,
): @Composable (paddingValues: PaddingValues) -> Unit = { paddingValues ->
    Box(Modifier.fillMaxSize().padding(paddingValues)) {
        // The spinner appears only on an empty list; reloading with items present keeps the list
        // visible. An empty list that is not loading shows the empty state, whose action opens the
        // create dialog.
        if (loading.value && items.value.isEmpty()) {
            CircularProgressIndicator(Modifier.align(Alignment.Center))
        } else if (items.value.isEmpty()) {
            TixEmptyState({ showCreateDialog.value = true })
        } else {
            // Tapping an item stores it in openedItem, and selectedIds is passed in unchanged.
            TixList(items.value, selectedIds.value, { openedItem.value = it })
        }
        // 创建弹窗打开时不显示错误提示
        if (!showCreateDialog.value) {
            val currentError = error.value
            if (currentError != null) {
                // Bottom alignment inside the Box places the banner over the bottom of the list,
                // on a surface background so list rows don't show through.
                ErrorBanner(
                    currentError,
                    viewModel::retry,
                    Modifier.align(Alignment.BottomCenter)
                        .background(MaterialTheme.colorScheme.surface)
                        .padding(TixListPadding),
                )
            }
        }
    }
    if (showCreateDialog.value) {
        // The dialog is emitted outside the Box; its dismiss callback clears showCreateDialog,
        // which lets the error banner show again.
        TixCreateDialog(viewModel, { showCreateDialog.value = false })
    }
}
