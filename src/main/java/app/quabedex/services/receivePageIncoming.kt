/*
 * Passes the page id and nullable ack id unchanged to PageIncomingDelivery.receive.
 */
package app.quabedex.services

internal suspend fun receivePageIncoming(
  pageId: Int,
  ackId: String?,
) {
  PageIncomingDelivery.receive(pageId, ackId)
}
