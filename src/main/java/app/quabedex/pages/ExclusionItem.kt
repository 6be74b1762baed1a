/*
 * Builds a lazy-list item that shows a localized heading and, when the exclusion result is marked
 * mismatched, asks the roster view model to resync.
 */
package app.quabedex.pages

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quabedex.security.RosterExclusions
import model.RosterViewModel
import util.localized

/**
 * List item heading the members left out of the roster. While the exclusions
 * are out of sync it starts a resync whenever the rows change.
 */
fun exclusionItem(
    result: RosterExclusions.Result,
    viewModel: RosterViewModel,
): @Composable LazyItemScope.() -> Unit = {
    Text(
        text = localized("Not included"),
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        style = MaterialTheme.typography.titleSmall,
    )
    if (result.mismatch) {
        val rows = result.rows
        // Keyed on rows, so the resync runs again only when a different rows value arrives, not on
        // every recomposition; once mismatch is false the effect leaves composition.
        LaunchedEffect(rows) {
            viewModel.resyncRoster()
        }
    }
}
