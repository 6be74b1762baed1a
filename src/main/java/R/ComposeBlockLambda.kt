/*
 * Renders one of seven composable blocks, chosen by type when the composer invokes it as a
 * (Composer, Int) function, and reads its four untyped arguments by casting them to whatever that
 * block needs. Each block first checks the change bits in the Int and may skip its whole group.
 * Otherwise it emits layout nodes in a fixed sequence: a reusable-node start, create or reuse, the
 * property setters, and a closing end(true). Callbacks built from arguments are kept in the
 * composer's remembered slots and rebuilt only when the object they wrap changes identity. Slot
 * positions depend on every start and end call pairing up in the order written.
 */
package R

import app.quabedex.board.LayoutHelpers
import app.quabedex.models.Contact
import app.quabedex.models.PendingContact
import app.quabedex.services.BlockedIncomingPage
import app.quabedex.services.UnreadableReason
import async.TaskScope
import R.ActionHandler
import components.ActionKind
import components.ActionSet
import components.AvatarMetrics
import components.Buttons
import components.ContactLabel
import components.PageAction
import components.PageLambdas
import components.PageStatus
import components.TimeLabels
import components.UnreadablePagePanel
import composables.ComposableLambdas
import draw.Clipping
import font.FontWeight
import foundation.FoundationUtils
import graphics.ColorUtils
import graphics.GraphicsUtils
import graphics.Shape
import i18n.Strings
import icons.AppIcons
import interaction.InteractionHandle
import layout.Arrangements
import layout.Boxes
import layout.Columns
import layout.LayoutUtils
import layout.Rows
import layout.Sizing
import layout.WeightElement
import node.NodeOps
import palette.Palette
import platform.Locals
import platform.TestTags
import app.error.StringResources
import runtime.Composer
import runtime.ComposerEmpty
import runtime.ComposerImpl
import runtime.MutableState
import runtime.NodeUpdater
import runtime.PrimitiveState
import screens.AvatarColors
import screens.ContactRowHeadline
import screens.ContactRowTrailing
import screens.DialogLambdas
import screens.DialogMetrics
import screens.PageCard
import screens.PageModel
import screens.PendingActions
import screens.ToggleAction
import shape.Shapes
import text.AnnotatedString
import app.ui.text.TextStyle
import ui.Alignments
import ui.Modifier
import ui.ModifierMaterializer
import unit.Density
import util.Preconditions

// Composable content blocks; [type] selects which one runs.
class ComposeBlockLambda(
    @JvmField val arg2: Any?,
    @JvmField val arg1: Boolean,
    @JvmField val arg3: Any?,
    @JvmField val arg4: Any?,
    @JvmField val type: Int
) : Function2<Composer, Int, Unit> {

    /**
     * Builds the same object as the primary constructor but takes the first two parameters in the
     * opposite order, so callers can pass the Boolean first. Both routes fill identical fields.
     */
    constructor(
        arg1: Boolean,
        arg2: Any?,
        arg3: Any?,
        arg4: Any?,
        type: Int
    ) : this(arg2, arg1, arg3, arg4, type)

    /**
     * p2 carries change bits. When its low two bits equal 2, every branch after 0 calls
     * skipToGroupEnd if the composer is already skipping. If an argument has the wrong type for
     * the chosen branch, that branch fails at its cast with ClassCastException.
     */
    override fun invoke(p1: Composer, p2: Int) {
        // Sentinel that rememberedValue returns for a slot never written. It is compared by
        // identity, so a real stored value cannot be mistaken for it.
        val empty = ComposerEmpty.value
        val modifier = Modifier.Companion
        when (type) {
            0 -> {
                val impl = p1 as ComposerImpl
                // Branch 0 hands the skip decision to shouldExecute, passing bit 0 and whether the
                // low two bits differ from 2. For p2 = 2 that is (0, false); for p2 = 3 it is (1,
                // true).
                if (impl.shouldExecute(p2 and 1, (p2 and 3) != 2)) {
                    val sessionFlags = SessionFlags.instance
                    // Here arg1 is a Boolean, arg2 an InteractionHandle, arg3 a FlagColors and
                    // arg4 a Shape; all of them go to the shared SessionFlags instance together
                    // with the composer.
                    sessionFlags.render(
                        arg1,
                        arg2 as InteractionHandle,
                        null,
                        arg3 as FlagColors,
                        arg4 as Shape,
                        0.0f,
                        0.0f,
                        p1,
                        100663296,
                        200
                    )
                } else {
                    // Skipping still has to move the composer past this group so that later groups
                    // line up with their stored slots.
                    impl.skipToGroupEnd()
                }
            }
            // Incoming page header, sender, status and actions
            1 -> {
                // The skip check runs before any node is started, so returning right after
                // skipToGroupEnd leaves no group open.
                if ((p2 and 3) == 2) {
                    val impl = p1 as ComposerImpl
                    if (impl.isSkipping()) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // Root column for the page: padding of 24 on every side, children centered
                // horizontally and spaced 16 apart.
                val columnModifier = LayoutUtils.padding(modifier, 24f)
                val centerHorizontally = Alignments.centerHorizontally
                val columnPolicy = Columns.measurePolicy(Arrangements.spacedBy(16f), centerHorizontally, p1, 54)
                val impl = p1 as ComposerImpl
                // The compound key hash and the current composition-local map are captured before
                // the node starts, so they describe this position in the tree; both are stored on
                // the node below.
                val keyHash = impl.compoundKeyHash.hashCode()
                val localMap = impl.currentCompositionLocalMap()
                val materialized = ModifierMaterializer.materialize(p1, columnModifier)
                val factory = NodeOps.factory
                // While the composer is inserting, a new layout node is created from the factory.
                // On recomposition the existing node at this slot is reused, and the setters that
                // follow only change what differs.
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                // The setters run in a fixed order: measure policy, composition locals, key hash
                // (stored, then applied through update), then the materialized modifier. The later
                // nodes in this method reuse these same setter objects.
                val setMeasurePolicy = NodeOps.setMeasurePolicy
                NodeUpdater.set(p1, columnPolicy, setMeasurePolicy)
                val setLocals = NodeOps.setLocals
                NodeUpdater.set(p1, localMap, setLocals)
                val setKeyHash = NodeOps.setKeyHash
                NodeUpdater.set(p1, keyHash, setKeyHash)
                val applyKeyHash = NodeOps.applyKeyHash
                NodeUpdater.update(p1, applyKeyHash)
                val setModifier = NodeOps.setModifier
                NodeUpdater.set(p1, materialized, setModifier)
                // Incoming-page icon of size 48, tinted with a fixed ARGB color, with no content
                // description.
                IconView.render(
                    AppIcons.incomingPage(),
                    null,
                    Sizing.size(modifier, 48f),
                    GraphicsUtils.color(4294940672L),
                    p1,
                    3504,
                    0
                )
                // The title passes through translate before display. Its style is the headline
                // slot of the Typography provided through composition locals, drawn bold.
                val title = Strings.translate("Incoming Page", p1)
                val typographyLocal = TypographyLocal.local
                val titleStyle = (impl.consume(typographyLocal) as Typography).headline
                val bold = FontWeight.bold
                Texts.text(
                    title,
                    null,
                    0L,
                    0L,
                    null,
                    bold,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    titleStyle,
                    p1,
                    1572864,
                    0,
                    131006
                )
                // Inner row for the sender details, children spaced 8 apart and vertically
                // centered. It becomes a child of the column because the column has not been ended
                // yet.
                val rowPolicy = Rows.measurePolicy(Arrangements.spacedBy(8f), Alignments.centerVertically, p1, 54)
                val rowKeyHash = impl.compoundKeyHash.hashCode()
                val rowLocalMap = impl.currentCompositionLocalMap()
                val rowModifier = ModifierMaterializer.materialize(p1, modifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                NodeUpdater.set(p1, rowPolicy, setMeasurePolicy)
                NodeUpdater.set(p1, rowLocalMap, setLocals)
                // This helper receives the same key-hash setter and apply operations that the
                // column node used in two separate calls.
                LayoutHelpers.setKeyHash(rowKeyHash, p1, setKeyHash, p1, applyKeyHash)
                NodeUpdater.set(p1, rowModifier, setModifier)
                val fromLabel = Strings.translate("From", p1)
                val labelStyle = (impl.consume(typographyLocal) as Typography).body
                val colorSchemeLocal = ColorSchemeLocal.local
                // The "From" label takes the color scheme's muted color instead of the style's
                // default color.
                Texts.text(
                    fromLabel,
                    null,
                    (impl.consume(colorSchemeLocal) as ColorScheme).muted,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    labelStyle,
                    p1,
                    0,
                    0,
                    131066
                )
                val senderStyle = (impl.consume(typographyLocal) as Typography).title
                val sender = arg3 as String
                // The sender name comes from arg3, which must be a String in this branch, and is
                // shown bold in the title style.
                Texts.text(
                    sender,
                    null,
                    0L,
                    0L,
                    null,
                    bold,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    1,
                    0,
                    senderStyle,
                    p1,
                    1572864,
                    24576,
                    114622
                )
                // A replace group wraps the optional id text, so the slots after it stay in the
                // same place whether or not that text is emitted.
                impl.startReplaceGroup(-2075100814)
                val page = arg2 as BlockedIncomingPage
                // The raw id is shown only when it differs from the displayed sender
                if (sender != page.getFromId()) {
                    // For example, a sender shown as a nickname that differs from the id prints
                    // both lines; when the sender string already equals the id, only one line
                    // appears.
                    val fromId = page.getFromId()
                    val idStyle = (impl.consume(typographyLocal) as Typography).caption
                    Texts.text(
                        fromId,
                        null,
                        (impl.consume(colorSchemeLocal) as ColorScheme).muted,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        1,
                        0,
                        idStyle,
                        p1,
                        0,
                        24576,
                        114682
                    )
                }
                // Closes the replace group opened for the optional id. end(false) ends a group,
                // not a node.
                impl.end(false)
                // end(true) closes the sender row node, so everything after it is again a direct
                // child of the column.
                impl.end(true)
                // The status indicator reads the current value of arg4, which must be a
                // PrimitiveState, and also receives arg1.
                PageStatus.render((arg4 as PrimitiveState).current(), arg1, p1, 0)
                // Relative timestamp built from the page's getTsA value, measured against the now
                // value returned by rememberNow with 1000 as its first argument.
                TimeLabels.relativeTime(
                    page.getTsA(),
                    TimeLabels.rememberNow(1000L, p1),
                    null,
                    0L,
                    0L,
                    false,
                    p1,
                    0,
                    60
                )
                // arg1 picks the action area: true shows a full-width listen button, false shows
                // the unreadable-page panel. Each side sits in its own replace group with a
                // distinct key, so switching sides discards the other side's slots.
                if (arg1) {
                    impl.startReplaceGroup(-1708977978)
                    impl.startReplaceGroup(5004770)
                    val pageChanged = impl.changedInstance(page)
                    var listenAction = impl.rememberedValue()
                    // The click action is rebuilt only when the page is a different instance or
                    // the slot is empty. Otherwise the stored PageAction is reused, so the button
                    // gets the same callback object on every recomposition.
                    if (pageChanged || listenAction === empty) {
                        listenAction = PageAction(page, 0)
                        impl.updateRememberedValue(listenAction)
                    }
                    val onListen = listenAction as () -> Unit
                    impl.end(false)
                    // The button fills the column width and is 56 tall. Its colors come from the
                    // scheme's accent and muted values.
                    val buttonModifier = Sizing.height(Sizing.fillMaxWidth(modifier, 1.0f), 56f)
                    val contentPadding = ButtonStyles.contentPadding
                    Buttons.button(
                        onListen,
                        buttonModifier,
                        false,
                        ButtonStyles.colors(
                            (impl.consume(colorSchemeLocal) as ColorScheme).accent,
                            (impl.consume(colorSchemeLocal) as ColorScheme).muted,
                            p1,
                            12
                        ),
                        null,
                        null,
                        PageLambdas.listenContent,
                        p1,
                        100663344,
                        244
                    )
                    // Closes the listen branch's replace group. The remembered group inside it was
                    // already ended right after its value was read.
                    impl.end(false)
                } else {
                    impl.startReplaceGroup(-1708258375)
                    val reason: UnreadableReason = page.getReason()
                    // The panel title is looked up by a fixed resource id. The reason, the
                    // declining flag and the decline error all come from the page.
                    val reasonTitle = StringResources.get(p1, 2131493421)
                    val declining = page.getDeclining()
                    val declineError = page.getDeclineError()
                    // Three remembered callbacks follow, each in its own group under the same key,
                    // wrapping the page with PageAction codes 1, 2 and 3. Because they are
                    // separate groups in a fixed order, each stays bound to its own slot;
                    // reordering them would swap the stored callbacks.
                    impl.startReplaceGroup(5004770)
                    val resumeChanged = impl.changedInstance(page)
                    var resumeAction = impl.rememberedValue()
                    if (resumeChanged || resumeAction === empty) {
                        resumeAction = PageAction(page, 1)
                        impl.updateRememberedValue(resumeAction)
                    }
                    val onResume = resumeAction as () -> Unit
                    impl.end(false)
                    impl.startReplaceGroup(5004770)
                    val declineChanged = impl.changedInstance(page)
                    var declineAction = impl.rememberedValue()
                    if (declineChanged || declineAction === empty) {
                        declineAction = PageAction(page, 2)
                        impl.updateRememberedValue(declineAction)
                    }
                    val onDecline = declineAction as () -> Unit
                    impl.end(false)
                    impl.startReplaceGroup(5004770)
                    val dismissChanged = impl.changedInstance(page)
                    var dismissAction = impl.rememberedValue()
                    if (dismissChanged || dismissAction === empty) {
                        dismissAction = PageAction(page, 3)
                        impl.updateRememberedValue(dismissAction)
                    }
                    val onDismiss = dismissAction as () -> Unit
                    impl.end(false)
                    // The panel also receives page.getResuming(), which is read directly at
                    // composition time and not through a remembered value.
                    UnreadablePagePanel.render(
                        reason,
                        sender,
                        reasonTitle,
                        declining,
                        declineError,
                        onResume,
                        onDecline,
                        onDismiss,
                        page.getResuming(),
                        p1,
                        0,
                        0
                    )
                    // end(false) closes the panel branch's replace group. The end(true) that
                    // follows closes the root column node started at the top of this branch.
                    impl.end(false)
                }
                impl.end(true)
            }
            2 -> {
                if ((p2 and 3) == 2) {
                    val impl = p1 as ComposerImpl
                    if (impl.isSkipping()) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // The card's flag is true only when arg1 is true and the ActionSet in arg3
                // contains CANCEL. When arg1 is false, arg3 is never read, so its cast is never
                // attempted.
                val cancelClicked = if (arg1)
                    (arg3 as ActionSet).contains(ActionKind.CANCEL)
                else
                    false
                // Branch 2 emits no node of its own; the card handles its layout, taking arg2 as
                // the PageModel and arg4 as the ActionHandler.
                PageCard.render(
                    arg2 as PageModel,
                    cancelClicked,
                    arg4 as ActionHandler,
                    null,
                    p1,
                    0
                )
            }
            3 -> {
                if ((p2 and 3) == 2) {
                    val impl = p1 as ComposerImpl
                    if (impl.isSkipping()) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // List row whose headline and trailing content are wrapped through
                // ComposableLambdas.remember under fixed keys. The headline captures arg1, the
                // MutableState in arg2 and the Contact in arg3. The trailing part captures arg4 as
                // a () -> Unit callback.
                ListRow.render(
                    ComposableLambdas.remember(
                        1763949497,
                        ContactRowHeadline(
                            arg1,
                            arg2 as MutableState<*>,
                            arg3 as Contact
                        ),
                        p1
                    ),
                    null,
                    ComposableLambdas.remember(
                        -517172421,
                        ContactRowTrailing(0, arg4 as () -> Unit),
                        p1
                    ),
                    null,
                    0.0f,
                    null,
                    null,
                    p1,
                    390,
                    250
                )
            }
            // Pending contact row with avatar, label and actions
            4 -> {
                if ((p2 and 3) == 2) {
                    val impl = p1 as ComposerImpl
                    if (impl.isSkipping()) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // The row fills the width, with symmetric padding of 12 and 10.
                val rowModifier = LayoutUtils.paddingSymmetric(
                    Sizing.fillMaxWidth(modifier, 1.0f),
                    12f,
                    10f
                )
                val centerVertically = Alignments.centerVertically
                // Children start at the start edge and are centered vertically. This row has no
                // fixed spacing, so the explicit 8-wide spacer provides the gap between the avatar
                // and the label.
                val rowPolicy = Rows.measurePolicy(Arrangements.start, centerVertically, p1, 48)
                val impl = p1 as ComposerImpl
                val keyHash = impl.compoundKeyHash.hashCode()
                val localMap = impl.currentCompositionLocalMap()
                val materialized = ModifierMaterializer.materialize(p1, rowModifier)
                val factory = NodeOps.factory
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                val setMeasurePolicy = NodeOps.setMeasurePolicy
                NodeUpdater.set(p1, rowPolicy, setMeasurePolicy)
                val setLocals = NodeOps.setLocals
                NodeUpdater.set(p1, localMap, setLocals)
                val setKeyHash = NodeOps.setKeyHash
                NodeUpdater.set(p1, keyHash, setKeyHash)
                val applyKeyHash = NodeOps.applyKeyHash
                NodeUpdater.update(p1, applyKeyHash)
                val setModifier = NodeOps.setModifier
                NodeUpdater.set(p1, materialized, setModifier)
                // Avatar circle: the modifier is clipped to a circle of AvatarMetrics.size, then
                // filled with the avatar color at 0.2 alpha. The background can use a rectangle
                // shape because the clip already makes it round.
                val avatarClip = Clipping.clip(Sizing.size(modifier, AvatarMetrics.size), Shapes.circle)
                val avatarColor = AvatarColors.primary
                val avatarModifier = FoundationUtils.background(
                    avatarClip,
                    ColorUtils.withAlpha(0.2f, avatarColor),
                    GraphicsUtils.rectangleShape
                )
                // Centering box for the avatar text, nested inside the row.
                val boxPolicy = Boxes.measurePolicy(Alignments.center, false)
                val boxKeyHash = impl.compoundKeyHash.hashCode()
                val boxLocalMap = impl.currentCompositionLocalMap()
                val boxModifier = ModifierMaterializer.materialize(p1, avatarModifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                NodeUpdater.set(p1, boxPolicy, setMeasurePolicy)
                NodeUpdater.set(p1, boxLocalMap, setLocals)
                LayoutHelpers.setKeyHash(boxKeyHash, p1, setKeyHash, p1, applyKeyHash)
                NodeUpdater.set(p1, boxModifier, setModifier)
                val initialStyle = TextStyle.plain
                val bold = FontWeight.bold
                // The font size is converted from 14 to sp using the Density from composition
                // locals, so it does not follow the typography. The density read sits in its own
                // replace group.
                impl.startReplaceGroup(847173132)
                val fontSize = (impl.consume(Locals.density) as Density).toSp(14f)
                impl.end(false)
                // The avatar text comes from arg4, which must be a String. It is drawn bold in the
                // full avatar color over the translucent background.
                Texts.text(
                    arg4 as String,
                    null,
                    avatarColor,
                    fontSize,
                    null,
                    bold,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    initialStyle,
                    p1,
                    1573248,
                    12582912,
                    130986
                )
                // Closes the avatar box. The spacer, label and actions that follow are children of
                // the row.
                impl.end(true)
                LayoutUtils.spacer(
                    p1,
                    Sizing.width(modifier, 8f)
                )
                // arg2 must be a PendingContact; its safe id and nickname feed the label.
                val pendingContact = arg2 as PendingContact
                val safeId = pendingContact.getSafeId()
                val nickname = pendingContact.getNickname()
                if (!(1.0f > 0.0)) {
                    Preconditions.throwIllegalArgument("invalid weight; must be greater than zero")
                }
                // The label gets weight 1 with fill true, so it takes whatever row width remains
                // after the other children.
                ContactLabel.render(
                    safeId,
                    nickname,
                    null,
                    WeightElement(
                        1.0f,
                        true
                    ),
                    p1,
                    0,
                    4
                )
                // The action buttons for the pending contact receive arg1 and the callback in
                // arg3.
                PendingActions.render(
                    pendingContact,
                    arg1,
                    arg3 as () -> Unit,
                    p1,
                    0
                )
                // Closes the row node opened at the top of this branch.
                impl.end(true)
            }
            // Debug logs consent: title row, scrollable description and send button
            5 -> {
                if ((p2 and 3) == 2) {
                    val impl = p1 as ComposerImpl
                    if (impl.isSkipping()) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // Dialog column: DialogMetrics padding, children aligned to the start edge with
                // DialogMetrics spacing between them.
                val dialogModifier = LayoutUtils.padding(modifier, DialogMetrics.padding)
                val start = Arrangements.start
                val spacing = DialogMetrics.spacing
                val spacedBy = Arrangements.spacedBy(spacing)
                val alignStart = Alignments.start
                val columnPolicy = Columns.measurePolicy(spacedBy, alignStart, p1, 6)
                val impl = p1 as ComposerImpl
                val keyHash = impl.compoundKeyHash.hashCode()
                val localMap = impl.currentCompositionLocalMap()
                val materialized = ModifierMaterializer.materialize(p1, dialogModifier)
                val factory = NodeOps.factory
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                val setMeasurePolicy = NodeOps.setMeasurePolicy
                NodeUpdater.set(p1, columnPolicy, setMeasurePolicy)
                val setLocals = NodeOps.setLocals
                NodeUpdater.set(p1, localMap, setLocals)
                val setKeyHash = NodeOps.setKeyHash
                NodeUpdater.set(p1, keyHash, setKeyHash)
                val applyKeyHash = NodeOps.applyKeyHash
                NodeUpdater.update(p1, applyKeyHash)
                val setModifier = NodeOps.setModifier
                NodeUpdater.set(p1, materialized, setModifier)
                val centerVertically = Alignments.centerVertically
                // Title row: the title text and the close button side by side, vertically
                // centered.
                val rowPolicy = Rows.measurePolicy(Arrangements.start, centerVertically, p1, 48)
                val rowKeyHash = impl.compoundKeyHash.hashCode()
                val rowLocalMap = impl.currentCompositionLocalMap()
                val rowModifier = ModifierMaterializer.materialize(p1, modifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                NodeUpdater.set(p1, rowPolicy, setMeasurePolicy)
                NodeUpdater.set(p1, rowLocalMap, setLocals)
                LayoutHelpers.setKeyHash(rowKeyHash, p1, setKeyHash, p1, applyKeyHash)
                NodeUpdater.set(p1, rowModifier, setModifier)
                val title = Strings.translate("Send debug logs", p1)
                val typographyLocal = TypographyLocal.local
                val titleStyle = (impl.consume(typographyLocal) as Typography).title
                val weight = 1.0
                if (!(weight > 0.0)) {
                    Preconditions.throwIllegalArgument("invalid weight; must be greater than zero")
                }
                // The title takes weight 1 with fill, which pushes the close button to the end
                // edge of the row.
                Texts.text(
                    title,
                    WeightElement(
                        1.0f,
                        true
                    ),
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    titleStyle,
                    p1,
                    0,
                    0,
                    131068
                )
                // Test tags on the close button, scroll area, policy text and send button let UI
                // tests find these elements by string. Changing a tag breaks any lookup that uses
                // it.
                val closeModifier = TestTags.testTag(modifier, "logs.consent.close")
                val closeIcon = DialogLambdas.closeIcon
                // The close button calls arg3, which must be a () -> Unit.
                Buttons.iconButton(
                    arg3 as () -> Unit,
                    closeModifier,
                    false,
                    null,
                    closeIcon,
                    p1,
                    196656,
                    28
                )
                // Ends the title row. The description column that follows is its sibling inside
                // the dialog column.
                impl.end(true)
                if (!(weight > 0.0)) {
                    Preconditions.throwIllegalArgument("invalid weight; must be greater than zero")
                }
                // The description column takes weight 1 without fill and scrolls vertically with a
                // remembered scroll state. Its height is bounded by the space the title row and
                // send button leave, and anything taller scrolls.
                val descriptionModifier = TestTags.testTag(
                    FoundationUtils.verticalScroll(
                        WeightElement(
                            1.0f,
                            false
                        ),
                        FoundationUtils.rememberScrollState(p1),
                        true
                    ),
                    "logs.consent.scroll"
                )
                val descriptionPolicy = Columns.measurePolicy(Arrangements.spacedBy(spacing), alignStart, p1, 6)
                val descriptionKeyHash = impl.compoundKeyHash.hashCode()
                val descriptionLocalMap = impl.currentCompositionLocalMap()
                val descriptionMaterialized = ModifierMaterializer.materialize(p1, descriptionModifier)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                NodeUpdater.set(p1, descriptionPolicy, setMeasurePolicy)
                NodeUpdater.set(p1, descriptionLocalMap, setLocals)
                LayoutHelpers.setKeyHash(descriptionKeyHash, p1, setKeyHash, p1, applyKeyHash)
                NodeUpdater.set(p1, descriptionMaterialized, setModifier)
                // Fixed disclosure paragraph, passed through translate and shown in the body
                // style.
                Texts.text(
                    Strings.translate(
                        "Your report includes your SafeID, nickname, app version, and up to 200 recent logs that may contain channel and member names, PTT session details, and push diagnostics. Page and push message text and your sign-in email or phone number are excluded. Send it to Example Support: https://support.example/debug",
                        p1
                    ),
                    null,
                    0L,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    (impl.consume(typographyLocal) as Typography).body,
                    p1,
                    0,
                    0,
                    131070
                )
                val textStyle = (impl.consume(typographyLocal) as Typography).body
                val consentModifier = TestTags.testTag(modifier, "logs.consent.policy")
                // The policy text is arg4 as an AnnotatedString, so the caller can supply styled
                // spans.
                Texts.annotatedText(
                    arg4 as AnnotatedString,
                    consentModifier,
                    0L,
                    0L,
                    0L,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    textStyle,
                    p1,
                    48
                )
                // Closes the scrollable column before the send button, which keeps the button
                // outside the scroll area.
                impl.end(true)
                val contentPadding = ButtonStyles.contentPadding
                // The send colors use the palette accent, with 0 passed for the second color.
                val sendColors = ButtonStyles.colors(
                    Palette.accent,
                    0L,
                    p1,
                    14
                )
                val sendModifier = TestTags.testTag(
                    Sizing.height(
                        Sizing.fillMaxWidth(
                            modifier,
                            1.0f
                        ),
                        DialogMetrics.buttonHeight
                    ),
                    "logs.consent.send"
                )
                val sendLabel = DialogLambdas.sendLabel
                // Send calls arg2. arg1 goes in the third position, where the listen button in
                // branch 1 passes false.
                Buttons.button(
                    arg2 as () -> Unit,
                    sendModifier,
                    arg1,
                    sendColors,
                    null,
                    null,
                    sendLabel,
                    p1,
                    100663344,
                    240
                )
                // Closes the outer dialog column.
                impl.end(true)
            }
            else -> {
                if ((p2 and 3) == 2) {
                    val impl = p1 as ComposerImpl
                    if (impl.isSkipping()) {
                        impl.skipToGroupEnd()
                        return
                    }
                }
                // The last branch covers every type other than 0 to 5. arg3 must be a MutableState
                // holding a Boolean; any other value fails the cast.
                val visibleState = arg3 as MutableState<*>
                // The switch's fourth argument is the inverse of that state, so it is false while
                // the state holds true.
                val isDismissible = !(visibleState.value as Boolean)
                val impl = p1 as ComposerImpl
                impl.startReplaceGroup(-1746271574)
                val scope = arg2 as TaskScope
                val scopeChanged = impl.changedInstance(scope)
                var toggle = impl.rememberedValue()
                // The toggle is rebuilt only when the TaskScope instance changes or the slot is
                // empty. If either MutableState object is replaced while the scope stays the same,
                // the old toggle is kept.
                if (scopeChanged || toggle === empty) {
                    toggle = ToggleAction(scope, visibleState, arg4 as MutableState<*>, 1)
                    impl.updateRememberedValue(toggle)
                }
                // Cast to (Boolean) -> Unit, the callback type passed to Switches.
                val onDismiss = toggle as (Boolean) -> Unit
                impl.end(false)
                // arg1 becomes the switch's first argument. The composer is passed as impl, which
                // is the same object as p1.
                Switches.render(
                    arg1,
                    onDismiss,
                    null,
                    isDismissible,
                    null,
                    impl,
                    0,
                    108
                )
            }
        }
    }
}
