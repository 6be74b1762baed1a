/*
 * Supplies button content that places the filled MyLocation icon before a View live location label
 * in the row.
 */
package app.quabedex.findme

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.quabedex.board.localized

/**
 * The icon's content description is null, so screen readers skip it and rely on the label.
 */
internal val pingSnapshotViewLiveLocationButton: @Composable RowScope.() -> Unit = {
    Icon(Icons.Filled.MyLocation, null)
    Text(Modifier.localized(6, "View live location"))
}
