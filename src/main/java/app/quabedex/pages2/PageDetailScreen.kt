/*
 * Builds a Scaffold whose top bar carries the back action and whose body is PageDetailContent,
 * which receives the page, the failure, the optional refresh and the Scaffold's inner padding.
 */
package app.quabedex.pages2

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.quabedex.models.PageDetail
import app.quabedex.services.GroupPageActions
import app.quabedex.services.PageReadFailure
import app.quabedex.ui.pageDetailContent

/** Detail screen for one page, with a back arrow in the top bar. */
@Composable
fun PageDetailScreen(
    page: PageDetail?,
    onBack: () -> Unit,
    failure: PageReadFailure?,
    onRefresh: (() -> Unit)?
) {
    // remember keeps the captured actions across recompositions, so capture runs once each time
    // the screen enters composition.
    val actor = remember { GroupPageActions.capture() }
    Scaffold(
        topBar = { InnerTopBar(onBack = onBack) }
    ) { innerPadding ->
        // The body is ui/PageDetailSheet.kt's (the read failure, the spinner or the page).
        pageDetailContent(failure, actor, onBack, page)(innerPadding)
    }
}
