/*
 * Pairs a decoded envelope with its payload bytes and an archived flag.
 */
package app.quabedex.security

class E2EEOpened(
    val envelope: E2EEEnvelopeV1,
    val payload: ByteArray,
    val archived: Boolean,
)
