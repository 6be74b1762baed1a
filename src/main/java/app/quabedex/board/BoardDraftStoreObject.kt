/*
 * Local whiteboard drafts, kept per account and server environment in the app's preferences as
 * one version 3 store ({"version":3,"drafts":[...]}) read back through decodeBoardDraftRecords.
 * A store that decodes quarantined keeps its raw text under a quarantine key before it is
 * rewritten; drafts removed by the retention purge are remembered so a late save cannot bring
 * them back.
 */
package app.quabedex.board

import android.content.Context
import android.content.SharedPreferences
import app.error.AppContextHolder
import app.quabedex.services.AuthSession
import app.quabedex.services.ServerEnv
import com.google.gson.Gson
import java.util.UUID

object BoardDraftStore {
    private const val PREFS = "yino_board_drafts_v3"
    private const val STORE_VERSION = 3
    private val gson = Gson()
    private val lock = Any()

    private fun prefs(): SharedPreferences =
        checkNotNull(AppContextHolder.context) { "no application context" }
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private fun key(ownerId: String, env: ServerEnv) = "drafts.${env.name}.$ownerId"
    private fun purgedKey(ownerId: String, env: ServerEnv) = "purged.${env.name}.$ownerId"
    private fun quarantineKey(ownerId: String, env: ServerEnv) = "quarantine.${env.name}.$ownerId"

    fun <T> withStoreLock(block: () -> T): T = synchronized(lock, block)

    /** The drafts' preferences, which the local history root coordinator scans before it makes a root. */
    internal fun rootScanStorage(): SharedPreferences = prefs()

    /** Every stored draft of the owner, newest first. */
    fun list(ownerId: String, env: ServerEnv): List<BoardDraftRecord> = withStoreLock {
        read(ownerId, env)
    }

    fun loadAll(ownerId: String, env: ServerEnv): List<BoardDraftRecord> = list(ownerId, env)

    /**
     * Opens preferredId when it is stored, else the newest draft, else a new empty one. Returns
     * the refreshed list and the draft to present, or null when storage fails.
     */
    fun open(ownerId: String, auth: AuthSession, preferredId: String?): Pair<List<BoardDraftRecord>, BoardDraftRecord>? =
        runCatching {
            withStoreLock {
                val drafts = read(ownerId, auth.env)
                val draft = drafts.firstOrNull { it.id == preferredId } ?: latestBoardDraft(drafts)
                if (draft != null) drafts to draft else createLocked(ownerId, auth.env)
            }
        }.getOrNull()

    /** Stores a new empty draft. Returns the refreshed list and the new draft, or null. */
    fun create(ownerId: String, auth: AuthSession): Pair<List<BoardDraftRecord>, BoardDraftRecord>? =
        runCatching { withStoreLock { createLocked(ownerId, auth.env) } }.getOrNull()

    /** Writes the draft over any stored copy with the same id. A purged id is not written. */
    fun save(ownerId: String, env: ServerEnv, draft: BoardDraftRecord): Boolean = withStoreLock {
        if (draft.id in purged(ownerId, env)) return@withStoreLock false
        write(ownerId, env, read(ownerId, env).filterNot { it.id == draft.id } + _withDraftHistory(draft))
    }

    /** Moves a draft to a new id in one write. */
    fun replace(ownerId: String, env: ServerEnv, previousId: String, replacement: BoardDraftRecord): Boolean =
        withStoreLock {
            if (previousId in purged(ownerId, env)) return@withStoreLock false
            val kept = read(ownerId, env).filterNot { it.id == previousId || it.id == replacement.id }
            write(ownerId, env, kept + _withDraftHistory(replacement))
        }

    fun delete(ownerId: String, env: ServerEnv, id: String): Boolean = withStoreLock {
        write(ownerId, env, read(ownerId, env).filterNot { it.id == id })
    }

    fun isPurged(ownerId: String, env: ServerEnv, id: String): Boolean = withStoreLock {
        id in purged(ownerId, env)
    }

    /** Removes the drafts last updated before cutoff (seconds) and returns their ids. */
    fun purge(ownerId: String, env: ServerEnv, cutoff: Long, trustedNow: Long?): List<String> = withStoreLock {
        val drafts = read(ownerId, env)
        val removed = drafts.filter { it.updatedAt < cutoff }.map { it.id }
        if (removed.isEmpty()) return@withStoreLock emptyList()
        prefs().edit().putStringSet(purgedKey(ownerId, env), purged(ownerId, env) + removed).commit()
        check(write(ownerId, env, drafts.filterNot { it.id in removed })) { "draft store write failed" }
        removed
    }

    private fun createLocked(ownerId: String, env: ServerEnv): Pair<List<BoardDraftRecord>, BoardDraftRecord> {
        val draft = BoardDraftRecord(id = UUID.randomUUID().toString())
        val drafts = read(ownerId, env) + draft
        check(write(ownerId, env, drafts)) { "draft store write failed" }
        return stableBoardDrafts(drafts) to draft
    }

    private fun purged(ownerId: String, env: ServerEnv): Set<String> =
        prefs().getStringSet(purgedKey(ownerId, env), null).orEmpty()

    private fun read(ownerId: String, env: ServerEnv): List<BoardDraftRecord> {
        val raw = prefs().getString(key(ownerId, env), null) ?: return emptyList()
        val decoded = decodeBoardDraftRecords(raw, gson)
        if (decoded.quarantined) prefs().edit().putString(quarantineKey(ownerId, env), raw).commit()
        if (decoded.needsMigration) write(ownerId, env, decoded.drafts)
        return decoded.drafts
    }

    private fun write(ownerId: String, env: ServerEnv, drafts: List<BoardDraftRecord>): Boolean {
        val store = mapOf("version" to STORE_VERSION, "drafts" to stableBoardDrafts(drafts))
        return prefs().edit().putString(key(ownerId, env), gson.toJson(store)).commit()
    }
}
