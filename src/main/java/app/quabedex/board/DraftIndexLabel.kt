/*
 * Shows a draft's label as the resolved word plus a one-based number, so index 0 reads as 1.
 */
package app.quabedex.board

import androidx.compose.runtime.Composable
import app.api.errors.StringResolver
import R.TextDisplay

private class DraftIndexLabel(
    private val index: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextDisplay(StringResolver.resolve("Whiteboard") + " " + (index + 1).toString())
    }
}
