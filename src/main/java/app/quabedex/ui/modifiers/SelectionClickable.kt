package app.quabedex.ui.modifiers

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics

/** A row that is tapped (and long-pressed, when [onLongClick] is given) and reports [selected] to accessibility. */
@OptIn(ExperimentalFoundationApi::class)
fun Modifier.selectionClickable(selected: Boolean, onLongClick: (() -> Unit)? = null, onClick: () -> Unit): Modifier =
    semantics { this.selected = selected }.combinedClickable(onLongClick = onLongClick, onClick = onClick)
