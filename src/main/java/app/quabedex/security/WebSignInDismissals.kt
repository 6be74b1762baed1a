/*
 * Keeps a bounded list of dismissed Web sign-in sessions, keyed by environment, owner and id, and
 * stored as a JSON string array through injected load and save functions. contains reads strictly
 * and throws on malformed data. record and clear rebuild from an empty list when the stored data
 * fails validation and report the problem. Every write replaces the whole array. The preferences
 * factory backs load and save with shared preferences, using a commit plus a read-back check.
 */
package app.quabedex.security

import android.content.Context
import app.quabedex.YinoApplication
import app.quabedex.services.Logger
import app.quabedex.services.ServerEnv
import com.google.gson.Gson
import java.util.regex.Pattern

class WebSignInDismissals(
    private val load: () -> String?,
    private val save: (String) -> Unit,
    private val report: (String) -> Unit = { Logger.warning(it, "WebSignIn") }
) : WebSignInDismissalStore {
    companion object {
        /** Dismissal store backed by shared preferences. */
        fun preferences() = WebSignInDismissals(::readEntries, ::saveEntries)

        private fun loadSharedPreferences() = YinoApplication.instance.getSharedPreferences(
            PREFS_NAME, Context.MODE_PRIVATE
        )

        private fun readEntries() = loadSharedPreferences().getString(PREFS_KEY, null)

        /**
         * Throws IllegalStateException if the commit fails or the value reads back different, so
         * the caller sees a failed save instead of a silent loss.
         */
        private fun saveEntries(json: String) {
            check(
                loadSharedPreferences().edit()
                    .putString(PREFS_KEY, json)
                    .commit()
            ) { "web_signin_dismissal_save_failed" }
            check(loadSharedPreferences().getString(PREFS_KEY, null) == json) {
                "web_signin_dismissal_readback_failed"
            }
        }
        private const val PREFS_NAME = "web_signin_dismissals"
        private const val PREFS_KEY = "entries"
        const val MAX_ENTRIES = 64
    }

    // Keys look like "PROD|owner|id"; _decode accepts only owners of 1 to 32 letters, digits,
    // underscores or hyphens and ids of 32 lowercase hex characters.
    private fun _key(env: ServerEnv, owner: String, id: String) =
        "${env.name}|$owner|$id"

    private fun _decode(raw: String?): List<String> =
        if (raw == null) {
            emptyList()
        } else {
            // A JSON null, a non-array, more than MAX_ENTRIES items, a null element or any key off
            // the pattern makes the whole list fail with an exception.
            requireNotNull(Gson().fromJson(raw, Array<String?>::class.java)).apply {
                require(
                    size <= MAX_ENTRIES && all {
                        it != null &&
                            Pattern.compile("""(PROD|DEV)\|[A-Za-z0-9_-]{1,32}\|[a-f0-9]{32}""")
                                .matcher(it).matches()
                    }
                )
            }.map { requireNotNull(it) }
        }
    private fun _read() = _decode(load())
    // Only a RuntimeException from decoding is caught; load runs before the try, so its failures
    // propagate.
    private fun _recoverableRead(): List<String> {
        val raw = load()
        return try {
            _decode(raw)
        } catch (failure: RuntimeException) {
            report("Rebuilding corrupt Web sign-in choices: ${failure.javaClass.simpleName}")
            emptyList()
        }
    }

    @Synchronized
    fun clear(env: ServerEnv, owner: String) {
        // The trailing separator keeps owner "ab" from also clearing entries for owner "abc".
        val prefix = "${env.name}|$owner|"
        save(Gson().toJson(_recoverableRead().filterNot { it.startsWith(prefix) }))
    }

    @Synchronized
    override fun contains(env: ServerEnv, owner: String, id: String) =
        _read().contains(_key(env, owner, id))

    @Synchronized
    override fun record(env: ServerEnv, owner: String, id: String) {
        val key = _key(env, owner, id)
        // Removing the key first moves a re-recorded id to the end, and takeLast drops the oldest
        // entries, so 64 stored keys plus a new one keep the newest 64.
        save(Gson().toJson(_recoverableRead().filterNot { it == key }
            .plus(key)
            .takeLast(MAX_ENTRIES)))
    }
}
