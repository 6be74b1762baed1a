/*
 * Notification channels the app creates, by id, so an incoming-invite notification builds its
 * channel under its own id and the app knows which channels it has set up.
 */
package channels

import android.app.NotificationChannel
import android.app.NotificationManager
import java.util.concurrent.ConcurrentHashMap

object ChannelRegistry {
    private val channels = ConcurrentHashMap<String, NotificationChannel>()

    /** Drops channels left from an earlier start, so each show builds its channel afresh. */
    fun prepare() {
        channels.clear()
    }

    /** A high-importance channel under [id], named for the user. */
    fun createChannel(id: String, name: String): NotificationChannel =
        NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)

    fun addChannel(channel: NotificationChannel) {
        channels[channel.id] = channel
    }

    /** Replaces the registered copy after its name or description changed. */
    fun notifyChannelChanged(channel: NotificationChannel) {
        channels[channel.id] = channel
    }
}
