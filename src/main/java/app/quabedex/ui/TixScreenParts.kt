package app.quabedex.ui

import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.automirrored.filled.Label
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.CheckBox
import androidx.compose.material.icons.filled.CheckBoxOutlineBlank
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.MarkEmailUnread
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.error.StringResources
import app.error.localize
import app.quabedex.contacts.FeedbackViewModel
import app.quabedex.contacts.loadTicketDetail
import app.quabedex.services.TixOpenRequest

// The names ui/TixScreensKt.kt draws with, which no file of the first commit defines: its
// spacings and line limits, the title style, the category and close icons, the description field
// the dialog that says a ticket failed to open and the open it calls on the view model.

object DesignTokens {
    val SpacingXS = 4.dp
    val SpacingS = 8.dp
    val SpacingL = 16.dp
    val SpacingXL = 24.dp
    val PaddingHorizontal = 16.dp
    val PaddingVertical = 8.dp
    val PaddingModal = 16.dp
    const val MaxLines1 = 1
    const val MaxLines2 = 2
}

object FeedbackStyles {
    val categoryTitleStyle = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
}

object FeatureIcon {
    fun icon(): ImageVector = Icons.Filled.Lightbulb
}

object DialogsKt {
    fun questionIcon(): ImageVector = Icons.AutoMirrored.Filled.HelpOutline
}

object DismissIcons {
    fun close(): ImageVector = Icons.Filled.Close
    fun other(): ImageVector = Icons.Filled.MoreHoriz
}

object IconCache {
    fun fallback(): ImageVector = Icons.AutoMirrored.Filled.Label
}

/** A multi-line text field at least [minHeight] tall, its [placeholder] shown while empty. */
@Composable
fun TextFields(
    text: String,
    onValueChange: (String) -> Unit,
    minHeight: Dp,
    modifier: Modifier = Modifier,
    placeholder: @Composable () -> Unit,
) {
    OutlinedTextField(text, onValueChange, modifier.heightIn(min = minHeight), placeholder = placeholder)
}

/** The error a ticket gave when it was opened, as a dialog whose OK runs [action]. */
@Composable
fun showDetailDialog(title: String, action: () -> Unit, itemId: Any?, viewModel: FeedbackViewModel) {
    AlertDialog(
        onDismissRequest = action,
        confirmButton = { TextButton(onClick = action) { Text(StringResources.localize("OK")) } },
        title = { Text(title) },
    )
}

object KeyLists {
    fun bugIcon(): ImageVector = Icons.Filled.BugReport
    fun checkedIcon(): ImageVector = Icons.Filled.CheckBox
    fun uncheckedIcon(): ImageVector = Icons.Filled.CheckBoxOutlineBlank
    fun unreadIcon(): ImageVector = Icons.Filled.MarkEmailUnread
}

/** The open markDetailViewed calls: the view model's load of the ticket, a failure thrown with the message it set. */
suspend fun FeedbackViewModel.open(request: TixOpenRequest) {
    loadTicketDetail(this, request.uuid)
    pendingItem.value?.let { throw IllegalStateException(it) }
}
