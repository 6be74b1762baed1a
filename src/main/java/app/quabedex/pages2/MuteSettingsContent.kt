/*
 * Builds the content passed to T.l_2.b, given padding values by its caller. It reads mutedState as
 * a Boolean flag and keeps a ViewModelCallback over sessionHost and sessionBook as the action. It
 * adds a pointer handler tied to focusRequester to the padded modifier. Its remaining fields go
 * into a PullRefreshContent2, which is wrapped by f0.j_2.d as the inner content.
 */
package app.quabedex.pages2

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import app.feedback.ContactsViewModel
import app.feedback.GroupViewModel
import lambdas.ViewModelCallback
import ui.ContentInsets

class MuteSettingsContent(
    val sessionHost: GroupViewModel,
    val sessionBook: ContactsViewModel,
    val focusRequester: q0.l_2,
    val mutedState: V.d0_2<Any?>,
    val paddingHost: v.t_2,
    val pagerState: ContentInsets,
    val isEnabled: Boolean,
    val loadingState: V.d0_2<Any?>,
    val errorState: V.d0_2<Any?>,
    val items: List<Any?>,
    val sessionHandler: GroupSelectionState,
) : (t.q0_2, V.l_2, Int) -> Unit {
    override fun invoke(paddingValues: t.q0_2, composer: V.l_2, flags: Int) {
        // When bits 0x06 of flags are clear, 4 or 2 is merged in from g(paddingValues) before
        // masking with 0x13. For example, flags 16 with g false gives 18 and may skip through W().
        // With g true, 20 masks to 16, so the content is always rebuilt.
        val bits = (if ((flags and 6) == 0) {
            flags or (if ((composer as V.J_2).g(paddingValues)) 4 else 2)
        } else {
            flags
        }) and 0x13
        if (bits == 18) {
            val skipping = composer as V.J_2
            if (skipping.F()) {
                skipping.W()
                return
            }
        }
        val refreshing = this.mutedState.value as Boolean
        val composerImpl = composer as V.J_2
        composerImpl.c0(-1633490746)
        val sessionHost = this.sessionHost
        val hostChanged = composerImpl.i(sessionHost)
        val sessionBook = this.sessionBook
        val viewModelsChanged = hostChanged or composerImpl.i(sessionBook)
        var refreshAction = composerImpl.Q()
        val empty = V.k_2.a
        // The callback is recreated only when a view model check returns true or Q() yields
        // V.k_2.a; otherwise the stored instance is reused.
        if (viewModelsChanged || refreshAction == empty) {
            refreshAction = ViewModelCallback(sessionHost, sessionBook, 26)
            composerImpl.n0(refreshAction)
        }
        @Suppress("UNCHECKED_CAST")
        val onRefresh = refreshAction as () -> Unit
        composerImpl.q(false)
        val paddedModifier = t.d_2.w(t.E0_2.c, paddingValues)
        composerImpl.c0(5004770)
        val focusRequester = this.focusRequester
        val focusChanged = composerImpl.i(focusRequester)
        var pointerHandler = composerImpl.Q()
        // Same reuse rule for the pointer handler, keyed only on focusRequester.
        if (focusChanged || pointerHandler == empty) {
            pointerHandler = FocusPointerHandler(focusRequester, 2)
            composerImpl.n0(pointerHandler)
        }
        val handler = pointerHandler as PointerInputEventHandler
        composerImpl.q(false)
        val modifier = F0.O.a(paddedModifier, Unit, handler)
        T.l_2.b(
            refreshing,
            onRefresh,
            modifier,
            null,
            null,
            null,
            f0.j_2.d(
                1670750460,
                PullRefreshContent2(
                    this.paddingHost,
                    this.pagerState,
                    this.isEnabled,
                    this.loadingState,
                    sessionHost,
                    this.errorState,
                    this.items,
                    this.sessionHandler,
                ),
                composerImpl,
            ),
            composerImpl,
            1572864,
        )
    }
}
