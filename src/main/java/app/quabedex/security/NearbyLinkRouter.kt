package app.quabedex.security

import android.os.Handler
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Routes outgoing media records to the selected links on the owner thread and hands incoming
 * records from validated peers to the record listener on the UI thread.
 */
internal class NearbyLinkRouter<L>(
    private val owner: Handler,
    private val ui: Handler,
    /** Current ticket; queued items carrying another ticket are dropped. */
    private val generation: () -> UUID,
    /** Current ceiling, read again inside the producer drain. */
    private val maxMediaBytes: () -> Int,
    /** Live links; called on the producer thread only. */
    private val links: () -> List<L>,
    private val handshake: (L) -> NearbyHandshake,
    private val closed: (L) -> Boolean,
    private val outbox: (L) -> NearbyOutbox,
    private val flush: (L) -> Unit,
    private val failed: (UUID, L, Exception) -> Unit,
    private val onRecord: () -> ((ByteArray, String) -> Unit)?,
    private val afterSend: () -> Unit = {},
) {
    data class Media(val ticket: UUID, val bytes: ByteArray, val peer: String?, val done: ((Boolean) -> Unit)?)
    data class Delivery<L>(val ticket: UUID, val link: L, val peer: String, val bytes: ByteArray)

    // Dropped sends report failure to their callback.
    private val sends = NearbyMailbox<Media>(onDrop = { it.done?.invoke(false) }) { it.bytes.size }
    private val deliveries = NearbyMailbox<Delivery<L>>(size = { it.bytes.size })

    private fun drainSends() {
        for (media in sends.drain()) {
            // Both checks run on the owner thread at drain time, so a ticket change or lowered
            // ceiling after send still drops the record.
            if (media.ticket != generation() || media.bytes.size > maxMediaBytes()) {
                media.done?.invoke(false); continue
            }
            val targets = NearbyLinkSelection
                .select(links().filterNot(closed), handshake)
                .filter {
                    val peer = media.peer
                    peer == null || peer == handshake(it).peerId()
                }
            // With no target left the record fails, and the loop below does nothing.
            if (targets.isEmpty()) media.done?.invoke(false)
            for (link in targets) try {
                outbox(link).enqueueMedia(media.bytes, media.done)
                flush(link)
            } catch (e: Exception) {
                failed(media.ticket, link, e)
                // One failing link reports false; later links still run, but the callback fires at
                // most once.
                media.done?.invoke(false)
            }
            afterSend()
        }
    }

    // Queues a copy of the record for every selected link, or for the one link of peer when it is
    // given; done reports false when nothing accepted it.
    fun send(record: ByteArray, peer: String?, done: ((Boolean) -> Unit)?) {
        val ticket = generation(); val fired = AtomicBoolean(false)
        // The callback reports at most once, on the UI thread.
        val callback = done?.let { report ->
            { accepted: Boolean ->
                if (fired.compareAndSet(false, true)) ui.post { report(accepted) }
            }
        }
        // A callback needs a named peer, so a broadcast with a callback fails at once; records
        // above 65,536 bytes fail here before reaching the mailbox.
        if (record.isEmpty() || record.size > 65_536 || callback != null && peer.isNullOrEmpty())
            callback?.invoke(false)
        else if (sends.offer(Media(ticket, record.copyOf(), peer, callback)))
            owner.post(::drainSends)
    }

    private fun drainDeliveries() {
        for (delivery in deliveries.drain()) {
            // Records for an old ticket or a closed link are skipped silently.
            if (delivery.ticket != generation() || closed(delivery.link)) continue
            try {
                val handshake = handshake(delivery.link); handshake.validate()
                // The record reaches the listener only when the validated handshake names the same
                // peer the transport reported.
                if (handshake.peerId() == delivery.peer) onRecord()?.invoke(delivery.bytes, delivery.peer)
            } catch (e: Exception) { failed(delivery.ticket, delivery.link, e) }
        }
    }

    /** Drops all queued sends and deliveries; pending send callbacks report failure. */
    fun clear() {
        sends.clear()
        deliveries.clear()
    }

    fun deliver(ticket: UUID, link: L, peer: String, bytes: ByteArray) {
        if (deliveries.offer(Delivery(ticket, link, peer, bytes))) ui.post(::drainDeliveries)
    }
}
