package app.quabedex.ui

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.quabedex.models.PageDetail
import app.quabedex.services.GroupPageActions
import app.quabedex.services.PageReadFailure

/**
 * Group page surface: a scaffold whose top bar returns via onBack and
 * whose body shows the page, its read failure and the refresh action.
 */
object GroupPageScreen {
    /**
     * Recomposes with each new detail, failure or refresh. The top bar only receives onBack, so
     * navigation never depends on the page state.
     */
    @Composable
    fun render(
        detail: PageDetail?,
        onBack: () -> Unit,
        failure: PageReadFailure?,
        refresh: (() -> Unit)?,
    ) {
        // Captured once and kept across recompositions, so the body gets the same actions instance
        // on every frame.
        val actions = remember { GroupPageActions.capture() }
        Scaffold(
            topBar = { GroupPageTopBar(onBack = onBack) },
        ) { padding ->
            GroupPageBody(padding, failure, actions, refresh, detail)
        }
    }
}
