/*
 * Calls WsClient._retryFailedReads with the label "foreground", while onOpen passes "connected".
 */
package app.quabedex.services

suspend fun onAppForegroundRetry() {
    WsClient._retryFailedReads("foreground")
}
