/*
 * Keeps a concurrent in-memory set of peers grouped by environment and owner, with one shared
 * instance. Entries persist until reset clears them for every owner.
 */
package app.quabedex.security

import app.quabedex.services.ServerEnv
import java.util.concurrent.ConcurrentHashMap

/** 按 env 与 owner 分组记录 peer 的进程内集合。 */
class PinReclaimGuard {
    /** 键为 env、owner、peer 以 \u0000 连接。 */
    private val peers = ConcurrentHashMap.newKeySet<String>()

    private fun _key(env: ServerEnv, account: String, peer: String): String =
        "${env}\u0000${account}\u0000${peer}"

    fun peers(env: ServerEnv, owner: String): Set<String> {
        val prefix = "${env}\u0000${owner}\u0000"
        // The trailing separator in the prefix stops owner "a" from matching keys recorded for
        // owner "ab".
        return peers.filter { it.startsWith(prefix) }.map { it.removePrefix(prefix) }.toSet()
    }
    fun record(env: ServerEnv, owner: String, peer: String) { peers.add(_key(env, owner, peer)) }
    fun reset() = peers.clear()

    companion object {
        val shared = PinReclaimGuard()
    }
}
