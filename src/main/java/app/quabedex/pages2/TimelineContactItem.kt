/*
 * Adapts a contact timeline item to TimelineItem by forwarding its key and ts.
 */
package app.quabedex.pages2

import app.quabedex.findme.ContactTimelineItem

/** Timeline entry that wraps a single contact timeline item. */
data class Item(val item: ContactTimelineItem) : TimelineItem() {
    override val key: String
        get() = item.key

    override val ts: Long
        get() = item.ts
}
