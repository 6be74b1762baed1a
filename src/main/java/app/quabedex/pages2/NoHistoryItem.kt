/*
 * Shows a centered, localized empty-history message inside a lazy list item.
 */
package app.quabedex.pages2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.api.errors.localized

/** Empty-state line "No page history" filling the list item, padded 24dp at the sides. */
@Composable
fun LazyItemScope.NoHistoryItem(contentPadding: Dp) {
    // fillParentMaxSize makes the box as large as the list viewport, so the text sits mid-screen.
    // The bottom padding of contentPadding shrinks the box, which moves the centered text up by
    // half that amount.
    Box(
        modifier = Modifier
            .fillParentMaxSize()
            .fillMaxWidth()
            .padding(start = 24.dp, end = 24.dp, bottom = contentPadding),
        contentAlignment = Alignment.Center
    ) {
        Text(text = localized("No page history"), color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}
