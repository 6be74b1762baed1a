/*
 * Loads raw data from an error result and returns it unchanged.
 */
package app.quabedex.contacts

class RetentionLoadBlock(private val source: ErrorResult) {
    suspend fun run(): Any? {
        val rawData = source.load()
        return rawData
    }
}
