/*
 * Wraps a ContactTimelineItem as a TimelineEntry, reading key and timestamp from it on every
 * access instead of storing copies.
 */
package app.quabedex.ui2

import app.quabedex.findme.ContactTimelineItem

data class Item(val item: ContactTimelineItem) : TimelineEntry() {
    override val key: String get() = item.key
    override val timestamp: Long get() = item.ts
}
