package components

import android.text.format.DateUtils
import androidx.compose.material3.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState

/** A chat bubble's part in a multi-select: whether it is picked, and the tap that picks or drops it. */
class BubbleSelection(val selected: Boolean, val onToggle: () -> Unit)

/** The bubble's check mark in a multi-select, named by [description] for accessibility. */
@Composable
fun SelectionIndicator(selection: BubbleSelection, description: String?) {
    val named = if (description != null) Modifier.semantics { contentDescription = description } else Modifier
    Checkbox(checked = selection.selected, onCheckedChange = { selection.onToggle() }, modifier = named)
}

/** What a selectable bubble reads as: its sender and when it was sent ([sentAt] in seconds). */
fun selectionDescription(sender: String, sentAt: Long): String =
    sender + ", " + DateUtils.getRelativeTimeSpanString(sentAt * 1000)

/** Whether the app is in the foreground: the hosting activity is at least started. */
object LocalAppInForeground {
    val current: Boolean
        @Composable get() = LocalLifecycleOwner.current.lifecycle.currentStateAsState().value.isAtLeast(Lifecycle.State.STARTED)
}
