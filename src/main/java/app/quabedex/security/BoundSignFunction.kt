/*
 * Adapts an IdentityKeyMgr into a (ByteArray) -> ByteArray function that forwards each payload to
 * sign.
 */
package app.quabedex.security

internal class BoundSignFunction(private val receiver: IdentityKeyMgr) : (ByteArray) -> ByteArray {
    override fun invoke(payload: ByteArray): ByteArray = receiver.sign(payload)
}
