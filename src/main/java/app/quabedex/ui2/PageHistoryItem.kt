/*
 * A lazy-list item shown when there is no page history: it renders the localized message,
 * centered, in the surface-variant text color.
 */
package app.quabedex.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quabedex.localization.localized

class PageHistoryItem(private val padding: Float) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // animateItem needs the LazyItemScope receiver and animates this row's placement;
        // horizontal padding is fixed at 24dp, while the bottom padding comes from the constructor
        // value.
        Box(
            Modifier
                .animateItem()
                .fillMaxWidth()
                .padding(start = 24.0.dp, top = 0.0.dp, end = 24.0.dp, bottom = padding.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(localized("No page history"), color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}
