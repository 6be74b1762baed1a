/*
 * Checks a wire record of board key metadata and turns it into an epoch, base, pending flag, group
 * id and optional rekey envelope, or returns null for records that carry only protocol 2 or
 * absent-protocol data at the initial epoch. Every failed check goes through invalid(), so any
 * malformed field raises the same envelope exception.
 */
package app.quabedex.board

import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.IntegrationDelegation
import com.google.gson.JsonElement

data class BoardKeyMetadata(
    val epoch: Long,
    val base: Long,
    val pending: Boolean,
    val groupId: Long,
    val rekey: String?,
) {
    companion object {
        fun parse(wire: BoardKeyWire, migrated: Boolean): BoardKeyMetadata? {
            // A board_key_proto that is present but is not an integer throws at once instead of
            // counting as absent.
            val proto = wire.board_key_proto?.let { IntegrationDelegation.integer(it) ?: invalid() }
            if (proto != null && proto != 2L && proto != 3L) invalid()
            if (proto == null || proto == 2L) {
                // Without protocol 3 metadata only an absent or initial epoch and no rekey envelope are accepted.
                if (wire.rekey_envelope == null &&
                    (wire.key_epoch == null || IntegrationDelegation.integer(wire.key_epoch) == 1L)
                ) {
                    return null
                }
                invalid()
            }
            val epoch = parseEpoch(wire.key_epoch)
            val baseJson = wire.base_epoch
            val pendingJson = wire.key_pending
            // base_epoch and key_pending must appear together or not at all; when both are absent,
            // only a migrated record may have an epoch other than 1, and base then equals epoch.
            if ((baseJson != null) != (pendingJson != null) ||
                (baseJson == null && !migrated && epoch != 1L)
            ) invalid()
            val base = if (baseJson != null) parseEpoch(baseJson) else epoch
            val pending = if (pendingJson == null) {
                false
            } else {
                if (!pendingJson.isJsonPrimitive || !pendingJson.asJsonPrimitive.isBoolean) invalid()
                pendingJson.asBoolean
            }
            // A pending rekey needs the base strictly below the epoch (for example base 2 and
            // epoch 3); without one, base must equal epoch, and migrated records can never be
            // pending.
            if (if (pending) base >= epoch else base != epoch) invalid()
            if (migrated && pending) invalid()
            // Group ids must be positive and within the JSON safe integer range.
            val groupId = IntegrationDelegation.integer(wire.group_id)?.takeIf {
                // The exclusive upper bound is 2^53.
                it in 1L until 9_007_199_254_740_992L
            } ?: invalid()
            // A rekey envelope is required exactly when the base epoch is past the first one.
            if ((base > 1L) == (wire.rekey_envelope == null)) invalid()
            return BoardKeyMetadata(
                epoch,
                base,
                pending,
                groupId,
                wire.rekey_envelope?.let {
                    // The envelope must be a non-empty JSON string.
                    if (!it.isJsonPrimitive || !it.asJsonPrimitive.isString || it.asString.isEmpty()) invalid()
                    it.asString
                },
            )
        }

        private fun parseEpoch(value: JsonElement?): Long {
            val epoch = IntegrationDelegation.integer(value)
            if (epoch != null && BoardKeyRing.validEpoch(epoch)) return epoch
            invalid()
        }

        private fun invalid(): Nothing = throw E2EEEnvelopeException("invalid_e2ee_envelope")
    }
}
