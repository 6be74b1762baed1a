/*
 * Counts consecutive keyset_changed codes and allows at most limit reloads in a row; any other
 * code, including null, resets the count.
 */
package app.quabedex.findme

internal class FindMeMapRecovery(private val limit: Int = MAX_KEYSET_RECOVERIES) {

    private var attempts = 0

    fun shouldReload(code: String?): Boolean {
        if (code != "keyset_changed") {
            attempts = 0
            return false
        }
        // With limit 2, a third consecutive keyset_changed returns false and resets the count, so
        // a fourth allows a reload again.
        if (attempts >= limit) {
            attempts = 0
            return false
        }
        attempts += 1
        return true
    }

    companion object {
        const val MAX_KEYSET_RECOVERIES = 2
    }
}
