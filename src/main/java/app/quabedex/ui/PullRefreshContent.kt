/*
 * Chooses and emits the content of a pull-to-refresh area from a fixed set of captured values.
 * invoke reads the list, the busy flag, the two optional sessions and several state holders. It
 * takes a short path only when the list is empty and there is no error, selection, busy flag,
 * loading flag or session; every other combination takes the full path. Each path keeps one
 * list-building lambda in a slot read by Q and replaces it through n0 only when a key check
 * reports a change or the slot still holds the V.k_2.a marker. Both paths hand that lambda to the
 * same v.c_2.a call with fillMax and the caller's modifier.
 */
package app.quabedex.ui

import app.quabedex.board.BoardActiveSession
import app.quabedex.models.Contact
import app.quabedex.ptt.PttActiveSession
import app.quabedex.security.ContactIdentityKeyUiState
import app.quabedex.security.NearbyAccessRequest
import app.quabedex.services.PageRefreshRequest
import session.EmptyListContent

/**
 * Content of the pull-to-refresh box: an empty list when nothing is shown, otherwise the full list.
 */
class PullRefreshContent(
    @JvmField val items: List<*>,
    @JvmField val isBusy: Boolean,
    @JvmField val pttSession: PttActiveSession?,
    @JvmField val boardSession: BoardActiveSession?,
    @JvmField val modifier: v.v_2,
    @JvmField val queryState: V.d0_2,
    @JvmField val accessRequest: NearbyAccessRequest?,
    @JvmField val errorState: V.d0_2,
    @JvmField val contact: Contact?,
    @JvmField val scope: v4.y_2,
    @JvmField val loadingState: V.d0_2,
    @JvmField val refreshRequest: PageRefreshRequest?,
    @JvmField val pageState: V.d0_2,
    @JvmField val countState: V.d0_2,
    @JvmField val selectionState: V.d0_2,
    @JvmField val lastRefreshTime: Long,
    @JvmField val identityState: ContactIdentityKeyUiState,
    @JvmField val refreshingState: V.d0_2,
    @JvmField val mutedState: V.d0_2,
    @JvmField val dismissState: V.d0_2,
) : l4.f_2 {

    /**
     * Receives a scope, a composer and an int of change flags. The scope is cast but never read,
     * and X3.p_2.a is returned on every branch.
     */
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        val boxScope = o as t.q_2
        val composer = o1 as V.l_2
        val changed = (o2 as Number).toInt()
        // Worked values: changed = 16 masks to 16, so W() is taken when F() is true and nothing
        // else is emitted. changed = 17 masks to 17 and changed = 0 masks to 0, and both always
        // render.
        if ((changed and 0x11) == 16 && (composer as V.J_2).F()) {
            (composer as V.J_2).W()
        } else {
            val items = this.items
            val isEmpty = items.isEmpty()
            val empty = V.k_2.a
            val accessRequest = this.accessRequest
            val boardSession = this.boardSession
            val pttSession = this.pttSession
            val loadingState: V.Z0_2 = this.loadingState
            val isBusy = this.isBusy
            val selectionState: V.Z0_2 = this.selectionState
            val errorState: V.Z0_2 = this.errorState
            val queryState = this.queryState
            // An empty list alone does not pick the short path. With no items but an error string
            // set, or with a PTT session present, control falls through to the full path below.
            if (isEmpty) {
                val padding = Dimens.small
                // Nothing to show: plain empty list without the session rows
                if (errorState.value as String? == null && !(selectionState.value as Boolean) && !isBusy &&
                    !(loadingState.value as Boolean) && pttSession == null && boardSession == null
                ) {
                    val composerImpl = composer as V.J_2
                    composerImpl.c0(374575000)
                    val fillMax = t.l0_2.c
                    composerImpl.c0(-1633490746)
                    // The two checks are joined with the non-short-circuit or, so both are
                    // evaluated on every pass.
                    val keysChanged = composerImpl.g(queryState) or composerImpl.i(accessRequest)
                    var content = composerImpl.Q()
                    if (keysChanged || content === empty) {
                        // This builder reads only queryState and accessRequest, which are the two
                        // keys checked above.
                        content = EmptyListContent(queryState, accessRequest, 3)
                        composerImpl.n0(content)
                    }
                    val listContent = content as l4.c_2
                    // This q(false) and the one after v.c_2.a close the two c0 groups opened
                    // above, in reverse order, before the early return.
                    composerImpl.q(false)
                    v.c_2.a(fillMax, modifier, null, null, null, null, false, null, listContent, composerImpl, 6, 508)
                    composerImpl.q(false)
                    return X3.p_2.a
                }
            }
            val composerImpl = composer as V.J_2
            composerImpl.c0(375544246)
            val fillMax = t.l0_2.c
            composerImpl.c0(-1224400529)
            val changed1 = composerImpl.g(queryState) or composerImpl.i(accessRequest)
            // changed1 to changed9 build up one check per captured value. Any true result rebuilds
            // the builder. h is used for the Boolean isBusy and f for the Long lastRefreshTime.
            // Because each check uses or, every check runs on every pass.
            val changed2 = composerImpl.g(errorState) or changed1 or composerImpl.i(this.contact) or composerImpl.i(this.scope)
            val changed3 = composerImpl.g(loadingState) or changed2 or composerImpl.i(this.refreshRequest)
            val pageState = this.pageState
            val changed4 = changed3 or composerImpl.g(pageState)
            val countState = this.countState
            val changed5 = changed4 or composerImpl.g(countState) or composerImpl.g(selectionState) or composerImpl.h(isBusy)
            val changed6 = composerImpl.g(pttSession) or changed5
            val changed7 = composerImpl.g(boardSession) or changed6
            val changed8 = composerImpl.i(items) or changed7 or composerImpl.f(this.lastRefreshTime)
            val identityState = this.identityState
            val changed9 = changed8 or composerImpl.g(identityState) or composerImpl.g(this.refreshingState)
            var content = composerImpl.Q()
            if (changed9 || content === empty) {
                // Built from every captured field, including mutedState and dismissState. The
                // argument order differs from this class's constructor: isBusy comes first and
                // items fourth.
                val listContent = PullRefreshListContent(
                    this.isBusy, this.pttSession, this.boardSession, this.items, this.queryState, accessRequest,
                    this.errorState, this.contact, this.scope, this.loadingState, this.refreshRequest, pageState,
                    countState, this.selectionState, this.lastRefreshTime, identityState, this.refreshingState,
                    this.mutedState, this.dismissState,
                )
                composerImpl.n0(listContent)
                content = listContent
            }
            val listBuilder = content as l4.c_2
            composerImpl.q(false)
            v.c_2.a(fillMax, modifier, null, null, null, null, false, null, listBuilder, composerImpl, 6, 508)
            // Closes the outer c0 group opened with 375544246, which keeps both paths balanced.
            composerImpl.q(false)
        }
        return X3.p_2.a
    }
}
