/*
 * The notification channels of the page-start fallback, ticket replies and relationship events,
 * made by NotificationFactory under the names their notifiers use.
 */
package app.quabedex.findme

import android.app.NotificationChannel

object NotificationChannels {
    /** The channel of the plain page notification shown when the alert service may not start. */
    fun create(name: String): NotificationChannel = NotificationFactory.createPageStartDeniedChannel(name)

    fun register(channel: NotificationChannel) {
        NotificationFactory.enableVibration(channel)
        NotificationFactory.bypassDnd(channel)
    }

    fun createChannel(name: String): NotificationChannel = NotificationFactory.createTicketRepliesChannel(name)

    fun relationshipChannel(name: String): NotificationChannel = NotificationFactory.createRelationshipEventsChannel(name)

    fun configure(channel: NotificationChannel) = NotificationFactory.showBadge(channel)
}
