/*
 * Renders one of twelve composable bodies chosen by kind, casting payload to the type its branch
 * expects and drawing into the Composer passed as the first argument. Each branch first reads the
 * changed flags and skips to the end of its group when the caller signals nothing changed, so the
 * UI emitted last time is kept. Branches 1, 2, 3, 6 and 10 emit a layout node directly: start a
 * reusable node, create or reuse it, set measure policy, locals, key hash and modifier, compose
 * the children, then end the node. The other branches hand off to the payload itself, Text, Box,
 * AppContainer or AppIconButton.
 */
package R

import app.quabedex.models.Page
import app.quabedex.models.PageStatus
import app.quabedex.security.ContactKeySnapshot
import blocks.IndexedProperties
import com.google.firebase.messaging.ModifiedContent
import components.AppIconButton
import components.ContactKeySnapshotContent
import components.ToastContents
import app.exit.ToastMessage
import components.statusLabel
import composition.ComposableLambdaImpl
import composition.rememberComposableLambda
import draw.clip
import app.fonts.FontWeight
import foundation.Arrangement
import foundation.Box
import foundation.RowScopeInstance
import foundation.defaultMinSize
import foundation.fillMaxWidth
import foundation.maybeCachedBoxMeasurePolicy
import foundation.padding
import foundation.rowMeasurePolicy
import foundation.size
import foundation.sizeIn
import graphics.Color
import app.feedback.Haptics
import helpers.applyCompositeKeyHash
import indication.indication
import layout.layoutId
import material.MappedInteractionSource
import material.stringResource
import node.ComposeUiNode
import runtime.Composer
import runtime.ComposerImpl
import runtime.IndexedAction
import runtime.Updater
import screens.ScreenContents
import app.quabedex.ui.VectorIconBase
import screens.ViewModelAction
import semantics.semantics
import shell.AppContainer
import style.TextAlign
import textunit.sp
import tokens.NavigationBarTokens
import ui.Alignment
import ui.Modifier
import ui.materializeModifier
import vector.ImageVector
import app.quabedex.contacts.AuthViewModel

/** Composable content lambdas; [kind] selects the one that [invoke] runs with [payload]. */
class ContentLambda3(
    @JvmField val kind: Int,
    @JvmField val payload: Any?,
) : (Any?, Any?) -> Any {

    /**
     * The first argument must be a Composer and the second a Number holding the changed flags, and
     * payload must match the type its branch casts to; a mismatch in any of these throws
     * ClassCastException. Any kind outside 0 to 10, including a negative one, runs the last
     * branch, which expects an AuthViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(composerParam: Any?, changedParam: Any?): Any {
        when (kind) {
            // Forwards straight to the payload, a three-argument composable, with RowScopeInstance
            // as its receiver and 0 as its changed flags.
            0 -> {
                val composer = composerParam as Composer
                val changed = (changedParam as Number).toInt()
                // Only the low two bits matter here: changed = 2 gives 2 and shouldRun is false,
                // so the body may be skipped, while changed = 0, 1 or 3 makes shouldRun true.
                val shouldRun = (changed and 3) != 2
                val composerImpl = composer as ComposerImpl
                // The composer weighs the low bit of changed together with shouldRun; when it
                // declines, skipToGroupEnd keeps the output of the previous composition.
                if (composerImpl.shouldExecute(changed and 1, shouldRun)) {
                    (payload as (Any?, Any?, Any?) -> Any?).invoke(RowScopeInstance, composer, 0)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            1 -> {
                val composer = composerParam as Composer
                val changed = (changedParam as Number).toInt()
                val shouldRun = (changed and 3) != 2
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute(changed and 1, shouldRun)) {
                    // The resolved description is the key for the remembered semantics block
                    // below.
                    val description = stringResource(composer, 2131493367)
                    val holder = payload as ModifiedContent
                    val minWidth = MenuSizes.MinWidth
                    val maxWidth = MenuSizes.MaxWidth
                    // Bounds the holder's modifier to the range between MenuSizes.MinWidth and
                    // MenuSizes.MaxWidth, with a minimum height of 0.
                    val sized = (holder.modifier as Modifier.Companion).sizeIn(minWidth, 0.0f, maxWidth, 10)
                    val descriptionChanged = composerImpl.changed(description)
                    var semanticsBlock = composerImpl.rememberedValue()
                    // The semantics lambda is rebuilt only when the description differs from the
                    // last composition or nothing is stored yet; otherwise the stored instance is
                    // reused, so the semantics modifier receives the same lambda object.
                    if (descriptionChanged || semanticsBlock === Composer.Empty) {
                        semanticsBlock = ContentDescriptionBlock(description, 1)
                        composerImpl.updateRememberedValue(semanticsBlock)
                    }
                    val boxModifier = sized.then(Modifier.semantics(false, semanticsBlock as (Any?) -> Unit))
                    // Children of this box are placed at its top start corner.
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, true)
                    val keyHash = Updater.currentCompositeKeyHash(composer)
                    val localMap = composerImpl.currentCompositionLocalMap
                    val materialized = materializeModifier(composer, boxModifier)
                    val factory = ComposeUiNode.Constructor
                    // Order matters here: the node must be created when inserting, or reused when
                    // recomposing, before any Updater.set call, since each set targets the current
                    // node; the children come after the modifier, and end(true) closes the node
                    // group.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(factory)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater.set(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is written on first insertion and again whenever the stored
                    // value no longer equals the current hash, so a node that lands under a new
                    // key gets the new hash.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                        applyCompositeKeyHash(keyHash, composerImpl, keyHash, setKeyHash)
                    }
                    // After the modifier, the holder's content is composed as the box's only child
                    // with changed flags 0.
                    Updater.set(composer, materialized, ComposeUiNode.SetModifier)
                    (holder.content as ComposableLambdaImpl).invoke(composer, 0)
                    composerImpl.end(true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            2 -> {
                val composer = composerParam as Composer
                val changed = (changedParam as Number).toInt()
                val shouldRun = (changed and 3) != 2
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute(changed and 1, shouldRun)) {
                    // The row fills the full width, is padded by row.contentPadding, has at least
                    // PaddedRowDefaults.MinHeight of height, and carries the semantics built by
                    // IndexedProperties(9).
                    val fullWidth = Modifier.fillMaxWidth(1.0f)
                    val row = payload as PaddedRowContent
                    val rowModifier = fullWidth.padding(row.contentPadding)
                        .defaultMinSize(0.0f, PaddedRowDefaults.MinHeight, 1)
                        .semantics(false, IndexedProperties(9))
                    // Items are separated by PaddedRowDefaults.ItemSpacing and centered
                    // vertically.
                    val measurePolicy = rowMeasurePolicy(
                        Arrangement.spacedBy(PaddedRowDefaults.ItemSpacing),
                        Alignment.CenterVertically,
                        composer,
                        54
                    )
                    val keyHash = Updater.currentCompositeKeyHash(composer)
                    val localMap = composerImpl.currentCompositionLocalMap
                    val materialized = materializeModifier(composer, rowModifier)
                    val factory = ComposeUiNode.Constructor
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(factory)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater.set(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                        applyCompositeKeyHash(keyHash, composerImpl, keyHash, setKeyHash)
                    }
                    Updater.set(composer, materialized, ComposeUiNode.SetModifier)
                    // The row content runs with RowScopeInstance as receiver and changed flags 6.
                    row.content.invoke(RowScopeInstance, composer, 6)
                    composerImpl.end(true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            3 -> {
                val composer = composerParam as Composer
                val changed = (changedParam as Number).toInt()
                val shouldRun = (changed and 3) != 2
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute(changed and 1, shouldRun)) {
                    val center = Arrangement.Center
                    val centerVertically = Alignment.CenterVertically
                    val row = payload as CenteredRowContent
                    // Follows the same node sequence as branch 2, but uses a bare Modifier and
                    // centers items both horizontally and vertically.
                    val measurePolicy = rowMeasurePolicy(center, centerVertically, composer, 54)
                    val keyHash = Updater.currentCompositeKeyHash(composer)
                    val localMap = composerImpl.currentCompositionLocalMap
                    val materialized = materializeModifier(composer, Modifier)
                    val factory = ComposeUiNode.Constructor
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(factory)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater.set(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                        applyCompositeKeyHash(keyHash, composerImpl, keyHash, setKeyHash)
                    }
                    Updater.set(composer, materialized, ComposeUiNode.SetModifier)
                    row.content.invoke(RowScopeInstance, composer, 6)
                    composerImpl.end(true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            4 -> {
                val composer = composerParam as Composer
                val changed = (changedParam as Number).toInt()
                val shouldRun = (changed and 3) != 2
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute(changed and 1, shouldRun)) {
                    // The id indicatorRipple lets the parent layout find this box, and clipping to
                    // the navigation bar's active indicator shape keeps the ripple inside that
                    // shape.
                    val indicatorModifier = Modifier.layoutId("indicatorRipple")
                        .clip(shapeFromToken(NavigationBarTokens.ActiveIndicatorShape, composer))
                    val rippleIndication = ripple(0.0f, 7, 0L, false)
                    // The ripple follows the payload's interaction source, so interactions
                    // reported to that source are shown on this box.
                    Box(indicatorModifier.indication(payload as MappedInteractionSource, rippleIndication), composer, 0)
                } else {
                    composerImpl.skipToGroupEnd()
                }
            }
            5 -> {
                val composer = composerParam as Composer
                // Skips only when the low two bits equal 2 and the composer is skipping. For
                // example, changed = 2 during a skipping pass skips the body, while changed = 3
                // always composes it.
                if (((changedParam as Number).toInt() and 3) == 2 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The snapshot content is wrapped by rememberComposableLambda under a fixed
                    // key, so AppContainer gets the remembered lambda object on every
                    // recomposition rather than a new wrapper.
                    AppContainer(
                        null,
                        rememberComposableLambda(38429372, ContactKeySnapshotContent(payload as ContactKeySnapshot), composer),
                        composer,
                        48
                    )
                }
            }
            6 -> {
                val composer = composerParam as Composer
                if (((changedParam as Number).toInt() and 3) == 2 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Toast row: padding of 14 horizontally and 10 vertically, and the same 10 as
                    // the gap between icon, text and dismiss button.
                    val spacing = 10f
                    val rowModifier = Modifier.padding(14f, spacing)
                    val measurePolicy = rowMeasurePolicy(Arrangement.spacedBy(spacing), Alignment.CenterVertically, composer, 54)
                    val composerImpl = composer as ComposerImpl
                    // Unlike branches 1 to 3, the key hash is set unconditionally here, and the
                    // node is then reconciled through ReconcileBlock before the modifier is set.
                    val keyHash = composerImpl.compositeKeyHashCode.hashCode()
                    val localMap = composerImpl.currentCompositionLocalMap
                    val materialized = materializeModifier(composer, rowModifier)
                    val factory = ComposeUiNode.Constructor
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(factory)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater.set(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set(composer, keyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile(composer, ComposeUiNode.ReconcileBlock)
                    Updater.set(composer, materialized, ComposeUiNode.SetModifier)
                    val toast = payload as ToastMessage
                    // The icon comes from the toast's variant and is drawn white at size 20, in
                    // the same color as the message text.
                    val icon = toast.variant.icon
                    val contentColor = Color.White
                    val iconSize = 20f
                    Icon(icon, null, Modifier.size(iconSize), contentColor, composer, 3504, 0)
                    // The message uses labelLarge from the typography provided through
                    // LocalTypography.
                    val style = (composerImpl.consume(LocalTypography) as Typography).labelLarge
                    Text(toast.message, null, contentColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, style, composer, 384, 0, 131066)
                    // The replace group holds the dismiss action. Because nothing keys it, the
                    // action is created once, and the same lambda reaches AppIconButton on each
                    // recomposition.
                    composerImpl.startReplaceGroup(1849434622)
                    var rememberedAction = composerImpl.rememberedValue()
                    if (rememberedAction === Composer.Empty) {
                        rememberedAction = IndexedAction(8)
                        composerImpl.updateRememberedValue(rememberedAction)
                    }
                    val dismissAction = rememberedAction as () -> Unit
                    composerImpl.end(false)
                    AppIconButton(dismissAction, Modifier.size(iconSize), false, null, ToastContents.dismissIcon, composer, 196662, 28)
                    // Closes the row node opened by startReusableNode.
                    composerImpl.end(true)
                }
            }
            7 -> {
                val composer = composerParam as Composer
                if (((changedParam as Number).toInt() and 3) == 2 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // statusLabel maps the status to text, which is drawn white at 10sp in medium
                    // weight, with 8 horizontal and 3 vertical padding.
                    val label = statusLabel(payload as PageStatus, composer)
                    val labelModifier = Modifier.padding(8f, 3f)
                    val fontSize = 10.sp
                    val weight = FontWeight.Medium
                    Text(label, labelModifier, Color.White, fontSize, null, weight, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 1597872, 0, 262056)
                }
            }
            8 -> {
                val composer = composerParam as Composer
                if (((changedParam as Number).toInt() and 3) == 2 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Shows the page's msg with 16 padding on every side, in bodySmall from
                    // LocalTypography.
                    val message = (payload as Page).msg
                    val textModifier = Modifier.padding(16f)
                    val composerImpl = composer as ComposerImpl
                    val style = (composerImpl.consume(LocalTypography) as Typography).bodySmall
                    Text(message, textModifier, 0L, 0L, null, null, null, 0L, TextAlign(3), 0L, 0, false, 0, 0, style, composerImpl, 48, 0, 130044)
                }
            }
            9 -> {
                val composer = composerParam as Composer
                if (((changedParam as Number).toInt() and 3) == 2 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Shows the icon's name after passing it through Haptics.localizeComposable;
                    // every other Text parameter is left at its default.
                    Text(
                        Haptics.localizeComposable((payload as VectorIconBase).name, composer),
                        null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142
                    )
                }
            }
            10 -> {
                val composer = composerParam as Composer
                if (((changedParam as Number).toInt() and 3) == 2 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A row of the pair's text followed by its icon, 8 apart and top aligned. The
                    // pair's first element must be a String and its second an ImageVector, or the
                    // casts throw.
                    val measurePolicy = rowMeasurePolicy(Arrangement.spacedBy(8f), Alignment.Top, composer, 6)
                    val composerImpl = composer as ComposerImpl
                    val keyHash = composerImpl.compositeKeyHashCode.hashCode()
                    val localMap = composerImpl.currentCompositionLocalMap
                    val materialized = materializeModifier(composer, Modifier)
                    val factory = ComposeUiNode.Constructor
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(factory)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater.set(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set(composer, localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    Updater.set(composer, keyHash, ComposeUiNode.SetCompositeKeyHash)
                    Updater.reconcile(composer, ComposeUiNode.ReconcileBlock)
                    Updater.set(composer, materialized, ComposeUiNode.SetModifier)
                    val pair = payload as Pair<*, *>
                    Text(pair.first as String, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
                    Icon(pair.second as ImageVector, null, null, 0L, composer, 48, 12)
                    composerImpl.end(true)
                }
            }
            else -> {
                val composer = composerParam as Composer
                if (((changedParam as Number).toInt() and 3) == 2 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val composerImpl = composer as ComposerImpl
                    // The cancel action is rebuilt whenever a different AuthViewModel instance
                    // arrives, so the button always acts on the current view model rather than a
                    // stale one.
                    composerImpl.startReplaceGroup(5004770)
                    val vm = payload as AuthViewModel
                    val vmChanged = composerImpl.changedInstance(vm)
                    var rememberedAction = composerImpl.rememberedValue()
                    if (vmChanged || rememberedAction === Composer.Empty) {
                        rememberedAction = ViewModelAction(vm, 1)
                        composerImpl.updateRememberedValue(rememberedAction)
                    }
                    val action = rememberedAction as () -> Unit
                    composerImpl.end(false)
                    AppIconButton(action, null, false, null, ScreenContents.cancelButton, composerImpl, 196608, 30)
                }
            }
        }
        // Each branch returns Unit; everything a branch draws goes into the composer, not into the
        // return value.
        return Unit
    }
}
