/*
 * Buffers values arriving on connections grouped by device address, capping total connections and
 * each address's queued items and bytes. register must admit a connection before offer accepts
 * values from it, and unregister drops everything it left behind. offer asks the caller to
 * schedule a drain only when none is pending, and drain hands back every device's values and
 * clears the pending flag. All public methods are synchronized, so the shared maps and counters
 * change under one lock.
 */
package app.quabedex.security

internal class NearbyDeviceInbox<T>(
    private val maxConnections: Int,
    private val maxAttributeBytes: Int,
) {
    internal data class Dispatch<T>(val value: T, val rejected: Boolean)

    private class DeviceQueue<T> {
        val connections = linkedSetOf<Any>()
        val rejected = linkedSetOf<Any>()
        val errors = linkedMapOf<Any, T>()
        val values = ArrayDeque<Item<T>>()
        var bytes = 0
    }

    private data class Item<T>(val connection: Any, val value: T, val bytes: Int)

    private val devices = linkedMapOf<String, DeviceQueue<T>>()
    private var connectionCount = 0
    private var drainPosted = false

    @Synchronized
    fun register(address: String, connection: Any) {
        val queue = devices[address]
        if (queue?.connections?.contains(connection) == true) return
        // Throws IllegalStateException once all addresses together hold maxConnections; the early
        // return above keeps a repeated registration from counting twice.
        check(connectionCount < maxConnections)
        devices.getOrPut(address) { DeviceQueue() }.connections.add(connection)
        connectionCount += 1
    }

    @Synchronized
    fun clear() {
        devices.clear()
        connectionCount = 0
    }

    @Synchronized
    fun unregister(address: String, connection: Any) {
        val queue = devices[address] ?: return
        if (!queue.connections.remove(connection)) return
        connectionCount -= 1
        queue.rejected.remove(connection)
        queue.errors.remove(connection)
        queue.values.removeAll { it.connection == connection }
        // Recomputed from the items left, so the byte total always matches the queue.
        queue.bytes = queue.values.sumOf { it.bytes }
        if (queue.connections.isEmpty()) devices.remove(address)
    }

    /** Returns true only when the caller should schedule a drain. */
    @Synchronized
    fun offer(address: String, connection: Any, value: T, bytes: Int): Boolean {
        val queue = devices[address] ?: return false
        // A rejected connection stays muted until it is unregistered, and its later offers return
        // false without scheduling a drain.
        if (connection !in queue.connections || connection in queue.rejected) return false
        // Per-address limits shared by all its connections: for example, with 0x1FF00 bytes
        // queued, offering 0x200 gives 0x20100, which exceeds 0x20000 and rejects.
        if (
            bytes !in 1..maxAttributeBytes ||
            queue.values.size >= 64 ||
            queue.bytes + bytes > 0x20000
        ) {
            // Over a limit: reject this connection and drop everything it queued.
            queue.rejected.add(connection)
            // Only the value that tripped the limit is kept, one per connection, for drain to
            // report as rejected.
            queue.errors[connection] = value
            queue.values.removeAll { it.connection == connection }
            queue.bytes = queue.values.sumOf { it.bytes }
        } else {
            queue.values.addLast(Item(connection, value, bytes))
            queue.bytes += bytes
        }
        // The flag stays set until drain, so only the first offer since the last drain returns
        // true, even if that offer was rejected.
        val first = !drainPosted
        drainPosted = true
        return first
    }

    @Synchronized
    fun drain(): List<Dispatch<T>> {
        val result = mutableListOf<Dispatch<T>>()
        for (queue in devices.values) {
            // Each device's rejected values come before its accepted ones; the rejected set is
            // left as is, so those connections stay muted.
            result += queue.errors.values.map { Dispatch(it, true) }
            result += queue.values.map { Dispatch(it.value, false) }
            queue.errors.clear()
            queue.values.clear()
            queue.bytes = 0
        }
        drainPosted = false
        return result
    }
}
