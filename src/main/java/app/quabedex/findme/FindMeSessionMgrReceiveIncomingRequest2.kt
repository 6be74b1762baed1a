/*
 * Exposes FindMeApi.requests() through a suspending invoke operator.
 */
package app.quabedex.findme

private object FindMeSessionMgrReceiveIncomingRequest2 {
    suspend operator fun invoke() = FindMeApi.requests()
}
