/*
 * Decodes a peer-supplied list of reasons a whiteboard will not change keys, and picks how each
 * listed peer is named on screen. The companion's parse accepts at most MAX_WIRE_ENTRIES entries.
 * It keeps only entries with a valid safe id and a known reason string, and only the first entry
 * for each safe id. The subject function then turns each kept row's safe id into the viewer or a
 * named contact.
 */
package app.quabedex.board

import app.quabedex.models.Contact
import app.quabedex.security.GroupRosterContext
import app.quabedex.security.IntegrationDelegation
import app.quabedex.services.Logger
import shared.resolveMemberLabel
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Sender-declared reasons a whiteboard will not change keys, decoded from an untrusted peer.
 * Peers are deduplicated by validated safe id; malformed entries are reported through
 * `invalid` and skipped.
 */
data class BoardCompatibility(
    val safeId: String,
    val reason: Reason
) {
    enum class Reason {
        OLD_VERSION,
        UNKNOWN_CAPABILITY,
        NO_CHANNEL,
    }

    /** Named is a resolved display name; Viewer is the local user, rendered in second person. */
    sealed interface Subject {
        data class Named(val name: String) : Subject
        data object Viewer : Subject
    }

    companion object {
        /**
         * An array longer than this is rejected whole, with a single invalid() call, before any
         * entry is read.
         */
        private const val MAX_WIRE_ENTRIES = 1024

        fun parse(
            version: JsonElement?,
            value: JsonElement?,
            maxVersion: Int = 2,
            invalid: () -> Unit = { Logger.warning("invalid_param", "BoardCompatibility") }
        ): List<BoardCompatibility> {
            // Returns nothing unless the caller allows version 3 or above and the wire version
            // reads as the integer 2. With the default maxVersion of 2, the result is always
            // empty.
            if (maxVersion < 3) return emptyList()
            if (IntegrationDelegation.integer(version) != 2L) return emptyList()
            // A missing value yields an empty list without calling invalid(). Only a value that is
            // present but malformed is reported.
            val array = value ?: return emptyList()
            if (!array.isJsonArray || array.asJsonArray.size() > MAX_WIRE_ENTRIES) {
                invalid()
                return emptyList()
            }
            val seen = mutableSetOf<String>()
            return array.asJsonArray.mapNotNull { element ->
                val obj = element as? JsonObject
                // Only JSON string primitives are accepted. A number or boolean becomes null here
                // and the entry is reported as invalid.
                val safeId = obj?.get("safe_id")
                    ?.let { if (it.isJsonPrimitive && it.asJsonPrimitive.isString) it.asString else null }
                val reason = obj?.get("reason")
                    ?.let { if (it.isJsonPrimitive && it.asJsonPrimitive.isString) it.asString else null }
                    ?.let {
                        // Any other reason string maps to null, so entries carrying reasons this
                        // code does not know are dropped as invalid.
                        when (it) {
                            "old_version" -> Reason.OLD_VERSION
                            "unknown_capability" -> Reason.UNKNOWN_CAPABILITY
                            "no_channel" -> Reason.NO_CHANNEL
                            else -> null
                        }
                    }
                // Each bad entry calls invalid() once and is skipped, while the rest of the array
                // is still decoded.
                if (safeId == null || !GroupRosterContext.validSafeId(safeId) || reason == null) {
                    invalid(); return@mapNotNull null
                }
                // A repeated safe id is dropped silently after validation, so the first valid
                // entry wins. For example, [A/old_version, A/no_channel] yields only
                // A/OLD_VERSION.
                if (!seen.add(safeId)) return@mapNotNull null
                BoardCompatibility(safeId, reason)
            }
        }

        /**
         * The viewer's own safe id gives [Subject.Viewer]; anyone else is named from the contacts,
         * with the matching member's nickname offered as a candidate.
         */
        fun subject(
            safeId: String,
            ownSafeId: String?,
            contacts: List<Contact>,
            members: List<BoardMember>
        ): Subject {
            // A null or empty own id never matches, so every row is then treated as a named peer.
            if (!ownSafeId.isNullOrEmpty() && ownSafeId == safeId) return Subject.Viewer
            val member = members.firstOrNull { it.safeId == safeId }
            // The nickname candidate is offered only when asked for this exact safe id, and only
            // if a member with that id exists.
            return Subject.Named(
                resolveMemberLabel(safeId, contacts, { id ->
                    if (member?.safeId == id) member.nickname else null
                }).label
            )
        }
    }
}
