/*
 * Wraps pages and ping entries as one timeline type, each giving a key prefixed by its kind
 * ("page-" or "ping-") so equal ids stay unique, plus a timestamp for ordering.
 */
package app.quabedex.findme

import app.quabedex.models.Page

sealed class ContactTimelineItem {
    abstract val key: String
    abstract val ts: Long

    data class PageItem(val page: Page) : ContactTimelineItem() {
        override val key: String
            get() = "page-${page.id}"
        override val ts: Long
            get() = page.tsA
    }

    data class PingItem(val entry: PingEntry) : ContactTimelineItem() {
        override val key: String
            get() = "ping-${entry.id}"
        override val ts: Long
            get() = entry.requestedAt
    }
}
