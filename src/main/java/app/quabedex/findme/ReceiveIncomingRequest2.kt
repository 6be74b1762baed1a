/*
 * Fetches pending requests from the given FindMeApi, returned untyped.
 */
package app.quabedex.findme

internal class ReceiveIncomingRequest2(
    private val receiver: FindMeApi,
) {
    suspend operator fun invoke(): Any? = receiver.requests()
}
