/*
 * Renders the contact detail body inside the given padding, choosing one of three branches. When
 * keyVisible is set and identityKeyState has a key, the key verification view is shown. Otherwise,
 * if communication is not allowed, the blocked view is shown. Otherwise a T.l_2.b container wraps
 * the ContactDetailScreen2 content and receives a refresh callback. Each branch opens its own c0
 * group with a fixed key and closes it with q(false). The dismiss and refresh callbacks are reused
 * from the composer and rebuilt only when one of their keys changes.
 */
package app.quabedex.ui

import app.quabedex.board.BoardActiveSession
import app.quabedex.models.Contact
import app.quabedex.ptt.PttActiveSession
import app.quabedex.security.ContactCommunicationBlockedView
import app.quabedex.security.ContactCommunicationGateState
import app.quabedex.security.ContactIdentityKeyUiState
import app.quabedex.security.ContactIdentityKeyVerificationView
import app.quabedex.security.NearbyAccessRequest
import app.quabedex.services.PageRefreshRequest
import kotlinx.coroutines.CoroutineScope
import app.quabedex.contacts.ContactsViewModel

/**
 * Holds every value the three branches need, so one instance can be passed where a (padding,
 * composer, flags) function is expected. The V.d0_2 fields are passed on as holders, not as read
 * values. Only refreshing is read directly here.
 */
class ContactDetailContent2(
    val keyVisible: Boolean,
    val identityKeyState: ContactIdentityKeyUiState,
    val contact: Contact,
    val navigation: ContactsViewModel,
    val onVerified: () -> Unit,
    val communicationAllowed: Boolean,
    val gateState: ContactCommunicationGateState?,
    val scope: CoroutineScope,
    val refreshing: V.d0_2<*>,
    val trustState: V.d0_2<*>,
    val refreshRequest: PageRefreshRequest?,
    val pageState: V.d0_2<*>,
    val verifiedState: V.d0_2<*>,
    val pageList: List<*>,
    val pttEnabled: Boolean,
    val pttSession: PttActiveSession?,
    val boardSession: BoardActiveSession?,
    val uiState: v.v_2,
    val accessState: V.d0_2<*>,
    val nearbyRequest: NearbyAccessRequest?,
    val nearbyState: V.d0_2<*>,
    val timestamp: Long,
    val expandedState: V.d0_2<*>,
    val collapsedState: V.d0_2<*>,
    val dismissState: V.d0_2<*>,
) : (t.a0_2, V.l_2, Int) -> Unit {
    override fun invoke(padding: t.a0_2, composer: V.l_2, changed: Int) {
        // Padding-change bits: if neither bit of mask 6 is set in changed, 4 is added when
        // composer.g(padding) returns true and 2 otherwise. For example, changed = 0 gives dirty 4
        // or 2, and changed = 4 passes through unchanged.
        val dirty = if ((changed and 6) == 0) changed or (if ((composer as V.J_2).g(padding)) 4 else 2) else changed
        // Mask 0x13 must equal exactly 18 (bits 2 and 16 set, bit 1 clear) before F() is
        // consulted. For example, dirty 18 reaches F(), while dirty 20 gives 20 and 0x13 = 16 and
        // always runs the body.
        if ((dirty and 0x13) == 18 && (composer as V.J_2).F()) {
            composer.W()
        } else {
            if (keyVisible && identityKeyState.key != null) {
                // Key verification takes precedence over the contact content
                val composerImpl = composer as V.J_2
                composerImpl.c0(539905361)
                val safeId = contact.safeId
                val key = identityKeyState.key
                val status = identityKeyState.status
                // The same modifier, built from t.l0_2.c and the padding, is built separately in
                // each branch, so every branch gets the padding.
                val contentModifier = t.c_2.o(t.l0_2.c, padding)
                ContactIdentityKeyVerificationView(
                    safeId,
                    key,
                    status,
                    navigation,
                    contentModifier,
                    onVerified,
                    null,
                    false,
                    composerImpl,
                    0,
                    192,
                )
                // Pairs with c0(539905361); every branch must close the group it opened before
                // returning.
                composerImpl.q(false)
            } else {
                // V.k_2.a is the marker a value from Q() is compared against to tell that nothing
                // has been stored yet.
                val empty = V.k_2.a
                // Reached only when the key view is not shown. gateState may be null and is passed
                // on as is.
                if (!communicationAllowed) {
                    val composerImpl = composer as V.J_2
                    composerImpl.c0(540294566)
                    val retry = identityKeyState.retry
                    composerImpl.c0(5004770)
                    val scopeChanged = composerImpl.i(scope)
                    var onDismiss = composerImpl.Q()
                    // BlockedViewAction captures scope, so it is rebuilt whenever i(scope) reports
                    // a change, as well as on first use.
                    if (scopeChanged || onDismiss === empty) {
                        onDismiss = BlockedViewAction(scope, 0)
                        composerImpl.n0(onDismiss)
                    }
                    // Unchecked cast; whatever n0 stored must be a no-argument function.
                    val onDismissAction = onDismiss as () -> Unit
                    composerImpl.q(false)
                    val contentModifier = t.c_2.o(t.l0_2.c, padding)
                    ContactCommunicationBlockedView(gateState, retry, onDismissAction, contentModifier, composerImpl, 0, 0)
                    composerImpl.q(false)
                } else {
                    val composerImpl = composer as V.J_2
                    composerImpl.c0(-952382292)
                    // Throws if refreshing holds anything but a non-null Boolean.
                    val isRefreshing = refreshing.value as Boolean
                    composerImpl.c0(-1224400529)
                    // Each check is combined with non-short-circuit `or`, so every i and g call
                    // runs on each pass. Switching to `||` would skip the later calls once one
                    // reports a change.
                    val keysChanged = composerImpl.i(contact) or composerImpl.i(scope) or composerImpl.g(refreshing) or
                        composerImpl.g(trustState) or composerImpl.i(refreshRequest)
                    val pageStateChanged = keysChanged or composerImpl.g(pageState)
                    val anyChanged = pageStateChanged or composerImpl.g(verifiedState)
                    var onRefresh = composerImpl.Q()
                    if (anyChanged || onRefresh === empty) {
                        // Built from all seven values the key checks cover, so a change to any of
                        // them produces a fresh callback.
                        onRefresh = ScreenContentLambda2(refreshing, trustState, pageState, verifiedState, contact, refreshRequest, scope)
                        composerImpl.n0(onRefresh)
                    }
                    val onRefreshAction = onRefresh as () -> Unit
                    composerImpl.q(false)
                    val contentModifier = t.c_2.o(t.l0_2.c, padding)
                    // isRefreshing and onRefreshAction go in first. The screen content is wrapped
                    // by f0.j_2.d under key -977027256 and receives the state holders themselves,
                    // so it reads their current values when it runs.
                    T.l_2.b(
                        isRefreshing,
                        onRefreshAction,
                        contentModifier,
                        null,
                        null,
                        null,
                        f0.j_2.d(
                            -977027256,
                            ContactDetailScreen2(
                                pageList,
                                pttEnabled,
                                pttSession,
                                boardSession,
                                uiState,
                                accessState,
                                nearbyRequest,
                                trustState,
                                contact,
                                scope,
                                refreshing,
                                refreshRequest,
                                pageState,
                                verifiedState,
                                nearbyState,
                                timestamp,
                                identityKeyState,
                                expandedState,
                                collapsedState,
                                dismissState,
                            ),
                            composerImpl,
                        ),
                        composerImpl,
                        1572864,
                    )
                    // Closes the c0(-952382292) group opened for the refreshable branch.
                    composerImpl.q(false)
                }
            }
        }
    }
}
