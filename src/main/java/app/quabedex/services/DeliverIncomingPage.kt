/*
 * Passes an incoming page id and optional ack id to PageIncomingDelivery.receive.
 */
package app.quabedex.services

private suspend fun deliverIncomingPage(pageId: Int, ackId: String?) {
    PageIncomingDelivery.receive(pageId, ackId)
}
