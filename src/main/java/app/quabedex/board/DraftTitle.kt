/*
 * Draft title made of a label and a one-based number, so index 0 shows 1.
 */
package app.quabedex.board

import R.S4_2
import androidx.compose.runtime.Composable
import app.error.stringResource

@Composable
fun DraftTitle(index: Int) {
    S4_2.b(stringResource("Whiteboard") + " " + (index + 1))
}
