/*
 * Composable body of the groups screen. It lays out a full-width column with a header and a search
 * header, and while the search-mode state is true it adds a create panel. The panel holds two mode
 * chips, a create button and a hint. The pager state doubles as the mode selection: g() returns 0
 * for broadcast and 1 for priority, and the create action gets that state along with the view
 * model, the group name and the search-mode state. GroupOverlayContent supplies the header
 * actions.
 */
package app.quabedex.ui2;

import app.error.StringResources;
import app.quabedex.board.ApiLogger;
import app.quabedex.contacts.GroupsViewModel;
import app.quabedex.theme.AppColors;
import app.quabedex.ui.ButtonsKt;
import app.quabedex.ui.FormFieldsKt;

public final class GroupsScreenContent implements l4.e_2 {
    public final GroupsViewModel $groupRepository;
    public final V.d0_2 $groupName;
    public final q0.l_2 $groupsAction;
    public final M0.R0_2 $groupsModel;
    public final q0.u_2 $focusRequester;
    public final V.d0_2 $searchMode;
    /**
     * Read through V.j0_2.g() as the selected mode index. It is also handed to both chip actions
     * and to the create action.
     */
    public final V.c0_2 $pagerState;

    public GroupsScreenContent(V.d0_2 searchMode, q0.u_2 focusRequester, V.d0_2 groupName, M0.R0_2 groupsModel, q0.l_2 groupsAction, GroupsViewModel groupsViewModel, V.c0_2 pagerState) {
        this.$searchMode = searchMode;
        this.$focusRequester = focusRequester;
        this.$groupName = groupName;
        this.$groupsModel = groupsModel;
        this.$groupsAction = groupsAction;
        this.$groupRepository = groupsViewModel;
        this.$pagerState = pagerState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.l_2 composer = (V.l_2) obj;
        // Same skip rule as the other bodies: low two bits equal to 2 with F() true means W() is
        // called and the body returns early.
        if ((((Number) obj2).intValue() & 3) == 2 && ((V.J_2) composer).F()) {
            ((V.J_2) composer).W();
            return X3.p_2.a;
        }
        l0.q_2 fillWidth = t.E0_2.d(l0.n_2.a, 1.0f);
        t.e_2 verticalArrangement = t.k_2.c;
        l0.g_2 horizontalAlignment = l0.b_2.p;
        t.w_2 columnPolicy = t.v_2.a(verticalArrangement, horizontalAlignment, composer, 0);
        V.J_2 composerImpl = (V.J_2) composer;
        // The key hash and locals are taken before the node is opened, then written into it
        // together with the measure policy and the modifier.
        int keyHash = Long.hashCode(composerImpl.T);
        V.q0_2 locals = composerImpl.m();
        l0.q_2 columnModifier = l0.a_2.c(composer, fillWidth);
        L0.h_2.a.getClass();
        L0.f_2 nodeFactory = L0.g_2.b;
        composerImpl.g0();
        if (composerImpl.S) {
            composerImpl.l(nodeFactory);
        } else {
            composerImpl.q0();
        }
        // The setters and the node factory are kept in local variables because the nested column
        // and row below reuse the same ones.
        L0.e_2 setMeasurePolicy = L0.g_2.f;
        V.r_2.F(composer, columnPolicy, setMeasurePolicy);
        L0.e_2 setLocals = L0.g_2.e;
        V.r_2.F(composer, locals, setLocals);
        Integer keyHashValue = keyHash;
        L0.e_2 setKeyHash = L0.g_2.g;
        V.r_2.F(composer, keyHashValue, setKeyHash);
        L0.d_2 applyKeyHash = L0.g_2.h;
        V.r_2.B(composer, applyKeyHash);
        L0.e_2 setModifier = L0.g_2.d;
        V.r_2.F(composer, columnModifier, setModifier);
        boolean canCreate = true;
        R.r_2.b(GroupsComposables.header, null, null, null, 0.0f, null, null, composer, 6, 254);
        V.d0_2 searchMode = this.$searchMode;
        // The hint changes with search mode: "Enter group name" while it is true, "Search groups"
        // otherwise.
        boolean searching = ((Boolean) searchMode.getValue()).booleanValue();
        String hint = StringResources.stringResource(searching ? "Enter group name" : "Search groups", composer);
        String cancelText = StringResources.stringResource("Cancel", composer);
        String createText = StringResources.stringResource("Create Group", composer);
        String title = StringResources.stringResource("Groups", composer);
        // The search field, the header actions and the panel all read the same searchMode state,
        // and the field and actions share one focus requester.
        f0.e_2 searchField = f0.j_2.d(-676362886, new SearchFieldContent(hint, this.$focusRequester, this.$groupName, searchMode, 1), composer);
        f0.e_2 headerActions = f0.j_2.d(411845154, new GroupOverlayContent(this.$groupsModel, this.$groupsAction, this.$focusRequester, searchMode, cancelText, createText), composer);
        FormFieldsKt.SearchHeader(title, searchField, headerActions, composer, 3504);
        // This c0 is closed by the q(false) after the if, so the pair runs whether or not the
        // panel is shown.
        composerImpl.c0(2089306847);
        // Mode chips, create button and mode hint, shown while a group is being created
        if (((Boolean) searchMode.getValue()).booleanValue()) {
            l0.q_2 fillWidth2 = t.E0_2.d(l0.n_2.a, 1.0f);
            // The value 8 is used for the padding call, for the t.E0_2.e size after the label and
            // for the row's t.k_2.g arrangement, so changing it moves all three.
            float spacing = 8;
            l0.q_2 paddedModifier = t.d_2.y(fillWidth2, 16, spacing);
            t.w_2 columnPolicy2 = t.v_2.a(verticalArrangement, horizontalAlignment, composer, 0);
            int keyHash2 = Long.hashCode(composerImpl.T);
            V.q0_2 locals2 = composerImpl.m();
            l0.q_2 columnModifier2 = l0.a_2.c(composer, paddedModifier);
            composerImpl.g0();
            if (composerImpl.S) {
                composerImpl.l(nodeFactory);
            } else {
                composerImpl.q0();
            }
            V.r_2.F(composer, columnPolicy2, setMeasurePolicy);
            V.r_2.F(composer, locals2, setLocals);
            // ApiLogger.updateCompositeKeyHash stands in for the separate key-hash set and apply
            // steps used for the outer column.
            ApiLogger.updateCompositeKeyHash(keyHash2, composer, setKeyHash, composer, applyKeyHash);
            V.r_2.F(composer, columnModifier2, setModifier);
            String modeLabel = StringResources.stringResource("Mode", composer);
            V.a1_2 localTypography = R.n5.a;
            R.S4_2.b(modeLabel, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, ((R.m5) composerImpl.k(localTypography)).m, composer, 0, 0, 131070);
            t.d_2.h(composer, t.E0_2.e(l0.n_2.a, spacing));
            l0.q_2 fillWidth3 = t.E0_2.d(l0.n_2.a, 1.0f);
            l0.h_2 verticalAlignment = l0.b_2.n;
            t.A0_2 rowPolicy = t.z0_2.a(t.k_2.g(spacing), verticalAlignment, composer, 54);
            int keyHash3 = Long.hashCode(composerImpl.T);
            V.q0_2 locals3 = composerImpl.m();
            l0.q_2 rowModifier = l0.a_2.c(composer, fillWidth3);
            composerImpl.g0();
            if (composerImpl.S) {
                composerImpl.l(nodeFactory);
            } else {
                composerImpl.q0();
            }
            V.r_2.F(composer, rowPolicy, setMeasurePolicy);
            V.r_2.F(composer, locals3, setLocals);
            ApiLogger.updateCompositeKeyHash(keyHash3, composer, setKeyHash, composer, applyKeyHash);
            V.r_2.F(composer, rowModifier, setModifier);
            V.c0_2 modeState = this.$pagerState;
            V.j0_2 modeHolder = (V.j0_2) modeState;
            // Broadcast is selected when g() is 0 and priority when it is 1. Any other index
            // leaves both chips unselected.
            boolean broadcastSelected = modeHolder.g() == 0;
            composerImpl.c0(5004770);
            Object onSelectBroadcast = composerImpl.Q();
            V.d_2 empty = V.k_2.a;
            // The chip actions capture only the mode state, so they are built only while the slot
            // holds V.k_2.a, with no change check. Selectors 4 and 5 tell the two ModeSelectAction
            // instances apart.
            if (onSelectBroadcast == empty) {
                onSelectBroadcast = new ModeSelectAction(modeState, 4);
                composerImpl.n0(onSelectBroadcast);
            }
            l4.a_2 selectBroadcast = (l4.a_2) onSelectBroadcast;
            composerImpl.q(false);
            f0.e_2 broadcastLabel = GroupsComposables.broadcastModeLabel;
            if (!(1.0F > 0.0)) {
                u.a_2.a("invalid weight; must be greater than zero");
            }
            t.j0_2 chipWeight = new t.j0_2(1.0f, true);
            long accentColor = AppColors.Accent;
            long labelColor = s0.s_2.d;
            R.Y_2.b(broadcastSelected, selectBroadcast, broadcastLabel, chipWeight, false, null, R.S0_2.a(accentColor, labelColor, composer), null, null, composer, 432, 3824);
            boolean prioritySelected = modeHolder.g() == 1;
            composerImpl.c0(5004770);
            Object onSelectPriority = composerImpl.Q();
            if (onSelectPriority == empty) {
                onSelectPriority = new ModeSelectAction(modeState, 5);
                composerImpl.n0(onSelectPriority);
            }
            l4.a_2 selectPriority = (l4.a_2) onSelectPriority;
            composerImpl.q(false);
            f0.e_2 priorityLabel = GroupsComposables.priorityModeLabel;
            if (!(1.0F > 0.0)) {
                u.a_2.a("invalid weight; must be greater than zero");
            }
            R.Y_2.b(prioritySelected, selectPriority, priorityLabel, new t.j0_2(1.0f, true), false, null, R.S0_2.a(accentColor, labelColor, composer), null, null, composer, 432, 3824);
            composerImpl.c0(-1224400529);
            GroupsViewModel groupsViewModel = this.$groupRepository;
            // The create action is rebuilt when i reports a change in either the view model or the
            // groups action. groupName, the mode state and searchMode are passed as state objects,
            // not as their current values.
            boolean invalid = composerImpl.i(groupsViewModel) | composerImpl.i(this.$groupsAction);
            V.d0_2 groupName = this.$groupName;
            Object onCreate = composerImpl.Q();
            if (invalid || onCreate == empty) {
                onCreate = new CreateGroupAction(groupsViewModel, this.$groupsAction, groupName, modeState, searchMode);
                composerImpl.n0(onCreate);
            }
            l4.a_2 function0 = (l4.a_2) onCreate;
            composerImpl.q(false);
            // canCreate is the button's third argument and becomes false when t4.f_2.C returns
            // true for the current name. The action itself is passed either way.
            if (t4.f_2.C((String) groupName.getValue())) {
                canCreate = false;
            }
            ButtonsKt.FilledActionButton(function0, null, canCreate, R.b3_2.o(accentColor, labelColor, composer, 54, 12), GroupsComposables.createButtonLabel, composer, 196608, 18);
            // This q(true) closes the row. The one after the hint closes the panel column, and the
            // last one in the method closes the outer column.
            composerImpl.q(true);
            t.d_2.h(composer, t.E0_2.e(l0.n_2.a, 4));
            // The hint uses the same index: 0 gives the all-at-once text, and any other value,
            // including one that leaves both chips unselected, gives the priority-order text.
            String modeHint = StringResources.stringResource(modeHolder.g() == 0 ? "Messages will be sent to all members at once" : "Members will be called in priority order until someone responds", composer);
            W0.O hintStyle = ((R.m5) composerImpl.k(localTypography)).l;
            R.S4_2.b(modeHint, null, ((R.b0_2) composerImpl.k(R.c0_2.a)).s, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, hintStyle, composer, 0, 0, 131066);
            composerImpl.q(true);
        }
        composerImpl.q(false);
        composerImpl.q(true);
        return X3.p_2.a;
    }
}
