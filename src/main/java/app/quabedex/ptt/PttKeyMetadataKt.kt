/*
 * Holds the current protocol version and turns a failed key operation into a short failure code.
 */
@file:JvmName("PttKeyMetadataKt")

package app.quabedex.ptt

import app.quabedex.security.E2EEEnvelopeException

import java.util.concurrent.CancellationException

/** Current PTT protocol version. */
const val PTT_PROTO_CURRENT: Int = 3

/**
 * Cancellation maps to not_logged_in, two envelope codes pass through unchanged, and anything else
 * becomes e2ee_unavailable.
 */
fun pttKeyFailureCode(error: Exception): String = when {
    error is CancellationException -> "not_logged_in"
    error is E2EEEnvelopeException && error.code == "key_unverified" -> "key_unverified"
    error is E2EEEnvelopeException && error.code == "recipient_key_missing" ->
        "recipient_key_missing"
    else -> "e2ee_unavailable"
}
