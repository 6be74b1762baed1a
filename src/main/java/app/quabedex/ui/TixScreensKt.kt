/*
 * Compose screens for feedback tickets: a list row, a full-screen detail dialog, a new-feedback
 * form dialog, and shared pieces such as the category label, status badge and a checkable list.
 * The detail dialog reads the selected ticket and loading flag from FeedbackViewModel and the
 * unread id set from TixUnread.shared. It asks the view model to open the incoming request once
 * per request id, and on failure draws an error dialog in place of itself. The new-feedback dialog
 * collects the form's flows and passes plain values to CategoryPickerContent, whose controls write
 * back only through the view model's update and submit methods. TixCategoryLabel and StatusBadge
 * map known string keys to localized labels and show any other key with its first character
 * uppercased.
 */
package app.quabedex.ui

import app.quabedex.contacts.FeedbackViewModel
import app.quabedex.models.TixDetail
import app.quabedex.models.TixItem
import app.quabedex.services.TixOpenRequest
import app.quabedex.services.TixUnread
import app.quabedex.theme.Accent
import app.quabedex.contacts.GroupsViewModel
import app.error.StringResources
import app.error.localize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.CancellationException

/**
 * Draws one ticket in a list, and the whole Surface is the click target. The left slot holds
 * either a filled dot for an unread ticket or an empty spacer of the same size, so the text column
 * starts at the same x position either way.
 */
@Composable
fun TixItemRow(
    item: TixItem,
    unread: Boolean,
    onClick: () -> Unit,
) {
    // Clickable row with read/unread indicator
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Row(
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxWidth()
                .then(Modifier.padding(vertical = DesignTokens.SpacingXS))
        ) {
            if (unread) {
                // The dot is SpacingS square with a circle background; offset moves it down by
                // SpacingXS when drawn without changing the space it takes up in the row.
                Box(
                    modifier = Modifier
                        .then(Modifier.size(DesignTokens.SpacingS))
                        .then(Modifier.offset(y = DesignTokens.SpacingXS))
                        .then(Modifier.background(MaterialTheme.colorScheme.primary, CircleShape))
                )
            } else {
                // Same size as the dot, so read and unread rows keep their text aligned.
                Spacer(Modifier.then(Modifier.size(DesignTokens.SpacingS)))
            }

            // Stacked top to bottom: category, status, title cut to two lines with an ellipsis,
            // then the uuid on one line.
            Column(
                verticalArrangement = Arrangement.spacedBy(DesignTokens.SpacingXS),
            ) {
                TixCategoryLabel(item.category)
                StatusBadge(item.status)
                Text(
                    text = item.title,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.primary,
                    maxLines = DesignTokens.MaxLines2,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = item.uuid,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = DesignTokens.MaxLines1,
                )
            }
        }
    }
}

/**
 * Shows the ticket that the view model currently has selected in a full-screen dialog, after
 * asking the view model to open openRequest. While an open error is held, it draws only the error
 * dialog.
 */
@Composable
fun markDetailViewed(
    onDismiss: () -> Unit,
    openRequest: TixOpenRequest?,
    viewModel: FeedbackViewModel = viewModel(),
) {
    // Read-aware ticket detail dialog
    val selectedItem by viewModel.selectedGroupFlow.collectAsState()
    val loading by viewModel.submittingFlow.collectAsState()
    val pendingItem by viewModel.pendingItem.collectAsState()
    // Shared set of unread ticket ids; it is passed down so the detail view can show the "Not yet
    // read" marker for the selected ticket.
    val unreadIds by TixUnread.shared.unreadTickets.collectAsState()
    var dismissed by remember { mutableStateOf(false) }
    var displayError by remember { mutableStateOf<String?>(null) }

    // Keyed on the request id, so the open runs once for each distinct id and is not repeated on
    // recomposition; a new id cancels the running open and starts another. A null request gives a
    // null key, and the let block then does nothing.
    LaunchedEffect(openRequest?.id) {
        openRequest?.let { request ->
            try {
                viewModel.open(request)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a key change or the dialog leaving composition
                // ends the coroutine normally, rather than being caught below and shown as an
                // error.
                throw e
            } catch (e: Exception) {
                // The message may be null, so the exception text stands in for it and the error
                // dialog still shows.
                displayError = e.message ?: e.toString()
            }
        }
    }

    // The early return means that while displayError is set, only the error dialog is composed.
    // Its action clears displayError, and the next recomposition shows the detail dialog; the
    // effect above is not rerun because its key has not changed.
    displayError?.let { error ->
        showDetailDialog(
            title = error,
            action = { displayError = null },
            itemId = openRequest?.id,
            viewModel = viewModel,
        )
        return
    }

    // usePlatformDefaultWidth = false lets the dialog span the full window width, so fillMaxSize
    // below covers the whole screen.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // statusBarsPadding keeps the header row clear of the status bar, because this dialog
        // covers the whole screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .then(Modifier.background(MaterialTheme.colorScheme.onPrimary))
                .then(Modifier.statusBarsPadding()),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .then(Modifier.padding(horizontal = DesignTokens.PaddingHorizontal, vertical = DesignTokens.PaddingVertical)),
            ) {
                Text(
                    text = StringResources.localize("Tix"),
                    style = FeedbackStyles.categoryTitleStyle,
                )
                // The weighted spacer takes up all free width, which pushes the close button to
                // the far end of the header.
                Spacer(Modifier.weight(1f))
                Button(onClick = onDismiss, modifier = Modifier) {
                    Icon(
                        imageVector = DismissIcons.close(),
                        contentDescription = StringResources.localize("Close modal"),
                        tint = MaterialTheme.colorScheme.onSurface,
                        modifier = Modifier.then(Modifier.size(20.dp)),
                    )
                }
            }

            // A local val is needed because a delegated state property cannot be smart-cast after
            // the null check.
            val item = selectedItem
            // Cases: loading with no item shows the spinner; loading with an item keeps that item
            // on screen; an item without loading shows the details; no item and not loading leaves
            // only the header.
            if (loading && item == null) {
                Box(
                    contentAlignment = Alignment.Center,
                    modifier = Modifier.then(Modifier.fillMaxSize()),
                ) {
                    CircularProgressIndicator()
                }
            } else if (item != null) {
                TicketDetailContent(
                    item = item,
                    unreadIds = unreadIds,
                )
            }
        }
    }
}

/**
 * Maps a category key to a localized label and icon. For example, "bug" gives "Bug" with the bug
 * icon, and an unknown key such as "billing" gives "Billing" with the fallback icon. An empty key
 * stays empty because replaceFirstChar does nothing to an empty string.
 */
@Composable
fun TixCategoryLabel(category: String) {
    val (label, icon) = when (category) {
        "bug" -> Pair(StringResources.localize("Bug"), KeyLists.bugIcon())
        "feature" -> Pair(StringResources.localize("Feature"), FeatureIcon.icon())
        "question" -> Pair(StringResources.localize("Question"), DialogsKt.questionIcon())
        "other" -> Pair(StringResources.localize("Other"), DismissIcons.other())
        else -> Pair(
            category.replaceFirstChar { it.uppercase() },
            IconCache.fallback(),
        )
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description, since the text beside it already carries the label
        // for accessibility.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        Text(
            text = label,
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * A centered placeholder for an empty feedback list. Its button only forwards to onNewFeedback,
 * and the caller decides what opens.
 */
@Composable
fun EmptyFeedbackState(onNewFeedback: () -> Unit) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                imageVector = Icons.Filled.Inbox,
                contentDescription = null,
                modifier = Modifier.size(48.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            Text(
                text = StringResources.localize("No feedback yet"),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.headlineSmall,
            )
            TextButton(
                onClick = onNewFeedback,
                colors = ButtonDefaults.textButtonColors(containerColor = Accent),
            ) {
                Text(StringResources.localize("As New Feedback"))
            }
        }
    }
}

/**
 * Maps a status key to a localized label and color. Unknown keys, for example "open", show as
 * "Open" in gray, the same color as "closed".
 */
@Composable
fun StatusBadge(status: String) {
    val (label, color) = when (status) {
        "pending" -> Pair(StringResources.localize("Pending"), Color(0xFFFF9800))
        "replied" -> Pair(StringResources.localize("Replied"), Color(0xFF2196F3))
        "closed" -> Pair(StringResources.localize("Closed"), Color.Gray)
        else -> Pair(status.replaceFirstChar { it.uppercase() }, Color.Gray)
    }
    // Tinted pill behind the status text
    Surface(
        shape = MaterialTheme.shapes.extraSmall,
        color = color.copy(alpha = 0.15f),
    ) {
        // The text uses the full-strength color over the same color at 15% alpha, so each status
        // reads as one hue.
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            color = color,
            modifier = Modifier.padding(horizontal = 4.dp, vertical = DesignTokens.SpacingXS),
        )
    }
}

/**
 * A checkable list that holds no selection state of its own. A row is checked when selection
 * contains the item by equals, and a click only calls onToggle, so the icon changes only after the
 * caller updates selection.
 */
@Composable
fun <T> TixSelectableList(
    items: List<T>,
    selection: Set<Any?>,
    onToggle: (T) -> Unit,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(vertical = 8.dp),
    ) {
        // No key is given, so rows are identified by their position in items.
        items(items) { item ->
            val isSelected = selection.contains(item)
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(DesignTokens.SpacingS),
                modifier = Modifier
                    .then(Modifier.fillMaxWidth())
                    .then(Modifier.padding(horizontal = DesignTokens.SpacingXL, vertical = DesignTokens.SpacingS))
                    .then(
                        Modifier.clickable(onClick = { onToggle(item) }),
                    ),
            ) {
                Icon(
                    imageVector = if (isSelected) KeyLists.checkedIcon() else KeyLists.uncheckedIcon(),
                    contentDescription = if (isSelected) StringResources.localize("Checked") else StringResources.localize("Unchecked"),
                    tint = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.then(Modifier.size(24.dp)),
                )
                // The label is item.toString(), so T's toString decides what each row shows.
                Text(
                    text = item.toString(),
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}

/**
 * Collects the form state from the view model and passes it to CategoryPickerContent inside a
 * full-width dialog. The category list here sets both the order and the labels of the choices
 * shown.
 */
@Composable
fun NewFeedbackDialog(
    viewModel: FeedbackViewModel,
    onDismiss: () -> Unit,
) {
    val selectedCategory by viewModel.feedbackTypeFlow.collectAsState()
    val description by viewModel.description.collectAsState()
    val attachments = emptyList<Any>() // this view model takes no attachments
    // hasGroup is true when GroupsViewModel's current groups list has at least one entry. Reading
    // .value takes a snapshot in this composition rather than using a delegated property.
    val selectedGroup = androidx.lifecycle.viewmodel.compose.viewModel<GroupsViewModel>().groups.collectAsState().value.firstOrNull()
    // The Submit button's disabled state and the "Sending..." row follow refreshingFlow.
    val submitting by viewModel.refreshingFlow.collectAsState()
    val errorMessage by viewModel.errorMessageFlow.collectAsState()
    val pendingItem: Any? = null // no item waits here: submitting covers the send
    // Key, label and icon for each selectable category
    val categories = listOf(
        Triple("bug", StringResources.localize("Bug Report"), KeyLists.bugIcon()),
        Triple("feature", StringResources.localize("Feature Request"), FeatureIcon.icon()),
        Triple("question", StringResources.localize("Question"), DialogsKt.questionIcon()),
        Triple("other", StringResources.localize("Other"), DismissIcons.other()),
    )
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        CategoryPickerContent(
            onDismiss = onDismiss,
            viewModel = viewModel,
            categories = categories,
            selectedCategory = selectedCategory,
            description = description,
            attachmentCount = attachments.size,
            hasGroup = selectedGroup != null,
            submitting = submitting,
            errorMessage = errorMessage,
            hasPendingItem = pendingItem != null,
        )
    }
}

/**
 * Shows the category, status and content of one ticket, then the latest non-user reply. The unread
 * marker depends only on whether the ticket's uuid is in unreadIds.
 */
@Composable
private fun TicketDetailContent(
    item: TixDetail,
    unreadIds: Set<String>,
) {
    val unread = unreadIds.contains(item.uuid)

    Column(
        verticalArrangement = Arrangement.spacedBy(DesignTokens.SpacingL),
        modifier = Modifier
            .then(Modifier.fillMaxSize())
            .then(Modifier.padding(DesignTokens.PaddingModal)),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(DesignTokens.SpacingL),
        ) {
            TixCategoryLabel(item.category)
            StatusBadge(item.status)
        }

        Text(
            text = item.content,
            style = MaterialTheme.typography.bodyLarge,
        )

        Text(
            text = StringResources.localize("Response"),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )

        if (unread) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(DesignTokens.SpacingS),
            ) {
                Icon(
                    imageVector = KeyLists.unreadIcon(),
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.then(Modifier.size(14.dp)),
                )
                Text(
                    text = StringResources.localize("Not yet read"),
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }

        // Takes the last comment whose authorType is not "user". For comments [staff A, user B,
        // staff C] it shows C; with only user comments, or none, it shows "No response".
        Text(
            text = item.comments.lastOrNull { it.authorType != "user" }?.content ?: StringResources.localize("No response"),
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier.then(Modifier.fillMaxWidth()),
        )
    }
}

/**
 * Draws the form for a new ticket. It keeps no state except the scroll position: every edit or
 * choice goes to the view model, and the new values come back in as parameters on the next
 * recomposition.
 */
@Composable
private fun CategoryPickerContent(
    onDismiss: () -> Unit,
    viewModel: FeedbackViewModel,
    categories: List<Triple<String, String, ImageVector>>,
    selectedCategory: String?,
    description: String,
    attachmentCount: Int,
    hasGroup: Boolean,
    submitting: Boolean,
    errorMessage: String?,
    hasPendingItem: Boolean,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(DesignTokens.SpacingL),
        modifier = Modifier
            .then(Modifier.fillMaxSize())
            .then(Modifier.background(MaterialTheme.colorScheme.surface))
            // Scrolls where the screen is shorter than the form, so Submit stays reachable.
            .then(Modifier.verticalScroll(rememberScrollState()))
            .then(Modifier.padding(DesignTokens.PaddingModal)),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(DesignTokens.SpacingL),
        ) {
            Text(
                text = StringResources.localize("New Feedback"),
                style = FeedbackStyles.categoryTitleStyle,
            )
            Spacer(Modifier.weight(1f))
            Button(onClick = onDismiss, modifier = Modifier) {
                Icon(
                    imageVector = DismissIcons.close(),
                    contentDescription = StringResources.localize("Close modal"),
                    tint = MaterialTheme.colorScheme.onSurface,
                    modifier = Modifier.then(Modifier.size(20.dp)),
                )
            }
        }

        // Each row sets the category through updateType(key). The chosen row is marked only by
        // tinting its icon in the primary color.
        categories.forEach { (key, label, icon) ->
            val isSelected = selectedCategory == key
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(DesignTokens.SpacingS),
                modifier = Modifier
                    .then(Modifier.fillMaxWidth())
                    .then(Modifier.clickable(onClick = { viewModel.updateType(key) })),
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    tint = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                )
                Text(
                    text = label,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }

        // The warning appears only for "bug" when no group exists. Submit stays enabled whenever
        // submitting is false.
        if (selectedCategory == "bug" && !hasGroup) {
            Text(
                text = StringResources.localize("Join a group to submit a bug report."),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.error,
                maxLines = DesignTokens.MaxLines1,
            )
        }

        // The title the ticket service requires, which this picker lacked (the written form's field).
        val title by viewModel.groupNameFlow.collectAsState()
        OutlinedTextField(title, viewModel::updateTitle, Modifier.fillMaxWidth(), label = { Text(StringResources.localize("Title")) })

        // Description field with a 100.dp minimum height; every change goes to updateDescription.
        TextFields(
            text = description,
            onValueChange = { viewModel.updateDescription(it) },
            minHeight = 100.dp,
            modifier = Modifier.then(Modifier.fillMaxWidth()),
            placeholder = {
                Text(StringResources.localize("Describe your feedback..."))
            },
        )

        // The count is shown only when positive; NewFeedbackDialog passes the size of an empty
        // list, so from there it stays hidden.
        if (attachmentCount > 0) {
            Text(
                text = attachmentCount.toString(),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        // Any non-null error from the view model is shown above the Submit button in the error
        // color.
        errorMessage?.let { message ->
            Text(
                text = message,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.error,
            )
        }

        // Its submit, which this picker lacked: FeedbackViewModel.submit files the ticket under the category picked.
        Button(onClick = viewModel::submit, modifier = Modifier.fillMaxWidth(), enabled = !submitting) {
            Text(StringResources.localize("Submit"))
        }

        // Shown while submitting or while an item is pending; NewFeedbackDialog always passes
        // hasPendingItem as false, so from there the row follows submitting alone.
        if (submitting || hasPendingItem) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(DesignTokens.SpacingS),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.then(Modifier.fillMaxWidth()),
            ) {
                CircularProgressIndicator(modifier = Modifier.then(Modifier.size(16.dp)))
                Text(
                    text = StringResources.localize("Sending..."),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
