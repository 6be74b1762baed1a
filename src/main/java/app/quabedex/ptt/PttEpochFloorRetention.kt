/*
 * Tracks scopes whose files still need deleting in a JSON marker inside a directory that is
 * resolved on every access. Reads first ask the probe whether the file exists, then parse it into
 * a ReadResult, and both consume and retain branch on that result. Every read-modify-write runs
 * under one lock. Any exception from the directory, probe, file I/O or JSON becomes a failure
 * value instead of propagating to the caller.
 */
package app.quabedex.ptt

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Keeps a marker in [directory] listing the scopes whose files could not be
 * removed, so their retire+delete is retried on a later [consume].
 *
 * The marker is written atomically (temp file + rename) and holds at most
 * [MAX_RETAINED_SCOPES] scopes, most recently retained last.
 *  - `Missing` (verified absent): nothing to consume.
 *  - `Failed` (probe or read failed): the marker is never touched.
 *  - `Corrupt` (present but unparseable or invalid): [consume] removes it
 *    without retiring any scope; [retain] replaces it.
 *  - `Scopes`: every listed scope except the one being logged into is
 *    retired and deleted; the marker is rewritten with the scopes that still
 *    failed, or removed when none are left.
 */
class PttEpochFloorRetention(
    private val directory: () -> File,
    private val retire: (PttEpochFloorScope) -> Any?,
    private val deleteFiles: (PttEpochFloorScope, Any?) -> Boolean,
    private val probe: (File) -> PttEpochFloorFileProbe,
) {

    /**
     * deleted lists scopes for which deleteFiles returned true, and pending those for which it
     * returned false. markerFailed reports that the marker could not be read, removed or
     * rewritten; the all-default value is the result for a missing marker.
     */
    data class Outcome(
        val deleted: List<PttEpochFloorScope> = emptyList(),
        val pending: List<PttEpochFloorScope> = emptyList(),
        val markerFailed: Boolean = false,
    )

    /**
     * Serialises consume, retain and retained on this instance so that two read-then-write
     * sequences cannot interleave and drop an entry.
     */
    private val lock = ReentrantLock()

    /**
     * Marker read result. `Failed` is kept apart from `Missing` so an
     * unreadable marker is never replaced by an empty one.
     */
    sealed class ReadResult {
        data class Scopes(val scopes: List<PttEpochFloorScope>) : ReadResult()
        data object Missing : ReadResult()          // verified ABSENT
        data object Corrupt : ReadResult()          // verified PRESENT, unparseable or invalid
        data object Failed : ReadResult()           // probe/IO UNKNOWN → NEVER treat as Missing
    }

    /**
     * A null file is handled by every caller as a failure: read gives Failed, and removeMarker and
     * write give false.
     */
    private fun marker(): File? = try {
        File(directory(), MARKER_FILE_NAME)
    } catch (_: Exception) {
        null
    }

    /**
     * Turning a throwing probe into UNKNOWN sends it down the Failed path, so it is never mistaken
     * for ABSENT.
     */
    private fun File.probeSafely(): PttEpochFloorFileProbe = try {
        probe(this)
    } catch (_: Exception) {
        PttEpochFloorFileProbe.UNKNOWN
    }

    private fun read(): ReadResult {
        val file = marker() ?: return ReadResult.Failed
        return when (file.probeSafely()) {
            PttEpochFloorFileProbe.ABSENT -> ReadResult.Missing
            PttEpochFloorFileProbe.UNKNOWN -> ReadResult.Failed
            PttEpochFloorFileProbe.PRESENT -> {
                // An I/O error after a PRESENT probe is Failed rather than Corrupt, so retain will
                // not overwrite a file that may be intact.
                val text = try {
                    file.readText(Charsets.UTF_8)
                } catch (_: Exception) {
                    return ReadResult.Failed
                }
                try {
                    // The root must be a JSON object holding an array named "scopes". If the root
                    // is not an object, asJsonObject throws and the catch below yields Corrupt.
                    val array = JsonParser.parseString(text).asJsonObject
                        .get("scopes") as? JsonArray
                        ?: return ReadResult.Corrupt
                    // Each return inside map exits read itself, so a single malformed element
                    // makes the whole marker Corrupt instead of being skipped.
                    val scopes = array.map { element ->
                        val obj = element as? JsonObject ?: return ReadResult.Corrupt
                        val env = obj.asString("env") ?: return ReadResult.Corrupt
                        val owner = obj.asString("owner") ?: return ReadResult.Corrupt
                        PttEpochFloorScope(env, owner)
                    }
                    // For example, an entry with env "Prod" fails the lowercase pattern, and the
                    // whole list reads as Corrupt.
                    if (scopes.any { !it.isValid() }) ReadResult.Corrupt
                    else ReadResult.Scopes(scopes)
                } catch (_: Exception) {
                    // Content that cannot be parsed reads as Corrupt.
                    ReadResult.Corrupt
                }
            }
        }
    }

    /**
     * Succeeds only when the marker is verified absent at the end, so a file that is already gone
     * counts as success.
     */
    private fun removeMarker(): Boolean {
        val file = marker() ?: return false
        return try {
            if (file.probeSafely() != PttEpochFloorFileProbe.ABSENT) {
                if (!file.delete()) return false
                // Deletion is confirmed by probing again; an UNKNOWN probe here counts as failure.
                if (file.probeSafely() != PttEpochFloorFileProbe.ABSENT) return false
            }
            true
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Only string primitives are accepted; a number, null or nested value gives null, which read
     * turns into Corrupt.
     */
    private fun JsonObject.asString(key: String): String? =
        (get(key) as? JsonPrimitive)?.takeIf { it.isString }?.asString

    private fun write(scopes: List<PttEpochFloorScope>): Boolean {
        val file = marker() ?: return false
        val array = JsonArray()
        scopes.forEach { scope ->
            array.add(JsonObject().apply {
                addProperty("env", scope.env)
                addProperty("owner", scope.owner)
            })
        }
        // The new content goes to a ".tmp" sibling and is renamed over the marker. On any failure
        // the temp file is deleted and false is returned.
        val temp = File(file.path + ".tmp")
        return try {
            temp.writeText(
                JsonObject().apply {
                    add("scopes", array)
                }.toString(),
                Charsets.UTF_8,
            )
            if (!temp.renameTo(file)) {
                temp.delete()
                false
            } else {
                true
            }
        } catch (_: Exception) {
            temp.delete()
            false
        }
    }

    /**
     * Retries the retire+delete of each marker-listed scope except
     * [loggingInTo] (cleanup) and rewrites the marker with the still-failing
     * remainder (empty ⇒ removed). An unreadable marker is left untouched; a
     * corrupt one is removed.
     */
    fun consume(loggingInTo: PttEpochFloorScope): Outcome = lock.withLock {
        when (val read = read()) {
            ReadResult.Missing -> Outcome()
            ReadResult.Failed -> Outcome(markerFailed = true)
            ReadResult.Corrupt ->
                // Removed without retiring any scope.
                Outcome(markerFailed = !removeMarker())
            is ReadResult.Scopes -> {
                val deleted = mutableListOf<PttEpochFloorScope>()
                val pending = mutableListOf<PttEpochFloorScope>()
                read.scopes.forEach { scope ->
                    if (scope == loggingInTo) return@forEach
                    // The handle returned by retire is passed to deleteFiles unchanged and is
                    // never inspected here.
                    val handle = retire(scope)
                    if (deleteFiles(scope, handle)) deleted += scope else pending += scope
                }
                Outcome(
                    deleted = deleted,
                    pending = pending,
                    markerFailed = !if (pending.isEmpty()) removeMarker() else write(pending),
                )
            }
        }
    }

    /**
     * Records [scope] as the most recent entry, keeping the newest
     * [MAX_RETAINED_SCOPES]. A missing or corrupt marker starts from an empty
     * list; an unreadable one is left untouched and `false` is returned.
     */
    fun retain(scope: PttEpochFloorScope): Boolean {
        // An invalid scope is rejected before the lock is taken, and nothing is written.
        if (!scope.isValid()) return false
        return lock.withLock {
            val existing = when (val read = read()) {
                ReadResult.Failed -> return@withLock false
                ReadResult.Corrupt,
                ReadResult.Missing,
                -> mutableListOf<PttEpochFloorScope>()
                is ReadResult.Scopes -> read.scopes.toMutableList()
            }
            // Removing before appending moves an already-listed scope to the end instead of
            // duplicating it; equality compares env and owner.
            existing.remove(scope)
            existing += scope
            // With 16 entries already listed and a new scope appended, takeLast drops the oldest
            // and writes 16. The result is write's success.
            write(existing.takeLast(MAX_RETAINED_SCOPES))
        }
    }

    /** Scopes currently listed in the marker; empty when it cannot be read. */
    fun retained(): List<PttEpochFloorScope> = lock.withLock {
        (read() as? ReadResult.Scopes)?.scopes ?: emptyList()
    }

    companion object {
        const val MARKER_FILE_NAME = "retained-floor-scope.json"
        const val MAX_RETAINED_SCOPES = 16
    }
}
