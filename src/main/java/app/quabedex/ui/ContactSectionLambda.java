/*
 * Draws the contact screen's action area, but only when nearby permissions are granted. It emits a
 * centered column with three equal chips labelled "Find Me", "Whiteboard" and "PTT", then a nested
 * row with an action button and one more chip. Each chip gets a fixed size, a semantics block
 * built from its localized label, and a click action remembered in the composition until one of
 * its key inputs changes. The click actions share the UI state, contact and scope, and the
 * whiteboard, PTT and extra MutableState2 holders come from the constructor. Without the
 * permission flag nothing is emitted.
 */
package app.quabedex.ui;

import actions.ContactStateAction;
import app.exit.ActionButtons;
import app.exit.Buttons;
import app.feedback.Haptics;
import app.quabedex.board.BoardNodes;
import app.quabedex.contacts.PagesViewModel;
import app.quabedex.models.Contact;
import app.quabedex.security.NearbyAccessRequest;
import functions.Action;
import functions.BinaryFunction;
import functions.ComposableFunction;
import graphics.ColorValues;
import graphics.Colors;
import lambdas.ComposableLambdas;
import lang.UnitValue;
import layout.Arrangements;
import layout.ColumnMeasurePolicy;
import layout.ColumnPolicies;
import layout.RowMeasurePolicy;
import layout.RowPolicies;
import layout.SizeModifiers;
import layout.SpacedArrangement;
import material.ContactActionLambda;
import R.ScreenContentLambda2;
import R.SemanticsUpdater;
import modifiers.Alignment2;
import modifiers.Alignments;
import modifiers.Modifier2;
import modifiers.Modifier3;
import modifiers.ModifierFactory;
import nodes.NodeConstructor;
import nodes.NodeHashApplier;
import nodes.NodeOps;
import nodes.NodeSetter;
import runtime.ActiveComposer;
import runtime.Composables;
import runtime.Composer;
import runtime.ComposerConstants;
import runtime.EmptyValue;
import runtime.LocalMap;
import runtime.MutableState2;
import runtime.StateValue;
import semantics.SemanticsModifiers;
import tasks.CoroutineScope;
import theme.ThemeColors;

public final class ContactSectionLambda implements BinaryFunction {
    /**
     * When false, invoke emits no UI at all, although it still resolves the three labels first.
     */
    public final boolean $hasNearbyPermissions;
    /**
     * The shared UI state goes into every click action and is a remember key for all of them, so a
     * new state object rebuilds every handler.
     */
    public final StateValue $uiState;
    public final boolean $isLandscape;
    public final Contact $contact;
    public final NearbyAccessRequest $nearbyRequest;
    public final CoroutineScope $scope;
    /**
     * Passed to both the whiteboard click action and that chip's content lambda, so the action and
     * the chip's content act on the same holder; $pttState is used the same way for the PTT chip.
     */
    public final MutableState2 $whiteboardState;
    public final MutableState2 $pttState;
    public final PagesViewModel $pagesViewModel;
    public final Contact $peer;
    /**
     * Read only by the extra chip's action, and it is not among that action's remember keys.
     */
    public final MutableState2 $extraState;

    public ContactSectionLambda(boolean z, StateValue stateValue, boolean z2, Contact contact, NearbyAccessRequest nearbyAccessRequest, CoroutineScope coroutineScope, MutableState2 mutableState2, MutableState2 mutableState22, PagesViewModel pagesViewModel, Contact contact2, MutableState2 mutableState23) {
        this.$hasNearbyPermissions = z;
        this.$uiState = stateValue;
        this.$isLandscape = z2;
        this.$contact = contact;
        this.$nearbyRequest = nearbyAccessRequest;
        this.$scope = coroutineScope;
        this.$whiteboardState = mutableState2;
        this.$pttState = mutableState22;
        this.$pagesViewModel = pagesViewModel;
        this.$peer = contact2;
        this.$extraState = mutableState23;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ActiveComposer activeComposer;
        // Skips the whole body when the low two bits of the flags equal 2 and the composer is
        // skipping. activeComposer is assigned inside the condition, so it is set only when the
        // first test passes; the else branch therefore casts again.
        if ((((Number) obj2).intValue() & 3) == 2 && (activeComposer = (ActiveComposer) composer).getSkipping()) {
            activeComposer.skipToGroupEnd();
        } else {
            // All three labels are localized before the permission check, so they are resolved on
            // every non-skipped call, even when nothing is drawn.
            String strLocalizeComposable = Haptics.localizeComposable("Find Me", composer);
            String strLocalizeComposable2 = Haptics.localizeComposable("Whiteboard", composer);
            String strLocalizeComposable3 = Haptics.localizeComposable("PTT", composer);
            if (this.$hasNearbyPermissions) {
                // Column holding the main action chips
                float spacing = 12;
                SpacedArrangement spacedArrangement = Arrangements.spacedBy(spacing);
                Alignment2 alignment2 = Alignments.CENTER_HORIZONTALLY;
                Modifier2 modifier2 = Modifier2.INSTANCE;
                // Builds the column's layout rule: children spaced 12 apart and centered
                // horizontally. It becomes the node's measure policy below.
                ColumnMeasurePolicy columnMeasurePolicy = ColumnPolicies.columnMeasurePolicy(spacedArrangement, alignment2, composer, 54);
                ActiveComposer composerImpl = (ActiveComposer) composer;
                // The composite key hash and the current composition locals are captured before
                // the node starts, so they can be written into it as properties.
                int i = Long.hashCode(composerImpl.compositeKeyHash);
                LocalMap localMap = composerImpl.currentLocals();
                Modifier3 modifier3P = ModifierFactory.materialize(composer, modifier2);
                NodeConstructor nodeConstructor = NodeOps.CONSTRUCTOR;
                // During first composition a new layout node is created with the constructor; on
                // later passes the node already at this position is reused. The following
                // updateNode calls then write measure policy, locals, hash and modifier in that
                // order.
                composerImpl.startNode();
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeConstructor);
                } else {
                    composerImpl.useNode();
                }
                NodeSetter setMeasurePolicy = NodeOps.SET_MEASURE_POLICY;
                Composables.updateNode(composer, columnMeasurePolicy, setMeasurePolicy);
                NodeSetter setLocals = NodeOps.SET_LOCALS;
                Composables.updateNode(composer, localMap, setLocals);
                Integer hash = i;
                NodeSetter setHash = NodeOps.SET_HASH;
                Composables.updateNode(composer, hash, setHash);
                NodeHashApplier applyHash = NodeOps.APPLY_HASH;
                Composables.applyHash(composer, applyHash);
                NodeSetter setModifier = NodeOps.SET_MODIFIER;
                Composables.updateNode(composer, modifier3P, setModifier);
                // The Find Me chip uses this fixed ARGB color, and the other two chips take named
                // constants; all three share white content.
                long findMeColor = Colors.fromArgb(4287323382L);
                long contentColor = ColorValues.WHITE;
                // Every chip in this section is sized 56 by 56 with this value.
                float buttonSize = 56;
                Modifier3 modifier3C = SizeModifiers.size(modifier2, buttonSize);
                composerImpl.startReplaceGroup(5004770);
                boolean zChanged = composerImpl.changed(strLocalizeComposable);
                Object objM = composerImpl.rememberedValue();
                EmptyValue emptyValue = ComposerConstants.EMPTY;
                // The semantics block is keyed on the label text, so a different localized string
                // produces a new block, and otherwise the remembered one is reused.
                if (zChanged || objM == emptyValue) {
                    objM = new SemanticsUpdater(strLocalizeComposable, 8);
                    composerImpl.updateRememberedValue(objM);
                }
                ComposableFunction semanticsBlock = (ComposableFunction) objM;
                composerImpl.endGroup(false);
                Modifier3 modifier3S = SemanticsModifiers.semantics(modifier3C, false, semanticsBlock);
                composerImpl.startReplaceGroup(-1224400529);
                StateValue uiState = this.$uiState;
                boolean zI = composerImpl.changed(uiState);
                boolean isLandscape = this.$isLandscape;
                // The Find Me action's keys are uiState, isLandscape, contact and nearbyRequest.
                // They are OR-ed so that any single change forces a new ContactRequestAction, and
                // when none changed the old action is reused.
                boolean zI2 = zI | composerImpl.changedFlag(isLandscape);
                Contact contact = this.$contact;
                boolean zI3 = zI2 | composerImpl.changedInstance(contact);
                NearbyAccessRequest nearbyRequest = this.$nearbyRequest;
                boolean zI4 = zI3 | composerImpl.changedInstance(nearbyRequest);
                Object objM2 = composerImpl.rememberedValue();
                if (zI4 || objM2 == emptyValue) {
                    objM2 = new ContactRequestAction(isLandscape, contact, nearbyRequest, uiState);
                    composerImpl.updateRememberedValue(objM2);
                }
                Action findMeAction = (Action) objM2;
                composerImpl.endGroup(false);
                // The chip's content comes from ToggleLabelLambda wrapped as a composable lambda,
                // and it also receives isLandscape.
                Buttons.ChipButton(findMeAction, modifier3S, findMeColor, contentColor, null, ComposableLambdas.composableLambda(-232815236, new ToggleLabelLambda(isLandscape, 0), composer), composer, 1576320);
                long whiteboardColor = ActionColors.WHITEBOARD;
                Modifier3 modifier3C2 = SizeModifiers.size(modifier2, buttonSize);
                composerImpl.startReplaceGroup(5004770);
                boolean zChanged2 = composerImpl.changed(strLocalizeComposable2);
                Object objM3 = composerImpl.rememberedValue();
                if (zChanged2 || objM3 == emptyValue) {
                    objM3 = new SemanticsUpdater(strLocalizeComposable2, 9);
                    composerImpl.updateRememberedValue(objM3);
                }
                ComposableFunction semanticsBlock2 = (ComposableFunction) objM3;
                composerImpl.endGroup(false);
                Modifier3 modifier3S2 = SemanticsModifiers.semantics(modifier3C2, false, semanticsBlock2);
                composerImpl.startReplaceGroup(-1224400529);
                // The whiteboard action is rebuilt when uiState, contact or scope changes;
                // ConfirmDialogLambda variant 0 receives whiteboardState.
                boolean zI5 = composerImpl.changed(uiState) | composerImpl.changedInstance(contact);
                CoroutineScope scope = this.$scope;
                boolean zI6 = zI5 | composerImpl.changedInstance(scope);
                Object objM4 = composerImpl.rememberedValue();
                MutableState2 whiteboardState = this.$whiteboardState;
                if (zI6 || objM4 == emptyValue) {
                    objM4 = new ConfirmDialogLambda(contact, scope, uiState, whiteboardState, 0);
                    composerImpl.updateRememberedValue(objM4);
                }
                Action whiteboardAction = (Action) objM4;
                composerImpl.endGroup(false);
                Buttons.ChipButton(whiteboardAction, modifier3S2, whiteboardColor, contentColor, null, ComposableLambdas.composableLambda(-467399643, new ScreenContentLambda2(whiteboardState, 1), composer), composer, 1576320);
                long pttColor = ThemeColors.ACCENT;
                Modifier3 modifier3C3 = SizeModifiers.size(modifier2, buttonSize);
                composerImpl.startReplaceGroup(5004770);
                boolean zChanged3 = composerImpl.changed(strLocalizeComposable3);
                Object objM5 = composerImpl.rememberedValue();
                if (zChanged3 || objM5 == emptyValue) {
                    objM5 = new SemanticsUpdater(strLocalizeComposable3, 10);
                    composerImpl.updateRememberedValue(objM5);
                }
                ComposableFunction semanticsBlock3 = (ComposableFunction) objM5;
                composerImpl.endGroup(false);
                Modifier3 modifier3S3 = SemanticsModifiers.semantics(modifier3C3, false, semanticsBlock3);
                composerImpl.startReplaceGroup(-1224400529);
                // Same keys as the whiteboard action, but ConfirmDialogLambda variant 1 receives
                // pttState. The two chips therefore differ only in state holder, color, label and
                // content variant.
                boolean zI7 = composerImpl.changed(uiState) | composerImpl.changedInstance(contact) | composerImpl.changedInstance(scope);
                Object objM6 = composerImpl.rememberedValue();
                MutableState2 pttState = this.$pttState;
                if (zI7 || objM6 == emptyValue) {
                    objM6 = new ConfirmDialogLambda(contact, scope, uiState, pttState, 1);
                    composerImpl.updateRememberedValue(objM6);
                }
                Action pttAction = (Action) objM6;
                composerImpl.endGroup(false);
                Buttons.ChipButton(pttAction, modifier3S3, pttColor, contentColor, null, ComposableLambdas.composableLambda(-217298364, new ScreenContentLambda2(pttState, 2), composer), composer, 1576320);
                // Row with the remaining actions
                RowMeasurePolicy rowMeasurePolicy = RowPolicies.rowMeasurePolicy(Arrangements.spacedBy(spacing), Alignments.CENTER_VERTICALLY, composer, 6);
                // The row is a second node nested inside the still-open column. It repeats the
                // emission steps and reuses the setters fetched for the column, but writes and
                // applies the hash in one BoardNodes.updateHash call.
                int i2 = Long.hashCode(composerImpl.compositeKeyHash);
                LocalMap localMap2 = composerImpl.currentLocals();
                Modifier3 modifier3P2 = ModifierFactory.materialize(composer, modifier2);
                composerImpl.startNode();
                if (composerImpl.inserting) {
                    composerImpl.createNode(nodeConstructor);
                } else {
                    composerImpl.useNode();
                }
                Composables.updateNode(composer, rowMeasurePolicy, setMeasurePolicy);
                Composables.updateNode(composer, localMap2, setLocals);
                BoardNodes.updateHash(i2, composer, setHash, composer, applyHash);
                Composables.updateNode(composer, modifier3P2, setModifier);
                composerImpl.startReplaceGroup(-1224400529);
                // The row action's keys are uiState, contact, pagesViewModel and peer, and the
                // ContactActionLambda receives both the contact and the peer.
                boolean zI8 = composerImpl.changed(uiState) | composerImpl.changedInstance(contact);
                PagesViewModel pagesViewModel = this.$pagesViewModel;
                boolean zI9 = zI8 | composerImpl.changedInstance(pagesViewModel);
                Contact peer = this.$peer;
                boolean zI10 = zI9 | composerImpl.changedInstance(peer);
                Object objM7 = composerImpl.rememberedValue();
                if (zI10 || objM7 == emptyValue) {
                    objM7 = new ContactActionLambda(contact, pagesViewModel, peer, uiState, 3);
                    composerImpl.updateRememberedValue(objM7);
                }
                Action rowAction = (Action) objM7;
                composerImpl.endGroup(false);
                // The action button gets no modifier and zero flags.
                ActionButtons.ActionButton(rowAction, null, composer, 0);
                long secondaryColor = ActionColors.SECONDARY;
                Modifier3 modifier3C4 = SizeModifiers.size(modifier2, buttonSize);
                composerImpl.startReplaceGroup(-1746271574);
                // The extra chip's action is keyed only on uiState and contact.
                boolean zI11 = composerImpl.changed(uiState) | composerImpl.changedInstance(contact);
                Object objM8 = composerImpl.rememberedValue();
                if (zI11 || objM8 == emptyValue) {
                    objM8 = new ContactStateAction(contact, uiState, this.$extraState, 10);
                    composerImpl.updateRememberedValue(objM8);
                }
                Action extraAction = (Action) objM8;
                composerImpl.endGroup(false);
                // Unlike the three column chips, this chip gets no semantics label and takes its
                // content from the fixed SectionContents.EXTRA_BUTTON.
                Buttons.ChipButton(extraAction, modifier3C4, secondaryColor, contentColor, null, SectionContents.EXTRA_BUTTON, composer, 1576368);
                // The first endGroup(true) closes the row node and the second closes the column
                // node, in reverse order of their startNode calls. Dropping or reordering either
                // call would leave the composer's groups unbalanced.
                composerImpl.endGroup(true);
                composerImpl.endGroup(true);
            }
        }
        // The unit value is returned on all three paths: skipped, no permission, and drawn.
        return UnitValue.INSTANCE;
    }
}
