/*
 * Renders one of several composable blocks picked by index, and every block works from the one
 * shared mutable state. Some branches are buttons that show a progress indicator while a boolean
 * flag is set and a label or icon otherwise. Others show a toast, a text field, a quick settings
 * editor, clickable list items or a count badge. Most branches first ask the composer whether the
 * whole group can be skipped. Click and change handlers are built once and stored with
 * rememberedValue and updateRememberedValue inside a replace group, so later recompositions reuse
 * the same handler object. The default branch builds a column node by hand and nests a new
 * instance with index 17 inside a card to show the error text.
 */
package app.exit

import app.quabedex.models.PageQuickSettings
import callbacks.StateSetter
import font.FontWeights
import foundation.clickable
import glyphs.checkIcon
import graphics.Colors
import icons.closeIcon
import lambdas.rememberComposableLambda
import layout.Arrangements
import layout.columnMeasurePolicy
import layout.fillMaxWidth
import layout.height
import layout.padding
import layout.paddingAll
import layout.size
import layout.spacer
import layout.width
import material.Card
import material.CircularProgressIndicator
import material.ColorScheme
import material.HorizontalDivider
import R.Icon
import material.ListItem
import material.LocalColorScheme
import material.LocalTypography
import material.OutlinedTextField
import material.Surface
import material.Text
import material.ToastContent
import material.Typography
import material.cardColors
import node.NodeUpdaters
import runtime.Composer
import runtime.ComposerImpl
import runtime.Composers
import runtime.MutableState
import runtime.Updater
import screens.GroupFormLambdas
import screens.HistoryAction
import screens.HistoryTopBarIcons
import screens.SettingsListLambdas
import screens.StateAction
import screens.TopBarIcons
import shapes.RoundedCornerShape
import states.isTrue
import texts.localized
import ui.Alignments
import ui.Modifier
import ui.materializeModifier
import unit.sp

/**
 * Composable content blocks of the page settings screens, chosen by [index].
 * Every block reads [state].
 */
class PageSettingsContent(
    private val state: MutableState<Any?>,
    private val index: Int,
) : Function3<Any?, Composer, Int, Unit> {

    /** Skips the group when the composer allows it and the inputs did not change. */
    private fun skipIfUnchanged(composer: Composer, changed: Int): Boolean {
        // Both masked bits are checked together, and the result equals 16 only when bit 16 is set
        // and bit 1 is clear. For example, changed = 16 gives 16 and may skip, while changed = 17
        // gives 17 and changed = 0 gives 0, so those two always compose.
        if ((changed and 0x11) == 16) {
            // The cast assumes the runtime passes a ComposerImpl; any other Composer
            // implementation makes this throw ClassCastException.
            val impl = composer as ComposerImpl
            if (impl.skipping) {
                // Moves the composer past everything recorded for this group, so the output from
                // the previous composition stays and none of the branch body runs.
                impl.skipToGroupEnd()
                return true
            }
        }
        // Returning false means the caller must emit its content in full on this pass.
        return false
    }

    /**
     * Dispatches on index alone. p0 is never read, and changed only feeds the skip check, so the
     * output depends only on index and the current state value.
     */
    override fun invoke(p0: Any?, composer: Composer, changed: Int) {
        // This is the sentinel that rememberedValue returns when the slot has nothing stored yet;
        // it is compared by identity to decide whether a handler still has to be created.
        val empty = Composers.Empty
        when (index) {
            // "Save" button: progress indicator while the flag is set, otherwise the label.
            0 -> {
                if (skipIfUnchanged(composer, changed)) return
                // The two outcomes open replace groups with different keys, so switching between
                // the indicator and the label swaps one group for the other instead of updating
                // either in place.
                if (isTrue(state)) {
                    val impl = composer as ComposerImpl
                    impl.startReplaceGroup(1086897057)
                    CircularProgressIndicator(
                        size(Modifier, 16f), (impl.consume(LocalColorScheme) as ColorScheme).onPrimary,
                        0f, 0L, 0, 0f, impl, 6, 60
                    )
                    // Closes the replace group opened just above; every startReplaceGroup in this
                    // class is matched by exactly one end(false) on the same path.
                    impl.end(false)
                } else {
                    val impl = composer as ComposerImpl
                    impl.startReplaceGroup(1087109407)
                    Text(
                        localized("Save", impl), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        impl, 0, 0, 262142
                    )
                    impl.end(false)
                }
            }
            // Toast shown while a message is present.
            1 -> {
                // A null value means no toast, so nothing is emitted. A non-null value of any
                // other type throws on this nullable cast.
                val message = state.value as ToastMessage?
                if (message != null) {
                    // The background color comes from the message's own style. The message is
                    // passed to ToastContent, which is wrapped by rememberComposableLambda under a
                    // fixed key so it becomes the surface's content.
                    Surface(
                        padding(Modifier, 0f, 0f, 16f, 100f, 3), RoundedCornerShape(10f),
                        message.style.backgroundColor, 0L, 0f, 8f, null,
                        rememberComposableLambda(1536629905, ToastContent(6, message), composer), composer,
                        12779526, 88
                    )
                }
            }
            // "Cancel Page" button: progress indicator or close icon, then the label.
            2 -> {
                if (skipIfUnchanged(composer, changed)) return
                // Unlike branch 0, the state is cast straight to Boolean, so a null or non-Boolean
                // value throws here.
                if (state.value as Boolean) {
                    val impl = composer as ComposerImpl
                    impl.startReplaceGroup(-862778197)
                    CircularProgressIndicator(size(Modifier, 18f), accentColor, 2f, 0L, 0, 0f, impl, 438, 56)
                    impl.end(false)
                } else {
                    val impl = composer as ComposerImpl
                    impl.startReplaceGroup(-862448233)
                    Icon(closeIcon(), null, size(Modifier, 18f), 0L, impl, 432, 8)
                    impl.end(false)
                }
                // The spacer and the label sit outside both replace groups, so they are emitted
                // whichever icon was shown.
                spacer(composer, width(Modifier, 4f))
                Text(
                    localized("Cancel Page", composer), null, 0L, sp(14), null, FontWeights.Medium, null, 0L, null,
                    0L, 0, false, 0, 0, null, composer, 1597440, 0, 262062
                )
            }
            // "Confirm" button: progress indicator or check icon, then the label.
            3 -> {
                if (skipIfUnchanged(composer, changed)) return
                // Same flag pattern as branch 2, with a white 20-unit indicator or a check icon.
                if (state.value as Boolean) {
                    val impl = composer as ComposerImpl
                    impl.startReplaceGroup(1203220929)
                    CircularProgressIndicator(size(Modifier, 20f), Colors.White, 2f, 0L, 0, 0f, impl, 438, 56)
                    impl.end(false)
                } else {
                    val impl = composer as ComposerImpl
                    impl.startReplaceGroup(1203529007)
                    Icon(checkIcon(), null, size(Modifier, 20f), 0L, impl, 432, 8)
                    impl.end(false)
                }
                spacer(composer, width(Modifier, 8f))
                val label = localized("Confirm", composer)
                // The title style is read from the typography composition local in effect at this
                // point of the tree.
                val style = ((composer as ComposerImpl).consume(LocalTypography) as Typography).titleMedium
                Text(
                    label, null, 0L, 0L, null, FontWeights.Medium, null, 0L, null, 0L, 0, false, 0, 0, style,
                    composer, 1572864, 0, 131006
                )
            }
            // "Clear History" button.
            4 -> {
                if (skipIfUnchanged(composer, changed)) return
                val loading = state.value as Boolean
                val impl = composer as ComposerImpl
                // Each outcome starts its own keyed group, and both share the single end(false)
                // after the if, which closes whichever group was opened.
                if (loading) {
                    impl.startReplaceGroup(1675693500)
                    CircularProgressIndicator(null, 0L, 0f, 0L, 0, 0f, impl, 0, 63)
                } else {
                    impl.startReplaceGroup(1675694553)
                    Text(
                        localized("Clear History", impl), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0,
                        0, null, impl, 0, 0, 262142
                    )
                }
                impl.end(false)
            }
            // Top bar navigation button.
            5 -> {
                if (skipIfUnchanged(composer, changed)) return
                val impl = composer as ComposerImpl
                // The handler is created only when the slot is still empty. After that the stored
                // StateAction is returned, so clicks keep going to the state object captured at
                // first composition.
                impl.startReplaceGroup(5004770)
                var action = impl.rememberedValue()
                if (action === empty) {
                    action = StateAction(state, 9)
                    impl.updateRememberedValue(action)
                }
                @Suppress("UNCHECKED_CAST")
                val onClick = action as () -> Unit
                impl.end(false)
                // The icon content comes from a shared TopBarIcons lambda; only the click handler
                // is specific to this call.
                IconButton(onClick, null, false, null, TopBarIcons.navigationIcon, impl, 196614, 30)
            }
            // Group name field.
            6 -> {
                if (skipIfUnchanged(composer, changed)) return
                val label = localized("Group Name", composer)
                val impl = composer as ComposerImpl
                val style = (impl.consume(LocalTypography) as Typography).labelLarge
                Text(
                    label, null, (impl.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null,
                    null, 0L, null, 0L, 0, false, 0, 0, style, impl, 0, 0, 131066
                )
                spacer(impl, height(Modifier, 8f))
                // The field always displays the current string from the state, and edits reach the
                // state only through the remembered StateSetter below.
                val value = state.value as String
                val modifier = fillMaxWidth(Modifier, 1f)
                impl.startReplaceGroup(5004770)
                var setter = impl.rememberedValue()
                if (setter === empty) {
                    setter = StateSetter(state, 20)
                    impl.updateRememberedValue(setter)
                }
                @Suppress("UNCHECKED_CAST")
                val onValueChange = setter as (Any?) -> Unit
                impl.end(false)
                // GroupFormLambdas supplies the placeholder, while the value and the change
                // callback are this block's own.
                OutlinedTextField(
                    value, onValueChange, modifier, false, false, null, null, GroupFormLambdas.placeholder, null,
                    null, null, null, null, null, true, 0, 0, null, null, impl, 12583344, 12582912, 0, 8257400
                )
                // The bottom spacer separates this field from whatever the enclosing layout places
                // next.
                spacer(impl, height(Modifier, 16f))
            }
            // Quick settings editor.
            7 -> {
                if (skipIfUnchanged(composer, changed)) return
                // The state must hold a PageQuickSettings; the editor gets the value and a
                // remembered setter that writes the edited settings back into the same state.
                val value = state.value as PageQuickSettings
                val impl = composer as ComposerImpl
                impl.startReplaceGroup(5004770)
                var setter = impl.rememberedValue()
                if (setter === empty) {
                    setter = StateSetter(state, 21)
                    impl.updateRememberedValue(setter)
                }
                @Suppress("UNCHECKED_CAST")
                val onChange = setter as (Any?) -> Unit
                impl.end(false)
                QuickSettingsEditor(value, onChange, null, false, impl, 48)
                spacer(impl, height(Modifier, 16f))
            }
            // Divider followed by a clickable list item.
            8 -> {
                if (skipIfUnchanged(composer, changed)) return
                // The divider is drawn before the handler lookup, so it sits above the list item
                // in the emitted order.
                HorizontalDivider(null, 0f, 0L, composer, 0, 7)
                val impl = composer as ComposerImpl
                impl.startReplaceGroup(5004770)
                var action = impl.rememberedValue()
                if (action === empty) {
                    action = StateAction(state, 17)
                    impl.updateRememberedValue(action)
                }
                @Suppress("UNCHECKED_CAST")
                val onClick = action as () -> Unit
                impl.end(false)
                // The remembered handler becomes the click target of the whole list item through
                // the clickable modifier.
                val modifier = clickable(Modifier, false, false, null, onClick, 7)
                ListItem(
                    GroupFormLambdas.itemHeadline, modifier, null, GroupFormLambdas.itemSupporting, null, null, 0f,
                    0f, impl, 24582, 492
                )
            }
            // Badge with the count.
            9, 11 -> {
                // Indices 9 and 11 render the same badge. Number.toInt truncates fractions, so a
                // value of 3.7 is shown as 3.
                if (skipIfUnchanged(composer, changed)) return
                Text(
                    (state.value as Number).toInt().toString(), null, 0L, 0L, null, null, null, 0L, null, 0L, 0,
                    false, 0, 0, null, composer, 0, 0, 262142
                )
            }
            // Clickable settings list items.
            10 -> {
                // Indices 10, 12 and 13 each create their HistoryAction once and never replace it.
                // Their headline, supporting text and icon lambdas come from SettingsListLambdas.
                if (skipIfUnchanged(composer, changed)) return
                val impl = composer as ComposerImpl
                impl.startReplaceGroup(5004770)
                var action = impl.rememberedValue()
                if (action === empty) {
                    action = HistoryAction(state, 13)
                    impl.updateRememberedValue(action)
                }
                @Suppress("UNCHECKED_CAST")
                val onClick = action as () -> Unit
                impl.end(false)
                val modifier = clickable(Modifier, false, false, null, onClick, 7)
                ListItem(
                    SettingsListLambdas.firstItemHeadline, modifier, null, SettingsListLambdas.firstItemSupporting,
                    SettingsListLambdas.firstItemIcon, null, 0f, 0f, impl, 221190, 460
                )
            }
            12 -> {
                // Same remembered-click pattern as index 10, using the second set of list lambdas
                // and its own HistoryAction.
                if (skipIfUnchanged(composer, changed)) return
                val impl = composer as ComposerImpl
                impl.startReplaceGroup(5004770)
                var action = impl.rememberedValue()
                if (action === empty) {
                    action = HistoryAction(state, 15)
                    impl.updateRememberedValue(action)
                }
                @Suppress("UNCHECKED_CAST")
                val onClick = action as () -> Unit
                impl.end(false)
                val modifier = clickable(Modifier, false, false, null, onClick, 7)
                ListItem(
                    SettingsListLambdas.secondItemHeadline, modifier, null, SettingsListLambdas.secondItemSupporting,
                    SettingsListLambdas.secondItemIcon, null, 0f, 0f, impl, 221190, 460
                )
            }
            13 -> {
                // Like index 12, but the list item has no supporting text, only a headline and an
                // icon.
                if (skipIfUnchanged(composer, changed)) return
                val impl = composer as ComposerImpl
                impl.startReplaceGroup(5004770)
                var action = impl.rememberedValue()
                if (action === empty) {
                    action = HistoryAction(state, 16)
                    impl.updateRememberedValue(action)
                }
                @Suppress("UNCHECKED_CAST")
                val onClick = action as () -> Unit
                impl.end(false)
                val modifier = clickable(Modifier, false, false, null, onClick, 7)
                ListItem(
                    SettingsListLambdas.thirdItemHeadline, modifier, null, null, SettingsListLambdas.thirdItemIcon,
                    null, 0f, 0f, impl, 196614, 476
                )
            }
            14 -> {
                if (skipIfUnchanged(composer, changed)) return
                val impl = composer as ComposerImpl
                impl.startReplaceGroup(5004770)
                // Unlike the other list items, this one also asks whether state differs from the
                // value recorded at the previous composition. When it does, a new HistoryAction
                // replaces the stored one, so the click follows a swapped-in state object.
                val stateChanged = impl.changed(state)
                var action = impl.rememberedValue()
                if (stateChanged || action === empty) {
                    action = HistoryAction(state, 17)
                    impl.updateRememberedValue(action)
                }
                @Suppress("UNCHECKED_CAST")
                val onClick = action as () -> Unit
                impl.end(false)
                val modifier = clickable(Modifier, false, false, null, onClick, 7)
                ListItem(
                    SettingsListLambdas.fourthItemHeadline, modifier, null, null, SettingsListLambdas.fourthItemIcon,
                    null, 0f, 0f, impl, 196614, 476
                )
            }
            // Top bar navigation button of the history screen.
            15 -> {
                if (skipIfUnchanged(composer, changed)) return
                val impl = composer as ComposerImpl
                impl.startReplaceGroup(5004770)
                var action = impl.rememberedValue()
                if (action === empty) {
                    action = HistoryAction(state, 20)
                    impl.updateRememberedValue(action)
                }
                @Suppress("UNCHECKED_CAST")
                val onClick = action as () -> Unit
                impl.end(false)
                // Same pattern as index 5, but with the history screen's navigation icon lambda.
                IconButton(onClick, null, false, null, HistoryTopBarIcons.navigationIcon, impl, 196614, 30)
            }
            // "Submit" button.
            16 -> {
                if (skipIfUnchanged(composer, changed)) return
                // A progress indicator tinted with onPrimary is shown while the flag is true;
                // otherwise the localized label is shown.
                if (state.value as Boolean) {
                    val impl = composer as ComposerImpl
                    impl.startReplaceGroup(-1447222258)
                    CircularProgressIndicator(
                        size(Modifier, 20f), (impl.consume(LocalColorScheme) as ColorScheme).onPrimary,
                        0f, 0L, 0, 0f, impl, 6, 60
                    )
                    impl.end(false)
                } else {
                    val impl = composer as ComposerImpl
                    impl.startReplaceGroup(-1446970910)
                    Text(
                        localized("Submit", impl), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                        null, impl, 0, 0, 262142
                    )
                    impl.end(false)
                }
            }
            // Error text inside the error card.
            17 -> {
                if (skipIfUnchanged(composer, changed)) return
                // A null message renders as an empty string rather than skipping the text, so the
                // card keeps its padding even with no error.
                val value = state.value as String?
                val text = value ?: ""
                val modifier = paddingAll(Modifier, 16f)
                val impl = composer as ComposerImpl
                Text(
                    text, modifier, (impl.consume(LocalColorScheme) as ColorScheme).error, 0L, null, null, null, 0L,
                    null, 0L, 0, false, 0, 0, null, impl, 48, 0, 262136
                )
            }
            // Column holding the error card and a spacer.
            else -> {
                // The default branch skips the skip check and emits a layout node itself. The
                // measure policy, key hash, composition locals and modifier are all gathered
                // before the node is opened.
                val measurePolicy = columnMeasurePolicy(Arrangements.Top, Alignments.Start, composer, 0)
                val impl = composer as ComposerImpl
                val keyHash = impl.compoundKeyHash.hashCode()
                val locals = impl.currentCompositionLocalMap
                val modifier = materializeModifier(composer, Modifier)
                val factory = NodeUpdaters.Constructor
                impl.startReusableNode()
                // While inserting for the first time, a new node is built from the factory; on
                // later passes the node already at this position is reused.
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                // The measure policy, locals and key hash are applied to the node before the init
                // updater runs, and the modifier is applied after it.
                Updater.set(composer, measurePolicy, NodeUpdaters.SetMeasurePolicy)
                Updater.set(composer, locals, NodeUpdaters.SetLocals)
                Updater.set(composer, keyHash, NodeUpdaters.SetKeyHash)
                Updater.init(composer, NodeUpdaters.InitNode)
                Updater.set(composer, modifier, NodeUpdaters.SetModifier)
                // The card's content is a fresh PageSettingsContent with index 17 that shares this
                // state, so the error text inside reads the same value this column was built from.
                Card(
                    fillMaxWidth(Modifier, 1f), null,
                    cardColors((impl.consume(LocalColorScheme) as ColorScheme).errorContainer, composer, 0), null,
                    null, rememberComposableLambda(1555377974, PageSettingsContent(state, 17), composer), composer,
                    196614, 26
                )
                // The spacer is emitted after the card and before the node is closed, so it ends
                // up inside the column below the card.
                spacer(composer, height(Modifier, 16f))
                // end(true) closes the node opened by startReusableNode, which makes the card and
                // the spacer children of this column.
                impl.end(true)
            }
        }
    }
}
