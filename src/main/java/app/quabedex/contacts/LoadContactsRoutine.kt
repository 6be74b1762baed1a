/*
 * Watches a contact's profile together with its trust state and passes each profile to
 * handleLoadedProfile. One prefetched flag is shared across every emission.
 */
package app.quabedex.contacts

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import shared.ContactProfileStateHolder

suspend fun CoroutineScope.loadContactsRoutine(
    holder: ContactProfileStateHolder,
    timeoutMillis: Long,
    key: AlertTarget,
) {
    // The key must be a ContactId and the holder's view model a ProfileViewModel; otherwise the
    // casts throw ClassCastException.
    val contact = key as ContactId
    val prefetched = Ref.BooleanRef()
    val viewModel = holder.viewModel as ProfileViewModel
    val combinedFlow = viewModel.primaryFlow
        .combine(viewModel.trustState) { profile, trustState ->
            ProfileAndTrust(profile, trustState)
        }
    // combine emits only after both flows have a value, then on every change of either. collect
    // suspends until cancelled.
    combinedFlow.collect { (profile, _) ->
        handleLoadedProfile(profile, prefetched, holder, timeoutMillis, contact.safeId)
    }
}
