/*
 * Serves two composable bodies, chosen by kind. Kind 0 comes from the constructor that takes a
 * groups model and builds the add-group icon button for the groups header. Kind 1 picks an
 * incoming overlay from a CallMode and the call and request states. The untyped fields subject,
 * scope, source, incoming, texts and extra hold different types for each kind, and invoke casts
 * them back. Each constructor therefore only works with its own switch branch. Both branches skip
 * drawing and call W() when the second argument's low two bits equal 2 and F() returns true.
 */
package app.quabedex.ui2;

import app.quabedex.board.ApiLogger;
import app.quabedex.board.BoardIncomingCall;
import app.quabedex.board.BoardIncomingViewKt;
import app.quabedex.board.BoardSessionMgr;
import app.quabedex.findme.FindMeDecisionError;
import app.quabedex.findme.FindMePingOverlayKt;
import app.quabedex.findme.FindMeSessionMgr;
import app.quabedex.findme.LocationViewRequest;
import app.quabedex.ptt.PttIncomingCall;
import app.quabedex.ptt.PttSessionMgr;
import app.quabedex.ptt.PttViewsKt;
import app.quabedex.ui.ButtonsKt;
import app.quabedex.ui.FormFieldsKt;
import app.quabedex.ui.StatusOverlayKt;

import java.util.List;

public final class GroupOverlayContent implements l4.e_2 {
    /**
     * Set to 0 or 1 by the two constructors. The switch in invoke sends every value other than 0
     * to the call-mode branch.
     */
    public final int kind;
    public final Object scope;
    public final Object source;
    public final V.d0_2 incoming;
    public final Object texts;
    public final Object extra;
    public final Object subject;

    /**
     * For kind 0, the model goes into subject, the action into scope, the focus requester into
     * source, the search-mode state into incoming, and the cancel and create texts into texts and
     * extra.
     */
    public GroupOverlayContent(M0.R0_2 groupsModel, q0.l_2 groupsAction, q0.u_2 focusRequester, V.d0_2 searchMode, String cancelText, String createText) {
        this.kind = 0;
        this.subject = groupsModel;
        this.scope = groupsAction;
        this.source = focusRequester;
        this.incoming = searchMode;
        this.texts = cancelText;
        this.extra = createText;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                V.l_2 composer = (V.l_2) obj;
                // With a flag value of 6, 6 & 3 gives 2, so if F() is also true only W() runs. A
                // value of 7 gives 3, so the button is always built.
                if ((((Number) obj2).intValue() & 3) == 2 && ((V.J_2) composer).F()) {
                    ((V.J_2) composer).W();
                } else {
                    V.J_2 composerImpl = (V.J_2) composer;
                    composerImpl.c0(-1224400529);
                    M0.R0_2 groupsModel = (M0.R0_2) this.subject;
                    boolean modelChanged = composerImpl.g(groupsModel);
                    q0.l_2 groupsAction = (q0.l_2) this.scope;
                    // The non-short-circuit | makes both g and i run on every pass. The cached
                    // click action from Q() is replaced only when either call reports a change or
                    // the slot still holds V.k_2.a.
                    boolean invalid = modelChanged | composerImpl.i(groupsAction);
                    Object onAdd = composerImpl.Q();
                    if (invalid || onAdd == V.k_2.a) {
                        // The new action captures the focus requester, the model, the action and
                        // the search-mode state. Storing it with n0 lets later passes reuse it.
                        onAdd = new R.Q1_2((q0.u_2) this.source, groupsModel, groupsAction, this.incoming, 10);
                        composerImpl.n0(onAdd);
                    }
                    composerImpl.q(false);
                    // The modifier chain ends in M0.M.w with the string "groups.add". The button
                    // content gets the cancel and create texts together with the search-mode
                    // state.
                    ButtonsKt.IconActionButton((l4.a_2) onAdd, M0.M.w(t.E0_2.k(l0.n_2.a, FormFieldsKt.IconSlot), "groups.add"), false, null, f0.j_2.d(481387412, new R.E1_2((String) this.texts, (String) this.extra, this.incoming, 10), composerImpl), composerImpl, 196656, 28);
                }
                return X3.p_2.a;
            default:
                V.l_2 composer2 = (V.l_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && ((V.J_2) composer2).F()) {
                    ((V.J_2) composer2).W();
                    return X3.p_2.a;
                }
                // Shows the incoming overlay that matches the current call mode
                CallMode callMode = (CallMode) this.subject;
                // A null callMode becomes -1; otherwise the ordinal is looked up in CallModeMap's
                // switch table. Results 1 to 4 select the status, Ptt, board and FindMe overlays,
                // and any other value only opens and closes a group without drawing.
                int mode = callMode == null ? -1 : CallModeMap.$SwitchMap$app$yino$ui2$CallMode[callMode.ordinal()];
                // Value 1 draws StatusOverlay and reads none of the captured states.
                if (mode != 1) {
                    // The coroutine scope is read here because both the Ptt and board branches
                    // pass it to their accept action.
                    v4.y_2 coroutineScope = (v4.y_2) this.scope;
                    if (mode != 2) {
                        if (mode != 3) {
                            if (mode != 4) {
                                // For an unmatched mode, c0 is followed at once by q(false) and
                                // nothing is drawn.
                                V.J_2 composerImpl2 = (V.J_2) composer2;
                                composerImpl2.c0(-1017792123);
                                composerImpl2.q(false);
                            } else {
                                V.J_2 composerImpl3 = (V.J_2) composer2;
                                composerImpl3.c0(-1487400678);
                                // The request comes from Y3.m_2.f0 applied to the list held in
                                // texts. If that gives null, nothing is drawn, but the q(false)
                                // after the if still runs, so the c0 above still meets its
                                // q(false).
                                LocationViewRequest locationViewRequest = (LocationViewRequest) Y3.m_2.f0((List) ((V.d0_2) this.texts).getValue());
                                if (locationViewRequest != null) {
                                    composerImpl3.c0(5004770);
                                    boolean approveChanged = composerImpl3.g(locationViewRequest);
                                    Object onApprove = composerImpl3.Q();
                                    if (approveChanged || onApprove == V.k_2.a) {
                                        // Approve and decline both use ApproveRequestAction on the
                                        // same request, told apart by the second argument 0 or 1.
                                        // Each is rebuilt only when g reports that the request
                                        // changed.
                                        onApprove = new ApproveRequestAction(locationViewRequest, 0);
                                        composerImpl3.n0(onApprove);
                                    }
                                    l4.a_2 function0 = (l4.a_2) onApprove;
                                    composerImpl3.q(false);
                                    composerImpl3.c0(5004770);
                                    boolean declineChanged = composerImpl3.g(locationViewRequest);
                                    Object onDecline = composerImpl3.Q();
                                    if (declineChanged || onDecline == V.k_2.a) {
                                        onDecline = new ApproveRequestAction(locationViewRequest, 1);
                                        composerImpl3.n0(onDecline);
                                    }
                                    l4.a_2 function02 = (l4.a_2) onDecline;
                                    // The three SessionActionLambda instances, with selectors 4, 5
                                    // and 6, capture nothing. So there is no change check: each is
                                    // created only while the slot from
                                    // ApiLogger.nextRememberedValue holds V.k_2.a, and it is
                                    // reused after that.
                                    Object sessionAction = ApiLogger.nextRememberedValue(1849434622, composerImpl3, false);
                                    if (sessionAction == V.k_2.a) {
                                        sessionAction = new SessionActionLambda(4);
                                        composerImpl3.n0(sessionAction);
                                    }
                                    l4.a_2 function03 = (l4.a_2) sessionAction;
                                    Object sessionAction2 = ApiLogger.nextRememberedValue(1849434622, composerImpl3, false);
                                    if (sessionAction2 == V.k_2.a) {
                                        sessionAction2 = new SessionActionLambda(5);
                                        composerImpl3.n0(sessionAction2);
                                    }
                                    l4.a_2 function04 = (l4.a_2) sessionAction2;
                                    Object sessionAction3 = ApiLogger.nextRememberedValue(1849434622, composerImpl3, false);
                                    if (sessionAction3 == V.k_2.a) {
                                        sessionAction3 = new SessionActionLambda(6);
                                        composerImpl3.n0(sessionAction3);
                                    }
                                    l4.a_2 function05 = (l4.a_2) sessionAction3;
                                    composerImpl3.q(false);
                                    // The error in extra is read again on every pass and given to
                                    // the overlay together with the retry callback.
                                    FindMeDecisionError findMeDecisionError = (FindMeDecisionError) ((V.d0_2) this.extra).getValue();
                                    FindMeSessionMgr findMeSessionMgr = FindMeSessionMgr.INSTANCE;
                                    composerImpl3.c0(5004770);
                                    boolean mgrChanged = composerImpl3.i(findMeSessionMgr);
                                    Object onRetry = composerImpl3.Q();
                                    if (mgrChanged || onRetry == V.k_2.a) {
                                        // The retry callback is an F.n_2 bound to
                                        // FindMeSessionMgr.INSTANCE, naming retryDecision and its
                                        // signature string. It is rebuilt only when i reports that
                                        // the manager changed.
                                        F.n_2 retryReference = new F.n_2(0, findMeSessionMgr, FindMeSessionMgr.class, "retryDecision", "retryDecision()V", 0, 20);
                                        composerImpl3.n0(retryReference);
                                        onRetry = retryReference;
                                    }
                                    r4.e_2 retryFunction = (r4.e_2) onRetry;
                                    composerImpl3.q(false);
                                    // The arguments are, in order: request, approve, decline, the
                                    // three session lambdas, false, the current error, retry and
                                    // null.
                                    FindMePingOverlayKt.FindMePingOverlay(locationViewRequest, function0, function02, function03, function04, function05, false, findMeDecisionError, (l4.a_2) retryFunction, null, composerImpl3, 1797120, 512);
                                }
                                composerImpl3.q(false);
                            }
                        } else {
                            V.J_2 composerImpl4 = (V.J_2) composer2;
                            composerImpl4.c0(-1487777762);
                            // The board call is read from source. If it is null, nothing is drawn
                            // and only the closing q(false) runs.
                            BoardIncomingCall boardIncomingCall = (BoardIncomingCall) ((V.d0_2) this.source).getValue();
                            if (boardIncomingCall != null) {
                                composerImpl4.c0(5004770);
                                // Accept is rebuilt only when i reports a new scope. While the
                                // same scope comes back on each pass, the same callback instance
                                // is kept.
                                boolean scopeChanged = composerImpl4.i(coroutineScope);
                                Object onAccept = composerImpl4.Q();
                                if (scopeChanged || onAccept == V.k_2.a) {
                                    // Selector 3 makes this the board accept action; the Ptt
                                    // branch builds the same class with 2.
                                    onAccept = new AcceptIncomingAction(coroutineScope, 3);
                                    composerImpl4.n0(onAccept);
                                }
                                l4.a_2 function06 = (l4.a_2) onAccept;
                                composerImpl4.q(false);
                                BoardSessionMgr boardSessionMgr = BoardSessionMgr.INSTANCE;
                                composerImpl4.c0(5004770);
                                boolean mgrChanged = composerImpl4.i(boardSessionMgr);
                                Object onDismiss = composerImpl4.Q();
                                if (mgrChanged || onDismiss == V.k_2.a) {
                                    // Dismissal is an F.n_2 bound to BoardSessionMgr.INSTANCE that
                                    // names dismissIncoming.
                                    F.n_2 dismissReference = new F.n_2(0, boardSessionMgr, BoardSessionMgr.class, "dismissIncoming", "dismissIncoming()V", 0, 19);
                                    composerImpl4.n0(dismissReference);
                                    onDismiss = dismissReference;
                                }
                                r4.e_2 dismissFunction = (r4.e_2) onDismiss;
                                composerImpl4.q(false);
                                BoardIncomingViewKt.BoardIncomingOverlay(boardIncomingCall, function06, (l4.a_2) dismissFunction, false, composerImpl4, 3072, 0);
                            }
                            composerImpl4.q(false);
                        }
                    } else {
                        V.J_2 composerImpl5 = (V.J_2) composer2;
                        composerImpl5.c0(-1488124094);
                        // The Ptt branch follows the board branch step by step. It reads its call
                        // from incoming, builds AcceptIncomingAction with 2, and binds dismissal
                        // to PttSessionMgr.dismissIncoming.
                        PttIncomingCall pttIncomingCall = (PttIncomingCall) this.incoming.getValue();
                        if (pttIncomingCall != null) {
                            composerImpl5.c0(5004770);
                            boolean scopeChanged = composerImpl5.i(coroutineScope);
                            Object onAccept = composerImpl5.Q();
                            if (scopeChanged || onAccept == V.k_2.a) {
                                onAccept = new AcceptIncomingAction(coroutineScope, 2);
                                composerImpl5.n0(onAccept);
                            }
                            l4.a_2 function07 = (l4.a_2) onAccept;
                            composerImpl5.q(false);
                            PttSessionMgr pttSessionMgr = PttSessionMgr.INSTANCE;
                            composerImpl5.c0(5004770);
                            boolean mgrChanged = composerImpl5.i(pttSessionMgr);
                            Object onDismiss = composerImpl5.Q();
                            if (mgrChanged || onDismiss == V.k_2.a) {
                                F.n_2 dismissReference = new F.n_2(0, pttSessionMgr, PttSessionMgr.class, "dismissIncoming", "dismissIncoming()V", 0, 18);
                                composerImpl5.n0(dismissReference);
                                onDismiss = dismissReference;
                            }
                            r4.e_2 dismissFunction = (r4.e_2) onDismiss;
                            composerImpl5.q(false);
                            PttViewsKt.PttIncomingOverlay(pttIncomingCall, function07, (l4.a_2) dismissFunction, false, null, composerImpl5, 3072, 16);
                        }
                        composerImpl5.q(false);
                    }
                } else {
                    V.J_2 composerImpl6 = (V.J_2) composer2;
                    composerImpl6.c0(-1017838618);
                    // Only the status overlay is drawn for mode 1, with false as its first
                    // argument.
                    StatusOverlayKt.StatusOverlay(false, composerImpl6, 6);
                    composerImpl6.q(false);
                }
                return X3.p_2.a;
        }
    }

    public GroupOverlayContent(CallMode callMode, V.d0_2 pttIncoming, v4.y_2 coroutineScope, V.d0_2 boardIncoming, V.d0_2 findMeRequests, V.d0_2 findMeError) {
        // For kind 1, subject holds the mode, incoming the Ptt call, scope the coroutine scope,
        // source the board call, texts the FindMe request list and extra the FindMe error.
        this.kind = 1;
        this.subject = callMode;
        this.incoming = pttIncoming;
        this.scope = coroutineScope;
        this.source = boardIncoming;
        this.texts = findMeRequests;
        this.extra = findMeError;
    }
}
