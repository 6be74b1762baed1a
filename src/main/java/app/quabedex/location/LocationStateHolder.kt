package app.quabedex.location

import app.quabedex.contacts.PublishedQuickFix
import kotlinx.coroutines.flow.MutableStateFlow

/** The quick location fix PagesViewModel holds for pages that carry a location, with its publish sequence. */
class LocationStateHolder(val kind: Int) {
    var seq: Long = 0L
    val state = MutableStateFlow<PublishedQuickFix?>(null)
}
