/*
 * Renders the inner list content for MuteSettingsContent, which builds it from its own states and
 * view models. Each call either takes the early exit through F() and W(), or rebuilds. Rebuilding
 * reads pagerState for padding and keeps a ListSelectionLambda that is reused unless an input
 * check reports a change. It then hands that lambda, with refreshState, to q.w_2.a.
 */
package app.quabedex.pages2

import app.feedback.GroupViewModel
import app.main.ListSelectionLambda
import ui.ContentInsets

class PullRefreshContent2(
    val refreshState: v.t_2,
    val pagerState: ContentInsets,
    val refreshing: Boolean,
    val onRefresh: V.d0_2<Any?>,
    val listState: GroupViewModel,
    val pullOffset: V.d0_2<Any?>,
    val items: List<Any?>,
    val sessionHandler: GroupSelectionState,
) : (t.q_2, V.l_2, Int) -> Unit {
    override fun invoke(scope: t.q_2, composer: V.l_2, flags: Int) {
        // Only flags with bit 0x10 set and bit 0x01 clear can reach W(): flags 16 gives 16 and
        // 0x11 = 16, while flags 17 gives 17 and always rebuilds.
        if ((flags and 0x11) == 16 && (composer as V.J_2).F()) {
            (composer as V.J_2).W()
        } else {
            val modifier = t.E0_2.c
            // Of pagerState only bottom is read, and it ends up in the value passed to q.w_2.a.
            val contentPadding = t.d_2.g(0.0f, 0.0f, this.pagerState.bottom, 7)
            val composerImpl = composer as V.J_2
            composerImpl.c0(-1224400529)
            // Every changed() call has to run, so the non-short-circuit "or" is used
            val changed = composerImpl.h(this.refreshing) or composerImpl.g(this.onRefresh) or
                composerImpl.i(this.listState) or composerImpl.g(this.pullOffset) or composerImpl.i(this.items)
            val sessionHandler = this.sessionHandler
            val changedAny = changed or composerImpl.i(sessionHandler)
            var content = composerImpl.Q()
            // A new lambda replaces the stored one when any check returned true or when Q() yields
            // V.k_2.a; otherwise the instance kept through n0 keeps its identity.
            if (changedAny || content == V.k_2.a) {
                val lambda = ListSelectionLambda(
                    this.refreshing,
                    this.items,
                    this.listState,
                    this.onRefresh,
                    this.pullOffset,
                    sessionHandler,
                )
                composerImpl.n0(lambda)
                content = lambda
            }
            @Suppress("UNCHECKED_CAST")
            val listContent = content as (Any?) -> Unit
            composerImpl.q(false)
            q.w_2.a(
                modifier,
                this.refreshState,
                contentPadding,
                null,
                null,
                null,
                false,
                null,
                listContent,
                composerImpl,
                6,
                504,
            )
        }
    }
}
