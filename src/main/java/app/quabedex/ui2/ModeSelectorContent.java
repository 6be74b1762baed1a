/*
 * Composable body of a mode selector for a contact. It renders nothing while disabled or while the
 * handshake flag is set. Otherwise it opens an outer layout node holding the Find Me, Whiteboard
 * and PTT buttons, then an inner node holding an alert entry and a trailing button. Each click
 * handler and each semantics lambda is cached in a remembered slot and rebuilt only when one of
 * the values it captures reports a change. All handlers share wakeState and contact.
 */
package app.quabedex.ui2;

import R.DispatchAction;
import actions.StateIconContent;
import R.TaggedAction;
import app.quabedex.board.ComposeOutlines;
import app.quabedex.models.Contact;
import app.quabedex.security.NearbyAccessRequest;
import handlers.ContactStateAction;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import strings.Strings;
import theme.Colors;
import app.quabedex.contacts.PagesViewModel;
import app.quabedex.ui.ActionButtonDefaults;
import app.quabedex.ui.AlertEntryKt;
import widgets.CircleButtons;
import widgets.HeaderIconContent;
import widgets.HeaderLayout;

public final class ModeSelectorContent implements Function2 {
    public final boolean $enabled;
    public final HeaderLayout $state$delegate;
    /**
     * Read through ContactDetailKt.readFlag; while it is true the composable emits no nodes at
     * all.
     */
    public final V.d0_2 $waitingForHandshake$delegate;
    /**
     * Captured by every click handler and part of the rebuild key for each of them.
     */
    public final V.c0_2 $wakeState;
    /**
     * Reaches both the Find Me handler and its icon content, so it can change what the button does
     * and how it looks.
     */
    public final boolean $canManage;
    public final Contact $contact;
    public final NearbyAccessRequest $context;
    public final CoroutineScope $scope;
    public final V.d0_2 $showWhiteboard$delegate;
    public final V.d0_2 $showPtt$delegate;
    public final PagesViewModel $pagesViewModel;
    public final Contact $peerContact;
    /**
     * Only the trailing button's handler uses this state, and it is part of that handler's rebuild
     * key.
     */
    public final V.d0_2 $trailingState$delegate;

    public ModeSelectorContent(boolean z, HeaderLayout headerLayout, V.d0_2 mutableState, V.c0_2 wakeState, boolean z2, Contact contact, NearbyAccessRequest nearbyAccessRequest, CoroutineScope coroutineScope, V.d0_2 mutableState2, V.d0_2 mutableState3, PagesViewModel pagesViewModel, Contact contact2, V.d0_2 mutableState4) {
        this.$enabled = z;
        this.$state$delegate = headerLayout;
        this.$waitingForHandshake$delegate = mutableState;
        this.$wakeState = wakeState;
        this.$canManage = z2;
        this.$contact = contact;
        this.$context = nearbyAccessRequest;
        this.$scope = coroutineScope;
        this.$showWhiteboard$delegate = mutableState2;
        this.$showPtt$delegate = mutableState3;
        this.$pagesViewModel = pagesViewModel;
        this.$peerContact = contact2;
        this.$trailingState$delegate = mutableState4;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.l_2 composer = (V.l_2) obj;
        V.J_2 skippingComposer;
        // Nothing changed and the composer allows skipping.
        if ((((Number) obj2).intValue() & 3) == 2 && (skippingComposer = (V.J_2) composer).F()) {
            skippingComposer.W();
        } else {
            // The three labels are looked up before the enabled check, so they are read on every
            // non-skipped pass even when nothing is drawn.
            String strStringResource = Strings.stringResource("Find Me", composer);
            String strStringResource2 = Strings.stringResource("Whiteboard", composer);
            String strStringResource3 = Strings.stringResource("PTT", composer);
            // When this fails, no node is opened and none needs closing; the method simply returns
            // Unit.
            if (this.$enabled && !ContactDetailKt.readFlag(this.$waitingForHandshake$delegate)) {
                // The same spacing of 12 is given to the outer and the inner arrangement.
                float spacing = 12;
                t.i_2 arrangement = t.k_2.g(spacing);
                l0.g_2 alignment = l0.b_2.r;
                HeaderLayout headerLayout = this.$state$delegate;
                t.w_2 columnMeasurePolicy = t.v_2.a(arrangement, alignment, composer, 54);
                V.J_2 composerImpl = (V.J_2) composer;
                // The key hash and local map are taken before g0 opens the node, and they are then
                // written into that node.
                int keyHash = Long.hashCode(composerImpl.T);
                V.q0_2 localMap = composerImpl.m();
                l0.q_2 columnModifier = l0.a_2.c(composer, headerLayout.modifier);
                L0.f_2 nodeFactory = L0.g_2.b;
                composerImpl.g0();
                if (composerImpl.S) {
                    composerImpl.l(nodeFactory);
                } else {
                    composerImpl.q0();
                }
                // The node setters are held in locals so the inner node can reuse the same five
                // objects.
                L0.e_2 setMeasurePolicy = L0.g_2.f;
                V.r_2.F(composer, columnMeasurePolicy, setMeasurePolicy);
                L0.e_2 setLocalMap = L0.g_2.e;
                V.r_2.F(composer, localMap, setLocalMap);
                Integer keyHashValue = keyHash;
                L0.e_2 setKeyHash = L0.g_2.g;
                V.r_2.F(composer, keyHashValue, setKeyHash);
                L0.d_2 updateNode = L0.g_2.h;
                V.r_2.B(composer, updateNode);
                L0.e_2 setModifier = L0.g_2.d;
                V.r_2.F(composer, columnModifier, setModifier);
                long findMeColor = s0.z_2.d(4287323382L);
                long contentColor = s0.s_2.d;
                l0.n_2 modifier = l0.n_2.a;
                // Shared by the Find Me, PTT and trailing buttons through t.E0_2.k; the Whiteboard
                // button gets the bare modifier instead.
                float buttonSize = 56;
                l0.q_2 findMeModifier = t.E0_2.k(modifier, buttonSize);
                // Each c0 here is matched by a q(false) after its remembered block, so the group
                // opens and closes in the same order on every pass.
                composerImpl.c0(5004770);
                boolean zChanged = composerImpl.g(strStringResource);
                Object objRememberedValue = composerImpl.Q();
                V.d_2 empty = V.k_2.a;
                // The cached lambda is rebuilt only when the label string changed or the slot
                // still holds the empty marker. If the "Find Me" text changes, a new TaggedAction
                // with tag 9 replaces the old one.
                if (zChanged || objRememberedValue == empty) {
                    objRememberedValue = new TaggedAction(strStringResource, 9);
                    composerImpl.n0(objRememberedValue);
                }
                Function1 findMeSemantics = (Function1) objRememberedValue;
                composerImpl.q(false);
                l0.q_2 findMeSemanticsModifier = T0.q_2.b(findMeModifier, false, findMeSemantics);
                composerImpl.c0(-1224400529);
                V.c0_2 wakeState = this.$wakeState;
                boolean zChanged2 = composerImpl.g(wakeState);
                boolean canManage = this.$canManage;
                // The change checks are combined with | rather than ||, so every check runs on
                // every pass whatever the earlier ones returned, and the sequence of calls stays
                // fixed.
                boolean zChanged3 = zChanged2 | composerImpl.h(canManage);
                Contact contact = this.$contact;
                boolean zChanged4 = zChanged3 | composerImpl.i(contact);
                NearbyAccessRequest context = this.$context;
                boolean zChanged5 = zChanged4 | composerImpl.i(context);
                Object objRememberedValue2 = composerImpl.Q();
                if (zChanged5 || objRememberedValue2 == empty) {
                    // Rebuilt whenever wakeState, canManage, contact or context changes, so the
                    // click never acts on a stale permission or contact.
                    objRememberedValue2 = new FindMeAction(canManage, contact, context, wakeState);
                    composerImpl.n0(objRememberedValue2);
                }
                Function0 findMeClick = (Function0) objRememberedValue2;
                composerImpl.q(false);
                // canManage also goes into HeaderIconContent with tag 1, so the icon follows the
                // same flag as the click handler.
                CircleButtons.circleButton(findMeClick, findMeSemanticsModifier, findMeColor, contentColor, null, f0.j_2.d(-232815236, new HeaderIconContent(canManage, 1), composer), composer, 1576320);
                composerImpl.c0(-1224400529);
                // The Whiteboard and PTT handlers share one key set: wakeState, contact and scope.
                boolean zChanged6 = composerImpl.g(wakeState) | composerImpl.i(contact);
                CoroutineScope scope = this.$scope;
                boolean zChanged7 = zChanged6 | composerImpl.i(scope);
                Object objRememberedValue3 = composerImpl.Q();
                V.d0_2 whiteboardState = this.$showWhiteboard$delegate;
                if (zChanged7 || objRememberedValue3 == empty) {
                    // The last argument selects the mode: 0 here for the whiteboard, 1 below for
                    // PTT, each with its own show state.
                    objRememberedValue3 = new ModeToggleAction(contact, scope, wakeState, whiteboardState, 0);
                    composerImpl.n0(objRememberedValue3);
                }
                Function0 whiteboardClick = (Function0) objRememberedValue3;
                composerImpl.q(false);
                composerImpl.c0(5004770);
                boolean zChanged8 = composerImpl.g(strStringResource2);
                Object objRememberedValue4 = composerImpl.Q();
                if (zChanged8 || objRememberedValue4 == empty) {
                    objRememberedValue4 = new TaggedAction(strStringResource2, 10);
                    composerImpl.n0(objRememberedValue4);
                }
                Function1 whiteboardSemantics = (Function1) objRememberedValue4;
                composerImpl.q(false);
                // The current whiteboard state is read here and cast to Boolean, so that state
                // must hold a Boolean value.
                ActionButtonDefaults.ActionButton(whiteboardClick, T0.q_2.b(modifier, false, whiteboardSemantics), (Boolean) whiteboardState.getValue(), composer, 0, 0);
                long pttColor = Colors.primary;
                l0.q_2 pttModifier = t.E0_2.k(modifier, buttonSize);
                composerImpl.c0(5004770);
                boolean zChanged9 = composerImpl.g(strStringResource3);
                Object objRememberedValue5 = composerImpl.Q();
                if (zChanged9 || objRememberedValue5 == empty) {
                    objRememberedValue5 = new TaggedAction(strStringResource3, 11);
                    composerImpl.n0(objRememberedValue5);
                }
                Function1 pttSemantics = (Function1) objRememberedValue5;
                composerImpl.q(false);
                l0.q_2 pttSemanticsModifier = T0.q_2.b(pttModifier, false, pttSemantics);
                composerImpl.c0(-1224400529);
                boolean zChanged10 = composerImpl.g(wakeState) | composerImpl.i(contact) | composerImpl.i(scope);
                Object objRememberedValue6 = composerImpl.Q();
                V.d0_2 pttState = this.$showPtt$delegate;
                if (zChanged10 || objRememberedValue6 == empty) {
                    objRememberedValue6 = new ModeToggleAction(contact, scope, wakeState, pttState, 1);
                    composerImpl.n0(objRememberedValue6);
                }
                Function0 pttClick = (Function0) objRememberedValue6;
                composerImpl.q(false);
                // The PTT icon is built from the PTT show state with tag 2, unlike the Find Me
                // icon, which depends on canManage.
                CircleButtons.circleButton(pttClick, pttSemanticsModifier, pttColor, contentColor, null, f0.j_2.d(-467399643, new StateIconContent(pttState, 2), composer), composer, 1576320);
                // The inner node is opened before the outer one is closed, so it is nested after
                // the three buttons inside the outer node.
                t.A0_2 rowMeasurePolicy = t.z0_2.a(t.k_2.g(spacing), l0.b_2.m, composer, 6);
                int keyHash2 = Long.hashCode(composerImpl.T);
                V.q0_2 localMap2 = composerImpl.m();
                l0.q_2 rowModifier = l0.a_2.c(composer, modifier);
                composerImpl.g0();
                if (composerImpl.S) {
                    composerImpl.l(nodeFactory);
                } else {
                    composerImpl.q0();
                }
                V.r_2.F(composer, rowMeasurePolicy, setMeasurePolicy);
                V.r_2.F(composer, localMap2, setLocalMap);
                // Replaces the separate key-hash and update-node calls that the outer node makes;
                // composer is passed twice.
                ComposeOutlines.setKeyHash(keyHash2, composer, setKeyHash, composer, updateNode);
                V.r_2.F(composer, rowModifier, setModifier);
                composerImpl.c0(-1224400529);
                boolean zChanged11 = composerImpl.g(wakeState) | composerImpl.i(contact);
                PagesViewModel pagesViewModel = this.$pagesViewModel;
                boolean zChanged12 = zChanged11 | composerImpl.i(pagesViewModel);
                Contact peerContact = this.$peerContact;
                boolean zChanged13 = zChanged12 | composerImpl.i(peerContact);
                Object objRememberedValue7 = composerImpl.Q();
                if (zChanged13 || objRememberedValue7 == empty) {
                    // Tag 4 selects this DispatchAction's behaviour. It is rebuilt when wakeState,
                    // contact, the view model or the peer contact changes.
                    objRememberedValue7 = new DispatchAction(contact, pagesViewModel, peerContact, wakeState, 4);
                    composerImpl.n0(objRememberedValue7);
                }
                Function0 alertClick = (Function0) objRememberedValue7;
                composerImpl.q(false);
                AlertEntryKt.AlertEntry(alertClick, null, composer, 0);
                long trailingColor = ContactDetailKt.pttBannerColor;
                l0.q_2 trailingModifier = t.E0_2.k(modifier, buttonSize);
                // This group uses its own key, unlike the click-handler groups above, which all
                // share one key.
                composerImpl.c0(-1746271574);
                boolean zChanged14 = composerImpl.g(wakeState) | composerImpl.i(contact);
                V.d0_2 trailingState = this.$trailingState$delegate;
                // Unlike the other handlers, this key also covers its own state object through g.
                boolean zChanged15 = zChanged14 | composerImpl.g(trailingState);
                Object objRememberedValue8 = composerImpl.Q();
                if (zChanged15 || objRememberedValue8 == empty) {
                    objRememberedValue8 = new ContactStateAction(contact, wakeState, trailingState, 9);
                    composerImpl.n0(objRememberedValue8);
                }
                Function0 trailingClick = (Function0) objRememberedValue8;
                composerImpl.q(false);
                // The trailing content is one shared static lambda, so it is not remembered here;
                // the flags constant also differs from the two other circle buttons.
                CircleButtons.circleButton(trailingClick, trailingModifier, trailingColor, contentColor, null, GroupHeaderLambdas.trailingButtonContent, composer, 1576368);
                // Close the row node, then the column node.
                composerImpl.q(true);
                composerImpl.q(true);
            }
        }
        // The skipped and the rendered paths both return Unit.
        return Unit.INSTANCE;
    }
}
