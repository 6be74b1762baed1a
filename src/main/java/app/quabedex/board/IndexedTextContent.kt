/*
 * Labels a whiteboard by its zero-based index, shown counting from one: index 0 gives the
 * localized Whiteboard word followed by 1.
 */
package app.quabedex.board

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.api.errors.StringResolver.localizeComposable

internal class `BoardViewsKt$BoardSessionScreen$8$1$1$1$2$3$1$1`(private val index: Int) {
    @Composable
    operator fun invoke() {
        Text(localizeComposable("Whiteboard") + " ${index + 1}")
    }
}
