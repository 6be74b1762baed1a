/*
 * Collects the EventsViewModel's events flow into an EventHandler built with the context; run
 * suspends until that collection ends or is cancelled.
 */
package app.quabedex.ui2

import android.content.Context
import app.quabedex.contacts.EventsViewModel
import app.quabedex.handlers.EventHandler

class PageLoadCoroutine(
    private val pageViewModel: EventsViewModel,
    private val context       : Context,
) {
    suspend fun run() {
        pageViewModel.events.collect(EventHandler(context, pageViewModel))
    }
}
