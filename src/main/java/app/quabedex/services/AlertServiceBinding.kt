/*
 * Remembers one page id and runs the finish callback only for a matching stop.
 */
package app.quabedex.services

/**
 * Binds the lifecycle of AlertService to one pageId: only a stop for that pageId finishes the service.
 */
class AlertServiceBinding(
    private val finish: (Int) -> Unit,
) {
    var pageId: Int? = null
        private set

    fun clear() {
        pageId = null
    }

    fun start(id: Int, startAlert: () -> Unit) {
        pageId = id
        startAlert()
    }

    fun stop(id: Int) {
        val current = pageId
        // A stop for another id, or after the id was cleared, is ignored, so finish runs at most
        // once per start.
        if (current == null || current != id) return
        pageId = null
        finish(id)
    }
}
