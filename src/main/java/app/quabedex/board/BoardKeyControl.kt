/*
 * Turns a board key control event from JSON into a record of epoch, pending flag, author and
 * recipient list. Any missing, mistyped or inconsistent field throws E2EEEnvelopeException with
 * one generic reason. event checks the session and protocol fields, passes the key fields to
 * parse, then compares the base epoch with the parsed epoch.
 */
package app.quabedex.board

import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.GroupRosterContext
import app.quabedex.security.IntegrationDelegation
import com.google.gson.JsonElement
import com.google.gson.JsonObject

data class BoardKeyControl(val epoch: Long, val pending: Boolean, val author: String, val recipients: List<String>) {
    companion object {
        private fun _invalid(): Nothing { throw E2EEEnvelopeException("invalid_e2ee_envelope") }

        fun event(data: JsonObject, expectedSessionId: Long): BoardKeyControl {
            val sessionId = IntegrationDelegation.integer(data.get("session_id"))
            // A missing or non-integer session_id or board_key_proto reads as null and fails, as
            // does any protocol value other than 3.
            if (sessionId == null || sessionId != expectedSessionId || IntegrationDelegation.integer(data.get("board_key_proto")) != 3L) _invalid()
            val control = parse(data.get("key_epoch"), data.get("key_pending"), data.get("key_author_id"), data.get("member_ids"))
            // A pending control at epoch 5 passes with base_epoch 4 but fails with 5; a settled
            // control at epoch 5 passes only with base_epoch 5.
            val base = IntegrationDelegation.integer(data.get("base_epoch"))?.takeIf { BoardKeyRing.validEpoch(it) } ?: _invalid()
            // A pending key must build on an older epoch; a settled one must match the base epoch.
            if (if (control.pending) base >= control.epoch else base != control.epoch) _invalid()
            return control
        }

        fun parse(epoch: JsonElement?, pending: JsonElement?, author: JsonElement?, recipients: JsonElement?): BoardKeyControl {
            val e = IntegrationDelegation.integer(epoch)?.takeIf { BoardKeyRing.validEpoch(it) } ?: _invalid()
            if (pending == null || !pending.isJsonPrimitive || !pending.asJsonPrimitive.isBoolean || author == null || !author.isJsonPrimitive || !author.asJsonPrimitive.isString || recipients == null || !recipients.isJsonArray) _invalid()
            val actor = author.asString
            // An empty author skips the safe-ID check; any other author must pass it.
            if (actor.isNotEmpty() && !GroupRosterContext.validSafeId(actor)) _invalid()
            val items = recipients.asJsonArray
            // An empty recipients array fails, and so does one longer than 1024.
            if (items.size() !in 1..1024) _invalid()
            val values = items.map { if (!it.isJsonPrimitive || !it.asJsonPrimitive.isString) _invalid(); val text = it.asString; if (!GroupRosterContext.validSafeId(text)) _invalid(); text }
            // Recipients must be unique, and a pending key's author must be one of them.
            if (values.toSet().size != values.size || pending.asBoolean && actor !in values) _invalid()
            return BoardKeyControl(e, pending.asBoolean, actor, values)
        }
    }
}
