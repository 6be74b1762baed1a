/*
 * Saves one contact record: run reads the value held by the settings and passes it, with safeId
 * and recordId, to the store.
 */
package app.quabedex.contacts

import app.quabedex.callbacks.ContactStore
import kotlinx.coroutines.coroutineScope

internal class ContactRecordSaveRoutine(
    private val store: ContactStore,
    private val recordId: Long,
    private val settings: ContactSettings,
    private val safeId: String,
) {
    suspend fun run() {
        // The cast throws ClassCastException when settings is any ContactSettings other than a
        // SettingsHolder.
        val value = (settings as SettingsHolder).value
        coroutineScope {
            store.saveRecord(value, safeId, recordId)
        }
    }
}
