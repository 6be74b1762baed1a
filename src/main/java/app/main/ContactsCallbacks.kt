/*
 * Runs a one-argument callback whose body is chosen by an integer kind fixed at construction, with
 * three untyped slots (state, owner, dependency) carrying whatever that body needs. The secondary
 * constructors only reorder their arguments into those slots, and some of them also fix the kind.
 * invoke switches on kind and casts the slots and the input to the types that body expects, so a
 * wrongly typed slot fails with ClassCastException when the callback runs, not when it is built.
 * The bodies cover text-field drawing and key handling, list item registration, layout placement,
 * context menus, and the contact-list load result that feeds the trust stores, the activity cache
 * and the contacts view model. Kind 5 builds a kind-2 instance of this same class and hands it to
 * its builder, so those two bodies work as a pair.
 */
package app.main

import android.app.RemoteAction
import android.content.Context
import android.os.Build
import app.quabedex.models.Group
import app.quabedex.models.PageQuickSettings
import app.quabedex.models.contactsFromServer
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.LocalContactSnapshot
import app.quabedex.security.PeerKeyTrust
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactActivityStore
import app.quabedex.services.ContactListResponse
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.LoginTicket
import app.quabedex.services.PermMgr
import app.quabedex.services.readFailureNeedsRecovery
import kotlin.jvm.internal.Ref
import lists.ContentTypeLambdas
import lists.RowContentLambdas
import lists.RowTypeLambdas
import screens.ComposableSingletons
import app.quabedex.pages2.ContactListItemContent
import screens.ItemKeyLambdas
import screens.KeyStatus
import app.quabedex.pages2.PageCallbacks
import support.EventKey
import support.appContext
import support.errorMessage
import support.localized
import support.playFeedback
import viewmodels.ActionCompleted
import viewmodels.ActionFailed
import app.feedback.ContactsViewModel
import app.main.DeferredAction
import app.feedback.GroupSettingsDraft
import app.feedback.GroupViewModel
import viewmodels.Section

// One-argument callback whose body is selected by [kind].
class ContactsCallbacks(
    val state: Any?,
    val owner: Any?,
    val dependency: Any?,
    val kind: Int
) : (Any?) -> Any? {

    /**
     * Fixes kind 27, which invoke handles in its else branch: the ArrayList goes to state, the
     * List to dependency and the holder to owner. The flag argument is not kept.
     */
    constructor(owner: V.d0_2<*>, state: ArrayList<*>, dependency: List<*>, flag: Boolean) :
        this(state, owner, dependency, 27)

    /**
     * Takes the slots in state, dependency, owner order and passes kind through unchanged, so the
     * same object can be built from call sites that hold their values in a different order.
     */
    constructor(state: Any?, dependency: Any?, owner: V.d0_2<*>, kind: Int) :
        this(state, owner, dependency, kind)

    /**
     * Only state, owner, dependency and kind reach the primary constructor; the flag is not kept.
     */
    constructor(owner: Any?, flag: Boolean, state: Any?, dependency: Any?, kind: Int) :
        this(state, owner, dependency, kind)

    /**
     * Fixes kind 23 (selectableContactItems): the rows go to owner, the set to dependency and the
     * row callback to state.
     */
    constructor(owner: List<*>, dependency: Set<*>, state: (Any?) -> Any?) :
        this(state, owner, dependency, 23)

    /**
     * Fixes kind 26 (scrollBy): the node becomes state, the job becomes owner and the scope
     * becomes dependency; the logic argument is not kept.
     */
    constructor(node: q.j_2, logic: q.W1_2, job: w4.e0_2, scope: q.j1_2) :
        this(node, job, scope, 26)

    /**
     * Draws the content with a horizontal band cut around a floating label, or draws it unchanged
     * when the label has no width. The band is centred on the label's computed position, widened
     * by padding on both sides, clamped to the canvas width, and spans the label height centred on
     * y = 0. The draw context is put back in a finally block, so an exception in drawScope.a()
     * cannot leave the temporary clip applied.
     */
    private fun drawOutlineCutout(input: Any?): Any {
        val drawScope = input as L0.K_2
        val labelSize = ((state as S.q0_2).get() as r0.f_2).a
        // The size is two 32-bit floats packed into a Long: the high half is the width and the low
        // half, read further down, is the height.
        val labelWidth = Float.fromBits((labelSize shr 32).toInt())
        // A zero or negative width, for example an empty label, skips the band entirely and only
        // calls drawScope.a().
        if (labelWidth > 0.0f) {
            val padding = drawScope.x(R.N2_2.a)
            val layoutDirection = drawScope.layoutDirection
            val paddings = owner as t.u0_2
            val startPadding = drawScope.x(paddings.b(layoutDirection))
            val endPadding = drawScope.x(paddings.a(drawScope.layoutDirection))
            val labelWidthPx = o4.a_2.H(labelWidth)
            val canvasScope = drawScope.d
            val availableWidth = o4.a_2.H(Float.fromBits((canvasScope.e() shr 32).toInt()) - startPadding - endPadding)
            val layoutDirection1 = drawScope.layoutDirection
            // Whatever offset dependency's a returns within the available width is shifted by
            // startPadding. Example: startPadding 16, endPadding 16, canvas 300 gives
            // availableWidth 268; if a returns 0 for a label of width 40, labelStart is 16 and
            // center is 36.
            val labelStart = (dependency as l0.c_2).a(labelWidthPx, availableWidth, layoutDirection1) + startPadding
            val two = 2f
            val halfWidth = labelWidth / two
            val center = labelStart + halfWidth
            val rawLeft = center - halfWidth - padding
            // Continuing the example with padding 4: rawLeft is 36 − 20 − 4 = 12 and rawRight is
            // 60. A label near the left edge could give a negative rawLeft, which is clamped to 0
            // here; rawRight is clamped to the canvas width below.
            val left = if (rawLeft < 0.0f) 0.0f else rawLeft
            val rawRight = center + halfWidth + padding
            val canvasWidth = Float.fromBits((canvasScope.e() shr 32).toInt())
            val right = if (rawRight > canvasWidth) canvasWidth else rawRight
            val labelHeight = Float.fromBits((labelSize and 0xffffffffL).toInt())
            // The band is centred vertically on zero, so a label 20 high gives top −10 and bottom
            // 10, half above the top edge of the drawing area.
            val top = -labelHeight / two
            val bottom = labelHeight / two
            val drawContext = canvasScope.e
            // previousSize is captured before c().m() runs so that the finally block can hand it
            // back to k2.c_2.u after the content is drawn.
            val previousSize = drawContext.d()
            drawContext.c().m()
            try {
                ((drawContext.d as Y2.h_2).e as q3.j_2).c().e(left, top, right, bottom, 0)
                drawScope.a()
            } finally {
                k2.c_2.u(drawContext, previousSize)
            }
        } else {
            drawScope.a()
        }
        return Unit
    }

    /**
     * Places the child at an offset read from the anchored state, along one axis only. While state
     * reports q() as true, the offset is looked up through r.d() for the value in r.h; otherwise
     * it is r.f(). The flag d on the placement scope is true only for the duration of the single h
     * call.
     */
    private fun placeAtOffset(input: Any?): Any {
        val placementScope = input as J0.g0_2
        val lookingAhead = (state as J0.T_2).q()
        val anchoredState = owner as S.P
        val offset: Float
        // The two branches read the offset from different sources, so the offset used in a
        // lookahead pass can differ from the one used in the final pass.
        if (lookingAhead) {
            offset = anchoredState.r.d().d(anchoredState.r.h.value)
        } else {
            offset = anchoredState.r.f()
        }
        val orientation = anchoredState.t
        // Only the axis matching the orientation receives the offset: Horizontal gives (offset,
        // 0), Vertical gives (0, offset), and any other value places the child at (0, 0).
        val x = if (orientation == q.G0_2.Horizontal) offset else 0.0f
        val y = if (orientation != q.G0_2.Vertical) 0.0f else offset
        // d is set before the h call and cleared after it, so nothing else placed through this
        // scope sees it set.
        placementScope.d = true
        val xPx = o4.a_2.H(x)
        val yPx = o4.a_2.H(y)
        placementScope.h(dependency as J0.h0_2, xPx, yPx, 0.0f)
        placementScope.d = false
        return Unit
    }

    /**
     * Registers one list entry per element of the current value of owner, all sharing one content
     * lambda and the fixed content type v.o_2.d. No key function is passed. The value must be a
     * List, and an empty list registers zero items.
     */
    private fun contactItems(input: Any?): Any {
        val listScope = input as v.p_2
        val itemsState = owner as V.d0_2<Any?>
        // The size is read when this callback runs, so the items registered follow whatever list
        // is in owner at that moment.
        val size = (itemsState.value as List<*>).size
        val content = ContactListItemContent(state as w4.y_2, dependency as String, itemsState, 0)
        val itemContent = f0.e_2(-1275012336, content, true)
        val contentType = v.o_2.d
        (listScope as v.g_2).b(size, null, contentType, itemContent)
        return Unit
    }

    /**
     * Builds the group list in a fixed order: one header item, then one item per row with keys
     * from A.h0_2 and per-row content types, then one footer item built from the GroupViewModel in
     * dependency. Moving these calls would move the header or footer within the list.
     */
    private fun groupItems(input: Any?): Any {
        val listScope = input as v.p_2
        // The header and footer are each added through v.p_2.a with a null key.
        v.p_2.a(listScope, null, ComposableSingletons.listHeader, 3)
        val keyOf = Y1.a_2(28)
        val rows = state as ArrayList<*>
        val size = rows.size
        // The key function wraps Y1.a_2(28) over the same rows list whose size is registered, so
        // the keys and the rows stay in step.
        val key = A.h0_2(keyOf, rows, 19)
        val contentType = ContentTypeLambdas(2, rows)
        val rowContent = RowContentLambdas(rows, owner as V.d0_2<Any?>, 1)
        val itemContent = f0.e_2(802480018, rowContent, true)
        (listScope as v.g_2).b(size, key, contentType, itemContent)
        val footer = PageCallbacks(dependency as GroupViewModel, 1)
        v.p_2.a(listScope, null, f0.e_2(342027146, footer, true), 3)
        return Unit
    }

    /**
     * Applies new page quick settings to a group by replacing only the ui field of the draft and
     * passing the copy to syncPageSettings.
     */
    private fun onQuickSettingsChanged(input: Any?): Any {
        val settings = input as PageQuickSettings
        // The draft in dependency is never replaced, so each call starts from the draft captured
        // at construction; two successive changes do not build on each other inside this callback.
        val draft = (dependency as GroupSettingsDraft).copy(ui = settings)
        val group = owner as Group
        (state as GroupViewModel).syncPageSettings(group, draft)
        return Unit
    }

    /**
     * Reacts to the outcome of a deferred action. A failure plays the error feedback on the
     * Context in state. A completion runs the dependency callback only while the KeyStatus in
     * owner reports isActive(). Any other outcome does nothing.
     */
    private fun onActionOutcome(input: Any?): Any {
        val outcome = input as DeferredAction
        // ActionFailed is compared by equality, while completion is tested by type, so any
        // ActionCompleted instance passes the second check.
        if (outcome == ActionFailed) {
            playFeedback(state as Context, EventKey.ERROR)
        }
        // When isActive() is false at completion time, the follow-up callback is skipped entirely
        // and is not run later.
        if (outcome is ActionCompleted && (owner as KeyStatus).isActive()) {
            (dependency as () -> Any?).invoke()
        }
        return Unit
    }

    /**
     * Registers one selectable contact row per element of owner, with keys from ItemKeyLambdas(5)
     * and per-row content types from RowTypeLambdas(14).
     */
    private fun selectableContactItems(input: Any?): Any {
        val listScope = input as v.p_2
        val keyOf = ItemKeyLambdas(5)
        val rows = owner as List<*>
        val size = rows.size
        val key = A.h0_2(keyOf, rows, 23)
        val contentType = RowTypeLambdas(14, rows)
        // Every row gets the whole list, the set held in dependency and the callback held in
        // state, so all rows share one set and one callback.
        val rowContent = ContactListItemContent(rows, dependency as Set<*>, state as (Any?) -> Any?, 2)
        val itemContent = f0.e_2(802480018, rowContent, true)
        (listScope as v.g_2).b(size, key, contentType, itemContent)
        return Unit
    }

    /**
     * Handles the server response to a contact-list request made under a given login ticket. A
     * response is applied only when the ticket's env matches the current session and AuthMgr still
     * treats the ticket's login as current, so a response from an earlier login or another
     * environment is dropped with no effect. On success it updates the snapshot, the key trust
     * stores, the verification store, the activity cache and the view model's contacts, loaded and
     * needsRecovery fields. On error it logs the code, shows an error message and derives
     * needsRecovery from the code.
     */
    private fun onContactListResult(input: Any?): Any {
        val session = state as AuthSession
        val ticket = owner as LoginTicket
        val viewModel = dependency as ContactsViewModel
        val result = input as ApiResult<*>
        // Both checks must hold; when either fails, even an error result is not shown.
        if (session.env == ticket.env && AuthMgr.isLoginCurrent(ticket)) {
            if (result is ApiResult.Success<*>) {
                val list = contactsFromServer((result.data as ContactListResponse).contacts)
                // The snapshot is published before any key is observed, and it holds only the ids
                // of the list just received, so contacts missing from this response are absent
                // from it.
                LocalContactSnapshot.publish(session.env, session.safeId, list.map { it.safeId }.toSet())
                for (contact in list) {
                    ContactKeyTrustStore.observe(contact.safeId, contact.identityKey)
                }
                val messages = viewModel.sectionMessages
                val section = Section.CONTACTS
                val message: String?
                if (viewModel.verificationStore.reconcile(list)) {
                    message = null
                } else {
                    val context = appContext
                    // The localized text is used when appContext is available; otherwise the
                    // English string is shown unchanged.
                    var text = "Verification could not be saved. Try again."
                    if (context != null) {
                        text = localized(context, "Verification could not be saved. Try again.")
                    }
                    message = text
                }
                messages.show(section, message)
                val trustedKeys = ArrayList<IdentityPublicKey>()
                for (contact in list) {
                    var identityKey = contact.identityKey
                    // A key is kept only when it is non-null and isValidFor returns true for that
                    // contact's own id. For example, with three contacts where one has no key and
                    // one has a key that fails isValidFor, trustedKeys holds one key.
                    if (identityKey == null || !identityKey.isValidFor(contact.safeId)) {
                        identityKey = null
                    }
                    if (identityKey != null) {
                        trustedKeys.add(identityKey)
                    }
                }
                // observeContacts receives the filtered keys before onContactsLoaded runs for the
                // same session; both calls happen after every contact has passed through
                // ContactKeyTrustStore.observe above.
                PeerKeyTrust.observeContacts(trustedKeys, session)
                PeerKeyTrust.onContactsLoaded(session)
                Logger.info(LogPrivacyFormatter.contactsLoaded(list.map { it.safeId }), "ContactsVM")
                val cache = ContactActivityStore.cache
                // retain runs before sorted, so the ordering is computed from a cache that holds
                // only the ids in this response for this session id and env.
                cache.retain(list.map { it.safeId }.toSet(), session.safeId, session.env)
                // needsRecovery is reset to false only on this success path.
                viewModel.contacts.j(ContactActivityStore.cache.sorted(list, session.safeId, session.env))
                viewModel.loaded.k(null, true)
                viewModel.needsRecovery = false
            } else {
                // Only Success and Error are handled; any other ApiResult subtype throws.
                if (result !is ApiResult.Error) {
                    throw B2.b_2(0)
                }
                Logger.error("Contact list load failed: code=${result.code}", "ContactsVM")
                viewModel.sectionMessages.show(Section.CONTACTS, errorMessage(result))
                // needsRecovery comes from the error code alone through readFailureNeedsRecovery.
                viewModel.needsRecovery = readFailureNeedsRecovery(result.code)
            }
        }
        return Unit
    }

    /**
     * Records the dependency registry under the key held in owner and returns the S.a_2 object
     * built for that pair. A key that holder.e already reports through b throws
     * IllegalArgumentException, so each key can be registered only once per holder. Before
     * recording, the key is removed from holder.d, so a key is not kept in both holder.d and
     * holder.e after this call.
     */
    private fun registerKey(input: Any?): Any {
        val holder = state as i0.d_2
        val keys = holder.e
        val key = owner
        if (keys.b(key)) {
            throw IllegalArgumentException("Key $key was used multiple times ")
        }
        holder.d.remove(key)
        val registry = dependency as i0.i_2
        holder.e.m(key, registry)
        return S.a_2(holder, key, registry, 6)
    }

    /**
     * Scrolls the node by delta pixels through its scrolling logic inside the scroll scope held in
     * dependency. When less than the full delta is consumed, the job in owner is cancelled through
     * b with a message naming both amounts.
     */
    private fun scrollBy(input: Any?): Any {
        val delta = input as Float
        val node = state as q.j_2
        val direction: Float
        // node.t decides the sign: when it is false, the delta is negated before scrolling and the
        // consumed amount is negated back, so consumed and delta are compared in the same
        // direction.
        if (node.t) {
            direction = 1.0f
        } else {
            direction = -1.0f
        }
        // Example: delta 10 with t false gives scaled −10; if the logic consumes −6, consumed
        // becomes 6.
        val scaled = direction * delta
        val scrollingLogic = node.s
        val offset = scrollingLogic.e(scrollingLogic.h(scaled))
        val scrollScope = (dependency as q.j1_2).a
        val consumed = scrollingLogic.g(scrollingLogic.e(scrollScope.c(scrollScope.k, offset, 1))) * direction
        // Continuing the example, |6| < |10|, so the job is cancelled. A full consumption of 10
        // leaves the job running.
        if (Math.abs(consumed) < Math.abs(delta)) {
            val message = "Scroll animation cancelled because scroll was not consumed ($consumed < $delta)"
            (owner as w4.e0_2).b(w4.A_2.a(message, null))
        }
        return Unit
    }

    /**
     * Selects the body for this callback from kind. Kinds 0 to 17, 19 and 27 (through else) are
     * inline below; the others delegate to the private methods above. Every branch returns Unit
     * except kinds 7 and 14, which return the object built after adding an observer, and kind 25,
     * which returns the value from registerKey.
     */
    override fun invoke(input: Any?): Any? {
        return when (kind) {
            // Stores the new value in owner and mirrors its text into dependency, calling the
            // state callback only when that text changed.
            0 -> {
                val newValue = input as b1.w_2
                (owner as V.d0_2<Any?>).value = newValue
                val textState = dependency as V.d0_2<Any?>
                // The comparison uses the text held before the update on the next line, so the
                // order of these two lines matters. Example: old text "ab" and new value "ab" with
                // a different selection gives unchanged true, so the callback is not called.
                val unchanged = (textState.value as String?) == newValue.a.b
                val annotated = newValue.a
                textState.value = annotated.b
                // Even when the callback is skipped, both owner and the text state have already
                // been updated.
                if (!unchanged) {
                    val text = annotated.b
                    (state as (Any?) -> Any?).invoke(text)
                }
                Unit
            }
            // Draws one of three highlights behind the text, then the paragraph itself. Priority
            // goes to fieldState.A's range, then fieldState.B's range, then the range in owner's
            // value; only the first range that W0.O.c reports false is drawn. Nothing is drawn at
            // all while fieldState.d() returns null.
            1 -> {
                val drawScope = input as u0.d_2
                val fieldState = state as A.y0_2
                val layoutProxy = fieldState.d()
                // With no layout proxy, neither the highlights nor the text are drawn in this
                // pass.
                if (layoutProxy != null) {
                    val canvas = drawScope.D().c()
                    val selection = (fieldState.A.value as W0.O).a
                    val previewRange = (fieldState.B.value as W0.O).a
                    val selectionColor = fieldState.z
                    val collapsed = W0.O.c(selection)
                    val layoutResult = layoutProxy.a
                    val paint = fieldState.y
                    val offsetMapping = dependency as b1.q_2
                    val layoutInput = layoutResult.a
                    // Offsets pass through offsetMapping.b before painting, and a range whose
                    // mapped start equals its mapped end paints nothing.
                    if (!collapsed) {
                        paint.e(selectionColor)
                        val start = offsetMapping.b(W0.O.f(selection))
                        val end = offsetMapping.b(W0.O.e(selection))
                        if (start != end) {
                            canvas.j(layoutResult.i(start, end), paint)
                        }
                    } else if (!W0.O.c(previewRange)) {
                        val textColor = layoutInput.b.b()
                        val wrapped = s0.s_2(textColor)
                        // A text colour equal to 16L is treated as absent and replaced by
                        // s0.s_2.b.
                        val specified = if (textColor != 16L) wrapped else null
                        val baseColor: Long
                        if (specified != null) {
                            baseColor = specified.a
                        } else {
                            baseColor = s0.s_2.b
                        }
                        // The paint colour is built by scaling s0.s_2.d of the base colour by 0.2
                        // and combining the result with the base colour through s0.s_2.b.
                        paint.e(s0.s_2.b(s0.s_2.d(baseColor) * 0.2f, baseColor))
                        val start = offsetMapping.b(W0.O.f(previewRange))
                        val end = offsetMapping.b(W0.O.e(previewRange))
                        if (start != end) {
                            canvas.j(layoutResult.i(start, end), paint)
                        }
                    } else {
                        // This third case runs only when both ranges above are reported by W0.O.c,
                        // so owner's range is the fallback.
                        val valueSelection = (owner as b1.w_2).b
                        if (!W0.O.c(valueSelection)) {
                            paint.e(selectionColor)
                            val start = offsetMapping.b(W0.O.f(valueSelection))
                            val end = offsetMapping.b(W0.O.e(valueSelection))
                            if (start != end) {
                                canvas.j(layoutResult.i(start, end), paint)
                            }
                        }
                    }
                    // A clip is applied only when layoutResult.d() is true and layoutInput.f is
                    // not 3.
                    val clip = layoutResult.d() && layoutInput.f != 3
                    if (clip) {
                        val size = layoutResult.c
                        // layoutResult.c holds two ints packed into a Long (width high, height
                        // low); each is converted to a float and repacked in the same order to
                        // form the bounds passed to s0.q_2.p.
                        val widthBits = (size shr 32).toInt().toFloat().toRawBits().toLong()
                        val bounds = o0.i_2.a(
                            0L,
                            ((size and 0xffffffffL).toInt().toFloat().toRawBits().toLong() and 0xffffffffL) or (widthBits shl 32)
                        )
                        // canvas.m() is paired with canvas.g() in the finally block below, and
                        // both are guarded by the same clip flag, so they stay matched even if
                        // drawing throws.
                        canvas.m()
                        s0.q_2.p(canvas, bounds)
                    }
                    val spanStyle = layoutInput.b.a
                    val decorationOrNull = spanStyle.m
                    val foreground = spanStyle.a
                    // Null decoration, shadow and draw style in the span style fall back to fixed
                    // defaults, so W0.o_2 always receives non-null values.
                    val decoration = decorationOrNull ?: h1.l_2.b
                    val shadowOrNull = spanStyle.n
                    val shadow = shadowOrNull ?: s0.M.d
                    val drawStyleOrNull = spanStyle.p
                    val drawStyle = drawStyleOrNull ?: u0.g_2.a
                    try {
                        val brush = foreground.c()
                        val unspecified = h1.n_2.a
                        val paragraph = layoutResult.b
                        // A non-null brush is drawn through W0.o_2.j with the foreground's a()
                        // value, or 1.0 when the foreground is the unspecified instance. Without a
                        // brush, W0.o_2.i draws with a single colour.
                        if (brush != null) {
                            W0.o_2.j(
                                paragraph, canvas, brush,
                                if (foreground !== unspecified) foreground.a() else 1.0f,
                                shadow, decoration, drawStyle
                            )
                        } else {
                            val color = if (foreground !== unspecified) foreground.b() else s0.s_2.b
                            W0.o_2.i(paragraph, canvas, color, shadow, decoration, drawStyle)
                        }
                    } finally {
                        // Only a clip pushed above is popped here.
                        if (clip) {
                            canvas.g()
                        }
                    }
                }
                Unit
            }
            // Maps each range during a pass, restyling a range that directly follows one equal to
            // target. The BooleanRef in state carries the answer from the previous call, so this
            // kind depends on being called over the ranges in order.
            2 -> {
                val range = input as W0.e_2<*>
                val previousMatched = state as Ref.BooleanRef
                val matched = previousMatched.element
                val target = owner as W0.e_2<*>
                val result: W0.e_2<*>
                // Example: target covers 4..9; after a call that received a range equal to target,
                // the next range with a W0.G_2 item and bounds 4..9 gets dependency's style, or a
                // fresh W0.G_2() when dependency is null.
                if (matched && range.a is W0.G_2 && range.b == target.b && range.c == target.c) {
                    val style = dependency as W0.G_2?
                    result = W0.e_2(range.b, range.c, style ?: W0.G_2())
                } else {
                    result = range
                }
                // The flag is updated after the result is chosen, so the current range affects
                // only the next call.
                previousMatched.element = target == range
                result
            }
            // Applies the command list through state's f and passes the resulting value on. When
            // the session in dependency is non-null it receives (null, newValue) before owner is
            // invoked with the same value.
            3 -> {
                val commands = input as List<*>
                val session = (dependency as Ref.ObjectRef<*>).element as b1.B_2?
                val newValue = (state as Z2.l_2).f(commands)
                // The session is read from the ObjectRef on every call, so a session stored there
                // later is used from then on.
                if (session != null) {
                    session.a(null, newValue)
                }
                (owner as A.N).invoke(newValue)
                Unit
            }
            // Executes one key command chosen by the ordinal of the enum in state against the
            // prepared object. Many branches clear prepared.e.a first and skip work when the text
            // in prepared.g is empty. Kinds 27 to 42 repeat the work of earlier ordinals and then
            // call prepared.p().
            4 -> {
                val prepared = input as L.D0_2
                val ordinal = (state as A.s0_2).ordinal
                val consumed = dependency as Ref.BooleanRef
                val keyInput = owner as A.S0_2
                // An ordinal with no branch throws, so a new enum constant needs a case here.
                when (ordinal) {
                    0 -> {
                        // 0 and 1 mirror each other: when prepared.f is reported by W0.O.c they
                        // call i() or m(); otherwise prepared.f() decides which end of the range,
                        // W0.O.f or W0.O.e, is passed twice to q.
                        prepared.e.a = null
                        if (prepared.g.b.length > 0) {
                            if (W0.O.c(prepared.f)) {
                                prepared.i()
                            } else if (prepared.f()) {
                                val start = W0.O.f(prepared.f)
                                prepared.q(start, start)
                            } else {
                                val end = W0.O.e(prepared.f)
                                prepared.q(end, end)
                            }
                        }
                    }
                    1 -> {
                        prepared.e.a = null
                        if (prepared.g.b.length > 0) {
                            if (W0.O.c(prepared.f)) {
                                prepared.m()
                            } else if (prepared.f()) {
                                val end = W0.O.e(prepared.f)
                                prepared.q(end, end)
                            } else {
                                val start = W0.O.f(prepared.f)
                                prepared.q(start, start)
                            }
                        }
                    }
                    // 2 and 3 swap which of d() and e() is used based on f(). A null result leaves
                    // q uncalled, and the repeated length checks inside change nothing because the
                    // text is not altered between them.
                    2 -> {
                        val history = prepared.e
                        history.a = null
                        if (prepared.g.b.length > 0) {
                            if (prepared.f()) {
                                history.a = null
                                if (prepared.g.b.length > 0) {
                                    val next = prepared.d()
                                    if (next != null) {
                                        val offset = next.toInt()
                                        prepared.q(offset, offset)
                                    }
                                }
                            } else {
                                history.a = null
                                if (prepared.g.b.length > 0) {
                                    val next = prepared.e()
                                    if (next != null) {
                                        val offset = next.toInt()
                                        prepared.q(offset, offset)
                                    }
                                }
                            }
                        }
                    }
                    3 -> {
                        val history = prepared.e
                        history.a = null
                        if (prepared.g.b.length > 0) {
                            if (prepared.f()) {
                                history.a = null
                                if (prepared.g.b.length > 0) {
                                    val next = prepared.e()
                                    if (next != null) {
                                        val offset = next.toInt()
                                        prepared.q(offset, offset)
                                    }
                                }
                            } else {
                                history.a = null
                                if (prepared.g.b.length > 0) {
                                    val next = prepared.d()
                                    if (next != null) {
                                        val offset = next.toInt()
                                        prepared.q(offset, offset)
                                    }
                                }
                            }
                        }
                    }
                    // Ordinals 4 to 7 call one method each, with no length check and no reset of
                    // prepared.e.a.
                    4 -> prepared.j()
                    5 -> prepared.l()
                    6 -> prepared.o()
                    7 -> prepared.n()
                    // 8 and 9 choose between o() and n() by f(), in opposite orders.
                    8 -> {
                        prepared.e.a = null
                        if (prepared.g.b.length > 0) {
                            if (prepared.f()) {
                                prepared.o()
                            } else {
                                prepared.n()
                            }
                        }
                    }
                    9 -> {
                        prepared.e.a = null
                        if (prepared.g.b.length > 0) {
                            if (prepared.f()) {
                                prepared.n()
                            } else {
                                prepared.o()
                            }
                        }
                    }
                    // 10 and 11 call g with −1 and 1 on the layout in prepared.c; 13 and 14 do the
                    // same with h on prepared.i. Both do nothing while that object is null.
                    10 -> {
                        if (prepared.g.b.length > 0) {
                            val layout = prepared.c
                            if (layout != null) {
                                val offset = prepared.g(layout, -1)
                                prepared.q(offset, offset)
                            }
                        }
                    }
                    11 -> {
                        if (prepared.g.b.length > 0) {
                            val layout = prepared.c
                            if (layout != null) {
                                val offset = prepared.g(layout, 1)
                                prepared.q(offset, offset)
                            }
                        }
                    }
                    // Ordinals 12 and 48 are accepted and do nothing.
                    12, 48 -> {
                    }
                    13 -> {
                        if (prepared.g.b.length > 0) {
                            val layoutProxy = prepared.i
                            if (layoutProxy != null) {
                                val offset = prepared.h(layoutProxy, -1)
                                prepared.q(offset, offset)
                            }
                        }
                    }
                    14 -> {
                        if (prepared.g.b.length > 0) {
                            val layoutProxy = prepared.i
                            if (layoutProxy != null) {
                                val offset = prepared.h(layoutProxy, 1)
                                prepared.q(offset, offset)
                            }
                        }
                    }
                    // 15 passes 0 twice and 16 passes the text length twice. For text "hello", 16
                    // calls q(5, 5).
                    15 -> {
                        prepared.e.a = null
                        if (prepared.g.b.length > 0) {
                            prepared.q(0, 0)
                        }
                    }
                    16 -> {
                        prepared.e.a = null
                        val text = prepared.g
                        if (text.b.length > 0) {
                            val length = text.b.length
                            prepared.q(length, length)
                        }
                    }
                    // 17 to 19 act on keyInput.b and ignore prepared.
                    17 -> keyInput.b.d(false)
                    18 -> keyInput.b.p()
                    19 -> keyInput.b.f()
                    // 20 to 25 call a with A.o_2(3) through A.o_2(8) and forward the command list
                    // to keyInput only when it is non-null.
                    20 -> {
                        val commands = prepared.a(A.o_2(3))
                        if (commands != null) {
                            keyInput.a(commands)
                        }
                    }
                    21 -> {
                        val commands = prepared.a(A.o_2(4))
                        if (commands != null) {
                            keyInput.a(commands)
                        }
                    }
                    22 -> {
                        val commands = prepared.a(A.o_2(5))
                        if (commands != null) {
                            keyInput.a(commands)
                        }
                    }
                    23 -> {
                        val commands = prepared.a(A.o_2(6))
                        if (commands != null) {
                            keyInput.a(commands)
                        }
                    }
                    24 -> {
                        val commands = prepared.a(A.o_2(7))
                        if (commands != null) {
                            keyInput.a(commands)
                        }
                    }
                    25 -> {
                        val commands = prepared.a(A.o_2(8))
                        if (commands != null) {
                            keyInput.a(commands)
                        }
                    }
                    // Passes the range 0 to length to q; for "hello" this is q(0, 5). Empty text
                    // is left alone.
                    26 -> {
                        prepared.e.a = null
                        val text = prepared.g
                        if (text.b.length > 0) {
                            prepared.q(0, text.b.length)
                        }
                    }
                    // 27 to 42 run the same steps as the earlier ordinal and then p(); 27 runs i()
                    // and 28 runs m() without the empty-text check used by 0 and 1.
                    27 -> {
                        prepared.i()
                        prepared.p()
                    }
                    28 -> {
                        prepared.m()
                        prepared.p()
                    }
                    // 29 to 32 match 10, 11, 13 and 14, and p() runs even when the layout object
                    // is null.
                    29 -> {
                        if (prepared.g.b.length > 0) {
                            val layout = prepared.c
                            if (layout != null) {
                                val offset = prepared.g(layout, -1)
                                prepared.q(offset, offset)
                            }
                        }
                        prepared.p()
                    }
                    30 -> {
                        if (prepared.g.b.length > 0) {
                            val layout = prepared.c
                            if (layout != null) {
                                val offset = prepared.g(layout, 1)
                                prepared.q(offset, offset)
                            }
                        }
                        prepared.p()
                    }
                    31 -> {
                        if (prepared.g.b.length > 0) {
                            val layoutProxy = prepared.i
                            if (layoutProxy != null) {
                                val offset = prepared.h(layoutProxy, -1)
                                prepared.q(offset, offset)
                            }
                        }
                        prepared.p()
                    }
                    32 -> {
                        if (prepared.g.b.length > 0) {
                            val layoutProxy = prepared.i
                            if (layoutProxy != null) {
                                val offset = prepared.h(layoutProxy, 1)
                                prepared.q(offset, offset)
                            }
                        }
                        prepared.p()
                    }
                    33 -> {
                        prepared.e.a = null
                        if (prepared.g.b.length > 0) {
                            prepared.q(0, 0)
                        }
                        prepared.p()
                    }
                    34 -> {
                        prepared.e.a = null
                        val text = prepared.g
                        if (text.b.length > 0) {
                            val length = text.b.length
                            prepared.q(length, length)
                        }
                        prepared.p()
                    }
                    // 35 matches 3 and 36 matches 2, each followed by p().
                    35 -> {
                        val history = prepared.e
                        history.a = null
                        if (prepared.g.b.length > 0) {
                            if (prepared.f()) {
                                history.a = null
                                if (prepared.g.b.length > 0) {
                                    val next = prepared.e()
                                    if (next != null) {
                                        val offset = next.toInt()
                                        prepared.q(offset, offset)
                                    }
                                }
                            } else {
                                history.a = null
                                if (prepared.g.b.length > 0) {
                                    val next = prepared.d()
                                    if (next != null) {
                                        val offset = next.toInt()
                                        prepared.q(offset, offset)
                                    }
                                }
                            }
                        }
                        prepared.p()
                    }
                    36 -> {
                        val history = prepared.e
                        history.a = null
                        if (prepared.g.b.length > 0) {
                            if (prepared.f()) {
                                history.a = null
                                if (prepared.g.b.length > 0) {
                                    val next = prepared.d()
                                    if (next != null) {
                                        val offset = next.toInt()
                                        prepared.q(offset, offset)
                                    }
                                }
                            } else {
                                history.a = null
                                if (prepared.g.b.length > 0) {
                                    val next = prepared.e()
                                    if (next != null) {
                                        val offset = next.toInt()
                                        prepared.q(offset, offset)
                                    }
                                }
                            }
                        }
                        prepared.p()
                    }
                    37 -> {
                        prepared.j()
                        prepared.p()
                    }
                    38 -> {
                        prepared.l()
                        prepared.p()
                    }
                    39 -> {
                        prepared.o()
                        prepared.p()
                    }
                    40 -> {
                        prepared.n()
                        prepared.p()
                    }
                    41 -> {
                        prepared.e.a = null
                        if (prepared.g.b.length > 0) {
                            if (prepared.f()) {
                                prepared.o()
                            } else {
                                prepared.n()
                            }
                        }
                        prepared.p()
                    }
                    42 -> {
                        prepared.e.a = null
                        if (prepared.g.b.length > 0) {
                            if (prepared.f()) {
                                prepared.n()
                            } else {
                                prepared.o()
                            }
                        }
                        prepared.p()
                    }
                    // Uses the low 32 bits of prepared.f as an int and passes it twice to q.
                    // Unlike 29 to 42, no p() call follows.
                    43 -> {
                        prepared.e.a = null
                        if (prepared.g.b.length > 0) {
                            val range = prepared.f
                            val end = (range and 0xffffffffL).toInt()
                            prepared.q(end, end)
                        }
                    }
                    // When keyInput.e is false, a single "\n" command is sent. When it is true,
                    // nothing is sent and the consumed flag takes the result of manager.e.r.b, so
                    // the caller can tell whether the key was handled.
                    44 -> {
                        if (!keyInput.e) {
                            keyInput.a(listOf(b1.a_2("\n", 1)))
                        } else {
                            val manager = keyInput.a.x
                            consumed.element = manager.e.r.b(keyInput.l)
                        }
                    }
                    // Mirrors 44 with "\t", except that when keyInput.e is true the key is always
                    // marked as not consumed.
                    45 -> {
                        if (!keyInput.e) {
                            keyInput.a(listOf(b1.a_2("\t", 1)))
                        } else {
                            consumed.element = false
                        }
                    }
                    // Undo over a stack of J.s_2 nodes in which e links to the node below and f
                    // holds a b1.w_2. The current text and range are first handed to
                    // undoManager.a; then, if at least two nodes exist, the top moves to the redo
                    // stack and the node below is passed to keyInput.k.
                    46 -> {
                        val undoManager = keyInput.h
                        if (undoManager != null) {
                            val range = prepared.f
                            val text = prepared.g
                            // This runs before the pop below, so the pop sees the node for the
                            // current state on top.
                            undoManager.a(b1.w_2.a(prepared.h, text, range, 4))
                        }
                        val history = keyInput.h
                        if (history != null) {
                            val top = history.a
                            // With only one node, below is null, nothing is popped and k is not
                            // called.
                            val below = top?.e as J.s_2?
                            val restored: b1.w_2?
                            if (top != null && below != null) {
                                history.a = below
                                // c tracks the total text length held on the undo stack. Example:
                                // popping a node whose text has length 5 lowers c by 5.
                                history.c -= (top.f as b1.w_2).a.b.length
                                val undone = top.f as b1.w_2
                                val redo = history.b
                                // The popped node is pushed onto the redo stack b.
                                history.b = J.s_2(redo, undone, 1)
                                restored = below.f as b1.w_2
                            } else {
                                restored = null
                            }
                            if (restored != null) {
                                keyInput.k.invoke(restored)
                            }
                        }
                    }
                    // Redo: pops the top of b, pushes its value onto the undo stack, adds its text
                    // length to c and passes the value to keyInput.k. With an empty redo stack
                    // nothing happens.
                    47 -> {
                        val history = keyInput.h
                        if (history != null) {
                            val redoTop = history.b
                            val restored: b1.w_2?
                            if (redoTop != null) {
                                history.b = redoTop.e as J.s_2?
                                val redone = redoTop.f as b1.w_2
                                val undoTop = history.a
                                history.a = J.s_2(undoTop, redone, 1)
                                val count = history.c
                                // Example: c 12 and a redone value with text length 5 gives c 17,
                                // the reverse of the undo adjustment.
                                history.c = redone.a.b.length + count
                                restored = redoTop.f as b1.w_2
                            } else {
                                restored = null
                            }
                            if (restored != null) {
                                keyInput.k.invoke(restored)
                            }
                        }
                    }
                    else -> throw B2.b_2(0)
                }
                Unit
            }
            // Merges the item's base style with its focused, hovered and pressed variants, picked
            // by bits 1, 2 and 4 of the interaction state, and installs a kind-2 mapper that
            // applies the result to the range equal to owner.
            5 -> {
                val builder = input as A.I0_2
                val range = owner as W0.e_2<*>
                val item = range.a
                val styles = (item as W0.n_2).b()
                val baseStyle = styles?.a
                val interactionState = (dependency as A.A0_2).b
                // Each merge goes through c, with the earlier style as receiver and the later one
                // as argument. Example: g() = 5 sets bits 1 and 4, so the focused and pressed
                // variants take part and hovered is null.
                var focusedStyle = if ((interactionState.g() and 1) != 0) (item as W0.n_2).b()?.b else null
                if (baseStyle != null) {
                    focusedStyle = baseStyle.c(focusedStyle)
                }
                var hoveredStyle = if ((interactionState.g() and 2) != 0) (item as W0.n_2).b()?.c else null
                if (focusedStyle != null) {
                    hoveredStyle = focusedStyle.c(hoveredStyle)
                }
                val pressedStyle = if ((interactionState.g() and 4) != 0) (item as W0.n_2).b()?.d else null
                // When only the pressed bit is set and no earlier style exists, the pressed
                // variant, possibly null, is used on its own.
                val mergedStyle = if (hoveredStyle != null) hoveredStyle.c(pressedStyle) else pressedStyle
                val matched = Ref.BooleanRef()
                // A fresh BooleanRef starts false, so the mapper's first range is never restyled.
                val mapper = ContactsCallbacks(matched, range, mergedStyle, 2)
                builder.b = builder.a.b(mapper)
                Unit
            }
            // Adds one menu entry for each item in state, in list order. D.d_2 items always
            // produce an entry. D.h_2 items produce one only on API 28 and above with a non-null
            // Context in owner. D.f_2 appends p.b_2.b. Other item types are skipped.
            6 -> {
                val menuScope = input as p.d_2
                val items = (state as D.c_2).a
                val size = (items as Collection<*>).size
                for (index in 0 until size) {
                    val item = (items as List<*>).get(index) as D.b_2
                    // A D.d_2 item gets an icon only when its c is non-zero.
                    if (item is D.d_2) {
                        val label = A.z_2(5, item)
                        val icon: f0.e_2?
                        if (item.c == 0) {
                            icon = null
                        } else {
                            icon = f0.e_2(-1930700965, F.m_2(0, item), true)
                        }
                        val menuState = dependency as D.g_2
                        p.d_2.b(menuScope, label, icon, A.p_2(item, menuState, 3), 6)
                    } else if (item is D.h_2) {
                        if (Build.VERSION.SDK_INT >= 28) {
                            val context = owner as Context?
                            if (context != null) {
                                val actionIndex = item.c
                                val classification = item.b
                                // A negative index produces a single entry for the whole
                                // classification, with an icon when the classification has one.
                                if (actionIndex < 0) {
                                    val label = A.z_2(6, classification)
                                    val drawable = classification.icon
                                    val icon: f0.e_2?
                                    if (drawable != null) {
                                        icon = f0.e_2(-1123224187, F.m_2(1, drawable), true)
                                    } else {
                                        icon = null
                                    }
                                    p.d_2.b(menuScope, label, icon, A.p_2(context, classification, 5), 6)
                                } else {
                                    val action = classification.actions.get(actionIndex) as RemoteAction
                                    // The action at index 0 always gets an icon; other actions get
                                    // one only when shouldShowIcon() is true.
                                    val primary = actionIndex == 0
                                    val label = A.z_2(7, action)
                                    val icon: f0.e_2?
                                    if (!primary && !action.shouldShowIcon()) {
                                        icon = null
                                    } else {
                                        icon = f0.e_2(-1261173016, F.m_2(2, action), true)
                                    }
                                    p.d_2.b(menuScope, label, icon, A.C_2(6, action), 6)
                                }
                            }
                        }
                    } else if (item is D.f_2) {
                        menuScope.a.add(p.b_2.b)
                    }
                }
                Unit
            }
            // Adds an observer built from the event and holder to the lifecycle in state, then
            // returns the A.c1_2 object built from the same owner and observer.
            7 -> {
                val holder = owner as V.d0_2<*>
                val event = dependency as androidx.lifecycle.n_2
                val observer = I1.e_2(event, holder, 0)
                val lifecycleOwner = state as androidx.lifecycle.v_2
                lifecycleOwner.g().a(observer)
                A.c1_2(lifecycleOwner, observer, 2)
            }
            // Passes the full text span, from 0 to the text length, to L.q_2.n together with the
            // ranges in owner and the object in dependency.
            8 -> {
                val layoutResult = input as L.C_2
                val length = layoutResult.f.a.a.b.length
                val ranges = owner as j.D_2
                L.q_2.n(ranges, dependency as L.F_2, layoutResult, 0, length)
                Unit
            }
            // When state's e accepts the change position for this handle, the change's a() is
            // called and the shared flag is set. This callback never clears the flag, so it stays
            // true after the first match.
            9 -> {
                val change = input as F0.y_2
                val position = change.c
                val handle = owner as L.G_2
                if ((state as L.p_2).e(position, handle)) {
                    change.a()
                    (dependency as Ref.BooleanRef).element = true
                }
                Unit
            }
            // Fills the text context menu in a fixed order: cut, copy, paste, select all, then
            // autofill. All actions are built whether or not their entry is added, and builder.a()
            // is called before and after the entries.
            10 -> {
                val builder = input as C.a_2
                builder.a()
                val manager = state as L.N0
                // Cut needs a non-empty range in manager.n().b as reported by W0.O.c, manager.j()
                // true and a non-null g.
                val canCut = !W0.O.c(manager.n().b) && manager.j() && manager.g != null
                val scope = owner as w4.y_2
                val cutAction = A.p_2(scope, L.R0_2(manager, null))
                val context = dependency as Context
                val resources = context.resources
                val cutItem = A.I_2(cutAction, null, 11)
                val items = builder.a
                if (canCut) {
                    val key = D.e_2.a
                    val label = resources.getString(android.R.string.cut)
                    items.a(D.d_2(label, cutItem, android.R.attr.actionModeCutDrawable, key))
                }
                // Copy drops the j() requirement, so it is offered when cut is hidden only because
                // j() is false.
                val canCopy = !W0.O.c(manager.n().b) && manager.g != null
                val copyAction = A.p_2(scope, L.S0_2(manager, null))
                val resources1 = context.resources
                val copyItem = A.I_2(copyAction, null, 11)
                if (canCopy) {
                    val key = D.e_2.b
                    val label = resources1.getString(android.R.string.copy)
                    items.a(D.d_2(label, copyItem, android.R.attr.actionModeCopyDrawable, key))
                }
                // Paste ignores the range and requires j(), a true w value and a non-null g.
                val canPaste = manager.j() && (manager.w.value as Boolean) && manager.g != null
                val pasteAction = A.p_2(scope, L.T0_2(manager, null))
                val resources2 = context.resources
                val pasteItem = A.I_2(pasteAction, null, 11)
                if (canPaste) {
                    val key = D.e_2.c
                    val label = resources2.getString(android.R.string.paste)
                    items.a(D.d_2(label, pasteItem, android.R.attr.actionModePasteDrawable, key))
                }
                // Select all is hidden when W0.O.d of the range equals the text length. For
                // "hello", a range reporting 5 hides the entry.
                val canSelectAll = W0.O.d(manager.n().b) != manager.n().a.b.length
                val selectAllAction = L.Q0_2(manager, 0)
                val selectAllEnabled = L.Q0_2(manager, 1)
                val resources3 = context.resources
                val selectAllItem = A.I_2(selectAllEnabled, selectAllAction, 11)
                if (canSelectAll) {
                    val key = D.e_2.d
                    val label = resources3.getString(android.R.string.selectAll)
                    items.a(D.d_2(label, selectAllItem, android.R.attr.actionModeSelectAllDrawable, key))
                }
                // Autofill is considered only on API 26 and above, and only when j() is true and
                // W0.O.c reports the range.
                if (Build.VERSION.SDK_INT >= 26) {
                    val autofill = A.J0_2.Autofill
                    val canAutofill = manager.j() && W0.O.c(manager.n().b)
                    val autofillAction = L.Q0_2(manager, 2)
                    val resources4 = context.resources
                    val autofillItem = A.I_2(autofillAction, null, 11)
                    if (canAutofill) {
                        val key = autofill.d
                        val label = resources4.getString(autofill.e)
                        val iconAttr = autofill.f
                        items.a(D.d_2(label, autofillItem, iconAttr, key))
                    }
                }
                builder.a()
                Unit
            }
            // Places the other placeable at (0, 0), then places the text placeable against its
            // right edge and above it, with offsets chosen by whether the text is wider than the
            // U-converted threshold.
            11 -> {
                val placementScope = input as J0.g0_2
                val textPlaceable = state as J0.h0_2
                val textWidth = textPlaceable.d
                val threshold = U.g_2.f
                val density = owner as J0.T_2
                // Example: a text width of 200 against a converted threshold of 150 is wide, so
                // the first offset is R.w_2.b and the second R.w_2.c; otherwise both are R.w_2.d.
                val wide = textWidth > density.U(threshold)
                val firstOffset = if (wide) R.w_2.b else R.w_2.d
                val secondOffset = if (wide) R.w_2.c else R.w_2.d
                val otherPlaceable = dependency as J0.h0_2
                J0.g0_2.m(placementScope, otherPlaceable, 0, 0)
                // The infinite default passed to c becomes Int.MAX_VALUE when converted to Int, so
                // if c returns it the first term wins.
                val x = Math.min(
                    otherPlaceable.d - density.U(firstOffset),
                    placementScope.c(R.w_2.f, Float.POSITIVE_INFINITY).toInt() - textPlaceable.d
                )
                val negativeHeight = -textPlaceable.e
                // The y value is the larger of the offset minus the text height and c's value; an
                // infinite negative result converts to Int.MIN_VALUE and never wins.
                J0.g0_2.m(
                    placementScope, textPlaceable, x,
                    Math.max(density.U(secondOffset) + negativeHeight, placementScope.c(R.w_2.e, Float.NEGATIVE_INFINITY).toInt())
                )
                Unit
            }
            // Launches the settle work with the given velocity in the scope held in state, then
            // attaches R.W1_2 with the onSettled callback to the returned job through h.
            12 -> {
                val velocity = input as Float
                val sheetState = owner as R.L3_2
                val settle = R.d2_2(sheetState, velocity, null)
                val job = w4.A_2.w(state as w4.y_2, null, null, settle, 3)
                val onSettled = dependency as () -> Any?
                job.h(R.W1_2(sheetState, onSettled, 1))
                Unit
            }
            13 -> drawOutlineCutout(input)
            // Builds an observer from the state callback, adds it to the lifecycle in owner and
            // returns the S.a_2 object made from the dispose callback, that lifecycle and that
            // observer.
            14 -> {
                val onEvent = state as (Any?) -> Any?
                val observer = Q1.a_2(1, onEvent)
                val lifecycleOwner = owner as androidx.lifecycle.v_2
                lifecycleOwner.g().a(observer)
                val onDispose = dependency as () -> Any?
                S.a_2(onDispose, lifecycleOwner, observer, 0)
            }
            // Attaches the label in state and an action built from the owner scope and dependency
            // target to the semantics input.
            15 -> {
                val semantics = input as T0.B_2
                val scope = owner as w4.y_2
                val target = dependency as R.g5
                val action = A.p_2(scope, target, 11)
                T0.y_2.b(semantics, state as String, action)
                Unit
            }
            16 -> placeAtOffset(input)
            // Runs PermMgr.checkPermissions() first, then stores the Boolean that the state
            // function returns for the dependency context into owner; a non-Boolean result throws
            // at the cast.
            17 -> {
                PermMgr.checkPermissions()
                val granted = (state as (Context) -> Any?).invoke(dependency as Context) as Boolean
                (owner as V.d0_2<Any?>).value = granted
                Unit
            }
            18 -> contactItems(input)
            // Calls the state callback with the selected id, then clears the text in owner and the
            // view model's search, in that order.
            19 -> {
                val safeId = input as String
                (state as (String) -> Any?).invoke(safeId)
                (owner as V.d0_2<Any?>).value = ""
                (dependency as ContactsViewModel).clearSearch()
                Unit
            }
            20 -> groupItems(input)
            21 -> onQuickSettingsChanged(input)
            22 -> onActionOutcome(input)
            23 -> selectableContactItems(input)
            24 -> onContactListResult(input)
            25 -> registerKey(input)
            26 -> scrollBy(input)
            else -> {
                // Places every placeable from state, then every one from dependency, with d set
                // only during these loops. Both lists are placed in list order.
                val placementScope = input as J0.g0_2
                val placeables = state as ArrayList<*>
                placementScope.d = true
                val size = placeables.size
                for (index in 0 until size) {
                    (placeables.get(index) as v.n_2).b(placementScope)
                }
                val otherSize = (dependency as Collection<*>).size
                for (index in 0 until otherSize) {
                    ((dependency as List<*>).get(index) as v.n_2).b(placementScope)
                }
                placementScope.d = false
                // Read only so that the state is observed.
                (owner as V.d0_2<*>).value
                Unit
            }
        }
    }
}
