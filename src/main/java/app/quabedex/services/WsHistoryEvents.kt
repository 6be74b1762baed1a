/*
 * Passes history-retention change payloads unchanged to HistoryRetentionSync.onChangedEvent.
 */
package app.quabedex.services

/** Handles history-retention WS events. */
object WsHistoryEvents {
    fun retentionChanged(json: Map<String, Any?>) {
        HistoryRetentionSync.onChangedEvent(json)
    }
}
