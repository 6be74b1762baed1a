/*
 * Module-internal suspending entry point that passes pageId and ackId unchanged to
 * PageIncomingDelivery.receive.
 */
package app.quabedex.services

internal suspend fun receivePage(pageId: Int, ackId: String) {
    PageIncomingDelivery.receive(pageId, ackId)
}
