package app.quabedex.services

import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.IdentityKeyState
import app.quabedex.security.PeerKeyVerdict
import app.error.ErrorClass

const val E2EE_OWN_KEY_MISMATCH = "e2ee_own_key_mismatch"

// Codes d'echec de lecture qui restent silencieux :
//   request_cancelled/cancelled : abandon propre ; not_logged_in : session
//   absente ; group_roster_read_retired : commande retiree.
private val SILENT_READ_CODES = setOf(
    "request_cancelled", "cancelled", "not_logged_in",
    "group_roster_read_retired",
)

// Classificateur pur d'echec de lecture : null = silence, sinon la raison
// d'illisibilite a afficher.
internal fun classifyUnreadable(
    code: String,
    identity: IdentityKeyState,
    cls: (String) -> ErrorClass,
): UnreadableReason? {
    if (code in SILENT_READ_CODES) return null
    return when (identity) {
        IdentityKeyState.MISSING_SECRET ->
            UnreadableReason(UnreadableKind.OWN_KEY, "e2ee_own_key_missing")
        IdentityKeyState.MISMATCH ->
            UnreadableReason(UnreadableKind.OWN_KEY, "e2ee_own_key_mismatch")
        IdentityKeyState.FAILED ->
            UnreadableReason(UnreadableKind.OWN_KEY, "e2ee_unavailable")
        // Session morte : silence sec.
        IdentityKeyState.SIGNED_OUT -> null
        IdentityKeyState.LOADING, IdentityKeyState.UNAVAILABLE, IdentityKeyState.READY -> when (code) {
            "contact_key_anomaly" ->
                UnreadableReason(UnreadableKind.ANOMALY, "contact_key_anomaly")
            "e2ee_own_key_mismatch" ->
                UnreadableReason(UnreadableKind.OWN_KEY, "e2ee_own_key_mismatch")
            "key_unverified" ->
                UnreadableReason(UnreadableKind.VERIFY, code)
            "e2ee_own_key_missing" ->
                UnreadableReason(UnreadableKind.OWN_KEY, code)
            // TERMINAL = invalide definitif ; tout le reste reste RETRYABLE.
            else -> if (cls(code) == ErrorClass.TERMINAL) {
                UnreadableReason(UnreadableKind.INVALID, code)
            } else {
                UnreadableReason(UnreadableKind.RETRY, code)
            }
        }
    }
}

// Les verdicts charges sont figes dans la closure ; le device envoyeur dont
// le verdict mene a ANOMALY fait rejeter l'envelope.
internal fun incomingPeerCheck(
    verdicts: Map<String, PeerKeyVerdict>,
): suspend (String) -> Unit = { senderDeviceId ->
    if (incomingPeerGate(verdicts[senderDeviceId]) == IncomingPeerGate.ANOMALY) {
        throw E2EEEnvelopeException("contact_key_anomaly")
    }
}

internal fun incomingPeerGate(verdict: PeerKeyVerdict?): IncomingPeerGate =
    when (verdict) {
        // Missing row = new contact-device continuity. Only a present,
        // decisive critical verdict closes the device key-pair.
        null, PeerKeyVerdict.PINNED, PeerKeyVerdict.SAME,
        PeerKeyVerdict.UNREADABLE, PeerKeyVerdict.STORAGE_FULL -> IncomingPeerGate.OPEN
        PeerKeyVerdict.ACCEPTED_NEWER -> IncomingPeerGate.OPEN_CHANGED
        PeerKeyVerdict.ROLLBACK, PeerKeyVerdict.CONFLICT -> IncomingPeerGate.ANOMALY
    }

// Enregistre a partir du seuil = EXPIRED, sinon traite ailleurs.
internal fun notPendingNotice(cutoff: Long, recordedAt: Long?): RecoveryNotice =
    if (recordedAt != null && recordedAt >= cutoff) RecoveryNotice.EXPIRED
    else RecoveryNotice.HANDLED_ELSEWHERE
