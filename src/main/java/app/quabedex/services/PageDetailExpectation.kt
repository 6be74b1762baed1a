/*
 * Records what a page detail view expects to show, derived from a Page and a history scope.
 */
package app.quabedex.services

import app.quabedex.models.Page

data class PageDetailExpectation(
    val pageId: Long,
    val scope: PageHistoryScope = PageHistoryScope.Unscoped,
    val sender: String? = null,
    val rowClass: PageRowClass? = null,
    val contentIdentity: String? = null
) {
    companion object {
        /**
         * An empty fromId becomes a null sender, and the Int id is widened to Long.
         */
        fun of(page: Page, scope: PageHistoryScope) = PageDetailExpectation(
            pageId = page.id.toLong(),
            scope = scope,
            sender = page.fromId.takeIf(String::isNotEmpty),
            rowClass = pageRowClass(page),
            contentIdentity = page.contentIdentity
        )
    }
}
