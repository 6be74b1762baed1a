/*
 * Wraps a suspending page fetch so a completion action always runs, and drops placeholder entries
 * from a page list.
 */
package app.quabedex.services

import app.quabedex.models.Page
import kotlinx.coroutines.flow.MutableStateFlow

suspend fun <T> runPageFetch(
    state: MutableStateFlow<Boolean?>,
    onFinish: () -> Unit = { state.value = false },
    block: suspend () -> T,
): T = try {
    block()
} finally {
    // Runs even if block throws or is cancelled; by default it sets state to false, never null.
    onFinish()
}

/** Drops the placeholder of [page], i.e. the entry with the same id that only carries a content error. */
fun replacePlaceholder(pages: List<Page>, page: Page): List<Page> =
    pages.filterNot { it.id == page.id && it.contentError != null }
