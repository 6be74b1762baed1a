/*
 * Draws at most one overlay, chosen by the current page type. The page's ordinal is mapped through
 * PageOverlayCases.byOrdinal to a case from 1 to 6: a communication-verification prompt, a
 * pending-page section, an incoming push-to-talk call, an incoming board call, a location request,
 * or a verify card for the active push-to-talk call. Each case reads its MutableState during
 * composition, so a change to that state recomposes this lambda, and the cases that read a value
 * draw nothing while it is null. Callbacks are cached in remembered slots so the same instances
 * survive recomposition.
 */
package app.quabedex.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import app.quabedex.board.BoardComposeUtil;
import app.quabedex.board.BoardIncomingCall;
import app.quabedex.board.BoardIncomingViewKt;
import app.quabedex.board.BoardSessionMgr;
import app.quabedex.findme.FindMePingOverlayKt;
import app.quabedex.findme.LocationViewRequest;
import app.quabedex.ptt.PttIncomingCall;
import app.quabedex.ptt.PttSessionMgr;
import app.quabedex.ptt.PttViewsKt;
import app.quabedex.security.CommunicationVerification;
import app.quabedex.security.CommunicationVerificationViewKt;
import app.exit.PendingPageUi;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KFunction;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;
import java.util.Set;

/**
 * Holds every state object any overlay may need; a single composition reads only the ones for the
 * selected case.
 */
public final class OverlayRouter implements Function2 {

    public final PageType page;

    /**
     * Holds the pending verification prompt, or null when no prompt should be shown.
     */
    public final MutableState verificationPrompt;

    public final CoroutineScope scope;

    /**
     * Holds the set of already verified peer ids, which is checked against the prompt's peer id.
     */
    public final MutableState verifiedPeers;

    public final MutableState verifyingState;

    public final MutableState verificationCode;

    public final MutableState pttIncoming;

    public final MutableState boardIncoming;

    /**
     * Holds the list of location requests, from which case 5 draws its request.
     */
    public final MutableState locationRequests;

    /**
     * Holds the active push-to-talk call used by case 6, which is separate from the incoming call
     * held in pttIncoming.
     */
    public final MutableState activePtt;

    public final boolean expanded;

    /**
     * expanded, depth, pendingState and isLoading are passed unchanged to EncryptionVerifyCard in
     * case 6.
     */
    public final int depth;

    public final MutableState pendingState;

    public final V.c0_2 isLoading;

    public OverlayRouter(PageType page, MutableState v02, CoroutineScope scope, MutableState v03, MutableState v04, MutableState v05, MutableState v06, MutableState v07, MutableState v08, MutableState v09,
            boolean z5, int depth, MutableState v010, V.c0_2 isLoading) {
        this.page = page;
        this.verificationPrompt = v02;
        this.scope = scope;
        this.verifiedPeers = v03;
        this.verifyingState = v04;
        this.verificationCode = v05;
        this.pttIncoming = v06;
        this.boardIncoming = v07;
        this.locationRequests = v08;
        this.activePtt = v09;
        this.expanded = z5;
        this.depth = depth;
        this.pendingState = v010;
        this.isLoading = isLoading;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ComposerImpl skipComposer;
        // When the change mask's low two bits equal 2 and the composer permits skipping, the whole
        // body is skipped.
        if ((((Number) obj2).intValue() & 3) == 2 && (skipComposer = (ComposerImpl) composer).getSkipping()) {
            skipComposer.skipToGroupEnd();
        } else {
            PageType pageType = this.page;
            // A null page yields -1 and falls to the default branch, as does any ordinal the table
            // leaves at 0. For example, ordinal 9 gives case 1 and ordinal 4 gives case 5.
            int overlayCase = pageType == null ? -1 : PageOverlayCases.byOrdinal[pageType.ordinal()];
            Object empty = Composer.Companion.getEmpty();
            CoroutineScope scope = this.scope;
            // Each branch starts a replace group under its own key, so remembered values from one
            // case are never read back by another.
            switch (overlayCase) {
                case 1: {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    composerImpl.startReplaceGroup(-1488189349);
                    // When no prompt is pending, this case emits only its empty group.
                    CommunicationVerification.Prompt value = (CommunicationVerification.Prompt) this.verificationPrompt.getValue();
                    if (value != null) {
                        boolean contains = ((Set) this.verifiedPeers.getValue()).contains(value.getPeerID());
                        boolean verifying = (Boolean) this.verifyingState.getValue();
                        String code = (String) this.verificationCode.getValue();
                        CommunicationVerification communicationVerification = CommunicationVerification.INSTANCE;
                        composerImpl.startReplaceGroup(5004770);
                        // The cancel reference is a callable reference object naming
                        // CommunicationVerification.cancel. It is rebuilt only when the
                        // CommunicationVerification instance changes, which keeps the resulting
                        // Function0 stable across recompositions.
                        boolean zChanged = composerImpl.changedInstance(communicationVerification);
                        Object objRememberedValue = composerImpl.rememberedValue();
                        if (zChanged || objRememberedValue == empty) {
                            F.n_2 cancelReference = new F.n_2(0, communicationVerification, CommunicationVerification.class, "cancel",
                                    "cancel()V", 0, 11);
                            composerImpl.updateRememberedValue(cancelReference);
                            objRememberedValue = cancelReference;
                        }
                        KFunction cancelFunction = (KFunction) objRememberedValue;
                        composerImpl.q(false);
                        Function0 aVar = (Function0) cancelFunction;
                        composerImpl.startReplaceGroup(5004770);
                        boolean zChanged2 = composerImpl.changedInstance(scope);
                        Object objRememberedValue2 = composerImpl.rememberedValue();
                        if (zChanged2 || objRememberedValue2 == empty) {
                            // The scope callback is keyed on the coroutine scope. This case passes
                            // 2 to ScopeCallback, and cases 3 and 4 pass their own numbers.
                            objRememberedValue2 = new ScopeCallback(scope, 2);
                            composerImpl.updateRememberedValue(objRememberedValue2);
                        }
                        Function0 aVar2 = (Function0) objRememberedValue2;
                        composerImpl.q(false);
                        // The view receives the prompt, whether its peer is already verified, the
                        // verifying flag, the code string, the cancel callback and the scope
                        // callback.
                        CommunicationVerificationViewKt.CommunicationVerificationView(value, contains, verifying,
                                code, aVar, aVar2, composerImpl, 0);
                    }
                    composerImpl.q(false);
                    break;
                }
                case 2: {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    composerImpl.startReplaceGroup(-1017825850);
                    // Case 2 reads no state and builds no callbacks; it draws the pending section
                    // with a false first argument.
                    PendingPageUi.PendingPageSection(false, composerImpl, 6);
                    composerImpl.q(false);
                    break;
                }
                case 3: {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    composerImpl.startReplaceGroup(-1487728286);
                    // Drawn only while pttIncoming holds a call. The first callback is
                    // ScopeCallback variant 3, and the second is a cached reference to
                    // PttSessionMgr.dismissIncoming.
                    PttIncomingCall value4 = (PttIncomingCall) this.pttIncoming.getValue();
                    if (value4 != null) {
                        composerImpl.startReplaceGroup(5004770);
                        boolean zChanged3 = composerImpl.changedInstance(scope);
                        Object objRememberedValue3 = composerImpl.rememberedValue();
                        if (zChanged3 || objRememberedValue3 == empty) {
                            objRememberedValue3 = new ScopeCallback(scope, 3);
                            composerImpl.updateRememberedValue(objRememberedValue3);
                        }
                        Function0 aVar3 = (Function0) objRememberedValue3;
                        composerImpl.q(false);
                        PttSessionMgr pttSessionMgr = PttSessionMgr.INSTANCE;
                        composerImpl.startReplaceGroup(5004770);
                        boolean zChanged4 = composerImpl.changedInstance(pttSessionMgr);
                        Object objRememberedValue4 = composerImpl.rememberedValue();
                        if (zChanged4 || objRememberedValue4 == empty) {
                            F.n_2 dismissReference = new F.n_2(0, pttSessionMgr, PttSessionMgr.class, "dismissIncoming",
                                    "dismissIncoming()V", 0, 12);
                            composerImpl.updateRememberedValue(dismissReference);
                            objRememberedValue4 = dismissReference;
                        }
                        KFunction dismissFunction = (KFunction) objRememberedValue4;
                        composerImpl.q(false);
                        PttViewsKt.PttIncomingOverlay(value4, aVar3, (Function0) dismissFunction, false, composerImpl, 3072, 0);
                    }
                    composerImpl.q(false);
                    break;
                }
                case 4: {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    composerImpl.startReplaceGroup(-1487381954);
                    // Mirrors case 3 for board calls, using ScopeCallback variant 4 and a cached
                    // reference to BoardSessionMgr.dismissIncoming.
                    BoardIncomingCall value5 = (BoardIncomingCall) this.boardIncoming.getValue();
                    if (value5 != null) {
                        composerImpl.startReplaceGroup(5004770);
                        boolean zChanged5 = composerImpl.changedInstance(scope);
                        Object objRememberedValue5 = composerImpl.rememberedValue();
                        if (zChanged5 || objRememberedValue5 == empty) {
                            objRememberedValue5 = new ScopeCallback(scope, 4);
                            composerImpl.updateRememberedValue(objRememberedValue5);
                        }
                        Function0 aVar5 = (Function0) objRememberedValue5;
                        composerImpl.q(false);
                        BoardSessionMgr boardSessionMgr = BoardSessionMgr.INSTANCE;
                        composerImpl.startReplaceGroup(5004770);
                        boolean zChanged6 = composerImpl.changedInstance(boardSessionMgr);
                        Object objRememberedValue6 = composerImpl.rememberedValue();
                        if (zChanged6 || objRememberedValue6 == empty) {
                            F.n_2 dismissReference = new F.n_2(0, boardSessionMgr, BoardSessionMgr.class, "dismissIncoming",
                                    "dismissIncoming()V", 0, 13);
                            composerImpl.updateRememberedValue(dismissReference);
                            objRememberedValue6 = dismissReference;
                        }
                        KFunction dismissFunction = (KFunction) objRememberedValue6;
                        composerImpl.q(false);
                        BoardIncomingViewKt.BoardIncomingOverlay(value5, aVar5, (Function0) dismissFunction, false, composerImpl, 3072, 0);
                    }
                    composerImpl.q(false);
                    break;
                }
                case 5: {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    composerImpl.startReplaceGroup(-1487008838);
                    // The request is obtained from the locationRequests list through Y3.m_2.c0;
                    // when that returns null, nothing is drawn.
                    LocationViewRequest locationViewRequest = (LocationViewRequest) Y3.m_2.c0((List) this.locationRequests.getValue());
                    if (locationViewRequest != null) {
                        // None of these five slots is keyed on any input, so each callback is
                        // built from V.v_2 with 18 to 22 only when its slot is empty, and is
                        // reused afterwards.
                        composerImpl.startReplaceGroup(1849434622);
                        Object objRememberedValue7 = composerImpl.rememberedValue();
                        if (objRememberedValue7 == empty) {
                            objRememberedValue7 = new V.v_2(18);
                            composerImpl.updateRememberedValue(objRememberedValue7);
                        }
                        Function0 firstAction = (Function0) objRememberedValue7;
                        Object objRememberedValue8 = BoardComposeUtil.nextRememberedValue(1849434622, composerImpl, false);
                        if (objRememberedValue8 == empty) {
                            objRememberedValue8 = new V.v_2(19);
                            composerImpl.updateRememberedValue(objRememberedValue8);
                        }
                        Function0 secondAction = (Function0) objRememberedValue8;
                        Object objRememberedValue9 = BoardComposeUtil.nextRememberedValue(1849434622, composerImpl, false);
                        if (objRememberedValue9 == empty) {
                            objRememberedValue9 = new V.v_2(20);
                            composerImpl.updateRememberedValue(objRememberedValue9);
                        }
                        Function0 thirdAction = (Function0) objRememberedValue9;
                        Object objRememberedValue10 = BoardComposeUtil.nextRememberedValue(1849434622, composerImpl, false);
                        if (objRememberedValue10 == empty) {
                            objRememberedValue10 = new V.v_2(21);
                            composerImpl.updateRememberedValue(objRememberedValue10);
                        }
                        Function0 fourthAction = (Function0) objRememberedValue10;
                        Object objRememberedValue11 = BoardComposeUtil.nextRememberedValue(1849434622, composerImpl, false);
                        if (objRememberedValue11 == empty) {
                            objRememberedValue11 = new V.v_2(22);
                            composerImpl.updateRememberedValue(objRememberedValue11);
                        }
                        Function0 fifthAction = (Function0) objRememberedValue11;
                        composerImpl.q(false);
                        // The five callbacks are passed in the order they were built, from 18
                        // first to 22 last.
                        FindMePingOverlayKt.FindMePingOverlay(locationViewRequest, firstAction, secondAction, thirdAction, fourthAction, fifthAction, false, composerImpl, 1797552,
                                0);
                    }
                    composerImpl.q(false);
                    break;
                }
                case 6: {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    composerImpl.startReplaceGroup(-1486416242);
                    // This case reads activePtt, not pttIncoming, and draws only while an active
                    // call is set.
                    PttIncomingCall value6 = (PttIncomingCall) this.activePtt.getValue();
                    if (value6 != null) {
                        l0.n_2 modifierCompanion = l0.n_2.a;
                        t.D_2 fillModifier = t.l0_2.c;
                        J0.Q_2 measurePolicy = t.n_2.d(l0.b_2.h, false);
                        int keyHash = Long.hashCode(composerImpl.T);
                        V.q0_2 localMap = composerImpl.m();
                        l0.q_2 materializedModifier = l0.a_2.c(composerImpl, fillModifier);
                        L0.f_2 nodeConstructor = L0.g_2.b;
                        // A layout node is opened here with the fill modifier, the measure policy
                        // and the local map. createNode runs when S is true, and useNode runs
                        // otherwise.
                        composerImpl.startReusableNode();
                        if (composerImpl.S) {
                            composerImpl.createNode(nodeConstructor);
                        } else {
                            composerImpl.useNode();
                        }
                        V.r_2.F(composerImpl, measurePolicy, L0.g_2.f);
                        V.r_2.F(composerImpl, localMap, L0.g_2.e);
                        V.r_2.F(composerImpl, keyHash, L0.g_2.g);
                        V.r_2.B(composerImpl, L0.g_2.h);
                        V.r_2.F(composerImpl, materializedModifier, L0.g_2.d);
                        // Inside that node goes an R.c3_2 composable whose content is an
                        // EncryptionVerifyCard built from expanded, the active call, depth,
                        // pendingState and isLoading.
                        R.c3_2.c(t.c_2.p(t.l0_2.d(modifierCompanion, 1.0F), 24), null, null, null, null,
                                f0.j_2.d(600322973, new EncryptionVerifyCard(this.expanded, value6, this.depth, this.pendingState, this.isLoading), composerImpl), composerImpl, 196614, 30);
                        composerImpl.q(true);
                    }
                    composerImpl.q(false);
                    break;
                }
                // Unmapped and null pages open and close an empty group under their own key and
                // draw nothing.
                default: {
                    ComposerImpl composerImpl = (ComposerImpl) composer;
                    composerImpl.startReplaceGroup(-1017724283);
                    composerImpl.q(false);
                    break;
                }
            }
        }
        // Unit is returned whether the body ran or was skipped.
        return Unit.INSTANCE;
    }
}
