/*
 * Gathers static helpers in the companion of SharedOps. They cover composable pieces of a ticket
 * dialog (top bar, cards, status chip, viewed tracking), remembered launchers and member
 * resolvers, coroutine context and continuation helpers, NaN-checked rounding, reflective
 * view-model creation, TLS session reading, emoji font provider lookup and lazily built vector
 * icons. Every composable helper follows one pattern: open a group on the GroupComposer, build a
 * dirty bit set from which arguments changed, then either skip or rebuild remembered slots. At the
 * end it hands a restart block holding the same arguments to the scope returned by
 * endRestartGroup. The icon builders share state only through the nullable cache fields, which
 * each fills on its first call.
 */
package support

import activity.HostActivity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.os.Build
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.v_2
import androidx.lifecycle.x_2
import app.quabedex.models.Contact
import app.quabedex.models.TixComment
import app.quabedex.models.TixDetail
import app.quabedex.services.TixUnread
import compat.PackageSignatures
import composables.ComposableLambdas
import continuations.BaseContinuation
import continuations.InterceptableContinuation
import contracts.ResultContract
import diagnostics.DiagnosticException
import diagnostics.TraceInfo
import dialogs.FullDialog
import effects.EventRestarts
import effects.ItemRestarts
import effects.LifecycleEffects
import effects.OwnerEffects
import emoji.Api28Signatures
import emoji.FontConfig
import emoji.FontLoader
import fonts.FontRequestSpec
import functions.MergedLambda
import futures.ListenerNode
import futures.ResolvableFuture
import futures.WaiterNode
import graphics.PackedColor
import graphics.SolidBrush
import i18n.Translations
import icons.PathStarts
import input.PointerInput
import java.io.IOException
import java.lang.reflect.Modifier
import java.security.cert.Certificate
import java.util.Collections
import java.util.UUID
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLSession
import kit.Cipher
import kit.PathCommands
import kit.SessionHandshake
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import launcher.LauncherHolder
import launcher.ManagedLauncher
import launcher.NewKey
import launcher.RegisterEffect
import launcher.RegistryOwners
import layout.LayoutScope
import layout.SizeModifiers
import layout.Spacers
import lifecyclecompose.LifecycleLocals
import material.Cards
import material.CommentContent
import material.HeaderContent
import material.Palette
import material.PaletteLocals
import material.Surfaces
import modifier.ModifierRoot
import parsing.Versions
import preconditions.Checks
import restarts.DialogRestart
import runtime.ComposeContext
import runtime.DisposableHolder
import runtime.Effects
import runtime.GroupComposer
import runtime.Slots
import runtime.ValueState
import saveable.SaveableMemory
import scaling.Scale
import shapes.CornerShapes
import suppliers.ListSupplier
import tickets.CardContent
import tickets.CardRestart
import tickets.DialogContent
import tickets.StatusLabel
import tickets.StatusRestart
import tickets.TicketLoad
import tickets.TopBarRestart
import tickets.UnreadDisposer
import tickets.ViewedEffect
import app.quabedex.pages.MemberLabel
import ui.MemberResolver
import ui.SpacerRestart
import ui.TouchHandler
import ui.ViewedLocals
import utils.Lists
import vectors.VectorBuilder
import vectors.VectorImage
import viewmodels.ContactStore
import viewmodels.TicketViewModel

abstract class SharedOps {

    /**
     * Abstract writes to WaiterNode fields; the subclass alone decides how each write is carried
     * out, and no method in the companion calls them.
     */
    abstract fun setNext(waiter: WaiterNode?, next: WaiterNode?)

    abstract fun setThread(waiter: WaiterNode?, thread: Thread?)

    /**
     * Each compare-and-set takes the expected and the replacement value for a field of the given
     * ResolvableFuture, and its Boolean result tells the caller whether the replacement was made.
     */
    abstract fun casListeners(future: ResolvableFuture, expect: ListenerNode?, update: ListenerNode?): Boolean

    abstract fun casValue(future: ResolvableFuture, expect: Any?, update: Any?): Boolean

    abstract fun casWaiters(future: ResolvableFuture, expect: WaiterNode?, update: WaiterNode?): Boolean

    abstract fun listFor(key: String, items: List<*>): List<*>

    companion object {
        // Like the other cache fields, this is null until the matching icon function first runs,
        // and after that it holds the built image, which is returned as is on every later call.
        @JvmField
        var firstCache: VectorImage? = null

        @JvmField
        var bluetoothCache: VectorImage? = null

        @JvmField
        var thirdCache: VectorImage? = null

        @JvmField
        var fourthCache: VectorImage? = null

        @JvmField
        var graphicEqCache: VectorImage? = null

        @JvmField
        var sixthCache: VectorImage? = null

        @JvmField
        var seventhCache: VectorImage? = null

        @JvmField
        var personRemoveCache: VectorImage? = null

        @JvmField
        var ninthCache: VectorImage? = null

        @JvmField
        var wifiCache: VectorImage? = null

        @JvmField
        var eleventhCache: VectorImage? = null

        // Picks the display name for a member id from the contact list, a nickname lookup and an
        // optional given name s; the returned flag is true only when s is the name used.
        @JvmStatic
        fun resolveMemberLabel(
            safeId: String,
            contacts: List<Contact>,
            memberNickname: (String) -> String? = { null },
            s: String? = null
        ): MemberLabel {
            // An empty id returns at once with a null name and false, before memberNickname is
            // ever called.
            if (safeId.length == 0) {
                return MemberLabel(safeId, null, false)
            }
            // The first contact with a matching safeId is the one used; later duplicates in the
            // list are ignored.
            val label = contacts.firstOrNull { it.safeId == safeId }
            val n = memberNickname(safeId)
            // Remark first, then the contact's nickname, then the member nickname
            val remark = label?.remark?.takeUnless { it.isBlank() }
                ?: label?.nickname?.takeUnless { it.isBlank() }
                ?: n?.takeUnless { it.isBlank() }
            if (remark != null) {
                return MemberLabel(safeId, remark, false)
            }
            // The given name is only shown for members that are otherwise unknown
            val fallback = if (s == null || label != null || n != null || s.isBlank() || s == safeId) null else s
            // Example: no contact has safeId "u1", memberNickname returns null and s is "Ann", so
            // the result is MemberLabel("u1", "Ann", true). If memberNickname had returned "  "
            // instead, n is not null, so s is refused and the name is null, even though the blank
            // nickname was skipped above.
            val isFallback = fallback != null
            return MemberLabel(safeId, fallback, isFallback)
        }

        // Combines an element with a context: if the context is empty, the element is returned
        // alone.
        @JvmStatic
        fun addContext(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext {
            if (context === EmptyCoroutineContext) {
                return element
            }
            // Otherwise every element of context is folded, starting from element, through
            // MergedLambda(24), and the combined result is whatever that lambda builds.
            @Suppress("UNCHECKED_CAST")
            return context.fold<CoroutineContext>(
                element,
                MergedLambda(24) as (CoroutineContext, CoroutineContext.Element) -> CoroutineContext
            )
        }

        // Returns a launcher that stays the same object across recompositions, while registration
        // with the activity's result registry is redone whenever the registry, key, contract or
        // current callback changes.
        @JvmStatic
        fun rememberResultLauncher(
            contract: ResultContract,
            onResult: Function1<*, *>,
            composerContext: ComposeContext,
            changed: Int
        ): ManagedLauncher {
            // composerContext must be a GroupComposer; any other type fails this cast with
            // ClassCastException.
            val composer = composerContext as GroupComposer
            composer.startReplaceableGroup(-1408504823)
            Effects.updatedState(contract, composer)
            val currentOnResult = Effects.updatedState(onResult, composer)
            // The key comes from rememberSaved with an empty input array, so no input can
            // invalidate it between recompositions.
            val key = SaveableMemory.rememberSaved(arrayOf<Any?>(), null, NewKey.instance, composer, 3072, 6) as String
            // A missing registry owner is an error, not a silent no-op; the owner must also be a
            // HostActivity, or the cast below throws.
            val owner = RegistryOwners.current(composer)
                ?: throw IllegalStateException("No ActivityResultRegistryOwner was provided via LocalActivityResultRegistryOwner")
            val activity = owner as HostActivity
            composer.startReplaceableGroup(-1672765924)
            var holderSlot = composer.rememberedValue()
            val empty = Slots.empty
            // The holder is created only when the slot is empty, so it survives recompositions and
            // the same object reaches both the launcher and RegisterEffect.
            if (holderSlot === empty) {
                holderSlot = LauncherHolder()
                composer.updateRememberedValue(holderSlot)
            }
            val holder = holderSlot as LauncherHolder
            composer.endGroup(false)
            composer.startReplaceableGroup(-1672765850)
            var launcherSlot = composer.rememberedValue()
            if (launcherSlot === empty) {
                // The launcher wraps the remembered holder and is created once, which is why the
                // method can return it unchanged on every pass.
                launcherSlot = ManagedLauncher(holder)
                composer.updateRememberedValue(launcherSlot)
            }
            val launcher = launcherSlot as ManagedLauncher
            composer.endGroup(false)
            composer.startReplaceableGroup(-1672765582)
            val holderChanged = composer.changed(holder)
            val registry = activity.resultRegistry
            // Non-short-circuit or is used, so every changed() call runs on every pass no matter
            // what earlier ones returned, and the set of compared values stays the same from pass
            // to pass.
            val effectInvalid = composer.changed(registry) or holderChanged or composer.changed(key) or
                composer.changed(contract) or composer.changed(currentOnResult)
            var effectSlot = composer.rememberedValue()
            // A new RegisterEffect is stored whenever any compared value differs or the slot is
            // still empty; otherwise the remembered one is reused.
            if (effectInvalid || effectSlot === empty) {
                val effect = RegisterEffect(holder, registry, key, contract, currentOnResult)
                composer.updateRememberedValue(effect)
                effectSlot = effect
            }
            val registerEffect = effectSlot as Function1<*, *>
            composer.endGroup(false)
            // Unlike the effect above, the DisposableHolder is rebuilt only on a registry, key or
            // contract change, not on a new holder or callback.
            val disposableInvalid = composer.changed(registry) or composer.changed(key) or composer.changed(contract)
            var disposableSlot = composer.rememberedValue()
            if (disposableInvalid || disposableSlot === empty) {
                disposableSlot = DisposableHolder(registerEffect)
                composer.updateRememberedValue(disposableSlot)
            }
            // Closes the outer replaceable group opened when the method began, after the three
            // inner groups have each been closed.
            composer.endGroup(false)
            return launcher
        }

        // Remembers a MemberResolver built from the current contact list and memberNickname,
        // rebuilding it when either one changes.
        @JvmStatic
        fun rememberMemberFilter(
            memberNickname: (String) -> String?,
            composerContext: ComposeContext,
            changed: Int
        ): MemberResolver {
            val composer = composerContext as GroupComposer
            composer.startReplaceGroup(1345817739)
            // The contacts come from ContactStore.shared, collected as state, so a new contact
            // list also counts as a change here.
            val contactsState = Effects.collectState(ContactStore.shared.contacts, composer, 0)
            val contacts = contactsState.value as List<*>
            composer.startReplaceGroup(-1633490746)
            val contactsChanged = composer.changed(contacts)
            // Traces: changed = 0 gives (0 xor 6) = 6 > 4, so memberNickname is compared; changed
            // = 4 gives (4 and 6) == 4, so the slot is invalid without comparing; changed = 2
            // gives neither, so only a contacts change forces a rebuild.
            val invalid = ((((changed and 0xe) xor 6) > 4 && composer.changed(memberNickname)) ||
                (changed and 6) == 4) or contactsChanged
            var slot = composer.rememberedValue()
            // Both the new-resolver path and the reuse path end the two groups in the same order,
            // inner first.
            if (invalid || slot === Slots.empty) {
                @Suppress("UNCHECKED_CAST")
                slot = MemberResolver(contactsState.value as List<Contact>, memberNickname)
                composer.updateRememberedValue(slot)
            }
            val resolver = slot as MemberResolver
            composer.endGroup(false)
            composer.endGroup(false)
            return resolver
        }

        // NaN is rejected up front; other values follow Math.round, rounding half up, so 2.5f
        // gives 3 and -2.5f gives -2, while values past the Int range, infinities included, clamp
        // to Int.MAX_VALUE or Int.MIN_VALUE.
        @JvmStatic
        fun roundToInt(value: Float): Int {
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            return Math.round(value)
        }

        // Same rule for Double: NaN throws, 2.5 gives 3, and results beyond the Long range clamp
        // to its bounds.
        @JvmStatic
        fun roundToLong(value: Double): Long {
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            return Math.round(value)
        }

        /** Adds a diagnostic exception to [error] unless one is already attached; failures are attached instead. */
        @JvmStatic
        fun attachDiagnostic(error: Throwable, traceProvider: () -> TraceInfo?): Boolean {
            // If any suppressed exception is already a DiagnosticException, the method returns
            // false before traceProvider is called, so calling it again on the same error adds
            // nothing.
            val suppressed = error.suppressedExceptions
            for (i in 0 until suppressed.size) {
                if (suppressed[i] is DiagnosticException) {
                    return false
                }
            }
            var attached = false
            val diagnostic: Throwable? = try {
                val info = traceProvider()
                if (info != null) {
                    val frames = info.frames
                    // With requiresLocation, at least one frame must have a non-null location;
                    // without it, any frame is enough. A null info or no qualifying frame leaves
                    // attached false, so nothing is added.
                    if (info.requiresLocation) {
                        for (i in 0 until frames.size) {
                            if (frames[i].location != null) {
                                attached = true
                                break
                            }
                        }
                    } else if (frames.isNotEmpty()) {
                        attached = true
                    }
                }
                if (attached) DiagnosticException(info!!) else null
            } catch (e: Throwable) {
                // A throw from traceProvider or from building the DiagnosticException becomes the
                // value that is attached; for example, a provider that throws at once leaves
                // attached false, so the method returns false although its exception is now
                // suppressed on error.
                e
            }
            if (diagnostic != null) {
                error.addSuppressed(diagnostic)
            }
            // True means a DiagnosticException built from the trace info was created for
            // attaching.
            return attached
        }

        // Runs block with receiver and a continuation wrapped around completion, so block never
        // receives completion directly.
        @JvmStatic
        fun invokeWithContinuation(
            block: (Any?, Continuation<Any?>) -> Any?,
            receiver: Any?,
            completion: Continuation<Any?>
        ): Any? {
            // An empty completion context picks RestrictedWrapper; any other context picks
            // ContextWrapper, which is handed that context.
            val context = completion.context
            val wrapper: BaseContinuation =
                if (context === EmptyCoroutineContext) wrappers.RestrictedWrapper(completion)
                else wrappers.ContextWrapper(completion, context)
            return block(receiver, wrapper)
        }

        // Returns a new Scale of 1 on both axes on every call.
        @JvmStatic
        fun unitScale(): Scale {
            return Scale(1.0f, 1.0f)
        }

        // Runs onEvent each time the owner's lifecycle emits event, for as long as this call stays
        // in composition.
        @JvmStatic
        fun lifecycleEventEffect(
            event: Lifecycle.Event,
            lifecycleOwner: v_2?,
            onEvent: () -> Unit,
            composerContext: ComposeContext,
            changed: Int
        ) {
            var owner = lifecycleOwner
            val composer = composerContext as GroupComposer
            composer.startRestartGroup(-709389590)
            // Bit 0x10 is always set, and onEvent adds 256 if changed or 128 if not. With changed
            // = 0 and onEvent unchanged, dirty is 144, and 144 and 0x93 is 144, not 146, so the
            // second shouldExecute argument is true.
            val dirty = changed or 0x10 or (if (composer.changedInstance(onEvent)) 256 else 128)
            if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
                composer.startDefaults()
                // When bit 1 of changed is set and defaults are still valid, owner keeps the
                // passed lifecycleOwner; otherwise it is always replaced by the owner from
                // LifecycleLocals, even when one was passed.
                if ((changed and 1) != 0 && !composer.defaultsInvalid()) {
                    composer.skipToGroupEnd()
                } else {
                    owner = composer.consume(LifecycleLocals.owner) as v_2
                }
                composer.endDefaults()
                // This check runs only when the group executes, so a skipped pass does not reach
                // it.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    throw IllegalArgumentException("LifecycleEventEffect cannot be used to listen for Lifecycle.Event.ON_DESTROY, since Compose disposes of the composition before ON_DESTROY observers are invoked.")
                }
                // Wrapping onEvent in updated state lets the remembered OwnerEffects reach the
                // latest callback without being rebuilt each time the lambda instance changes.
                val currentOnEvent = Effects.updatedState(onEvent, composer)
                val invalid = composer.changed(currentOnEvent) or composer.changedInstance(owner)
                var slot = composer.rememberedValue()
                if (invalid || slot === Slots.empty) {
                    slot = OwnerEffects(owner, event, currentOnEvent, 7)
                    composer.updateRememberedValue(slot)
                }
                // The disposable effect is keyed on owner, so a different owner tears down the old
                // effect and sets up the remembered one against the new owner.
                Effects.disposableEffect(owner, slot as Function1<*, *>, composer)
            } else {
                composer.skipToGroupEnd()
            }
            // The restart block gets the owner resolved in this pass, not the original
            // lifecycleOwner argument.
            val finalOwner = owner
            val scope = composer.endRestartGroup()
            if (scope != null) {
                scope.block = EventRestarts(event, finalOwner, onEvent, changed, 2)
            }
        }

        // Emits a spacer sized by the scope's modifier, with pointer input keyed on Unit and
        // handled by TouchHandler.instance.
        @JvmStatic
        fun inputSpacer(scope: LayoutScope, composerContext: ComposeContext, changed: Int) {
            val composer = composerContext as GroupComposer
            composer.startRestartGroup(1418415546)
            // Trace: changed = 0 with an unchanged scope gives dirty = 2, and 2 and 3 equals 2, so
            // the body is skipped while the composer is skipping.
            val dirty = if ((changed and 6) == 0) (if (composer.changed(scope)) 4 else 2) or changed else changed
            if ((dirty and 3) == 2 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val modifier = scope.scopeModifier()
                Spacers.spacer(PointerInput.pointerInput(modifier, Unit, TouchHandler.instance), composer, 0)
            }
            val restartScope = composer.endRestartGroup()
            if (restartScope != null) {
                restartScope.block = SpacerRestart(changed, 0, scope)
            }
        }

        // Shows a full dialog for one ticket. Around it, it runs three keyed effects (view
        // tracking, a lifecycle observer and the ticket load) and one disposable effect keyed on
        // Unit that builds an UnreadDisposer.
        @JvmStatic
        fun ticketDetailDialog(
            ticketId: String,
            onDismiss: () -> Unit,
            uuid: UUID,
            viewModel: TicketViewModel,
            composerContext: ComposeContext,
            changed: Int
        ) {
            val composer = composerContext as GroupComposer
            composer.startRestartGroup(1103417962)
            // Each argument adds a pair of bits only when the caller's changed value leaves that
            // pair empty: ticketId adds 4 or 2, onDismiss 32 or 16, uuid 256 or 128, viewModel
            // 2048 or 1024.
            var dirty = if ((changed and 6) == 0) (if (composer.changed(ticketId)) 4 else 2) or changed else changed
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composer.changedInstance(onDismiss)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composer.changedInstance(uuid)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (composer.changedInstance(viewModel)) 2048 else 1024)
            }
            // With all four arguments unchanged, the bits sum to 2+16+128+1024 = 1170, which is
            // what dirty and 0x493 must equal for the body to be skipped.
            if ((dirty and 0x493) == 1170 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                composer.startDefaults()
                // Even when the defaults step is skipped, the body below still runs.
                if ((changed and 1) != 0 && !composer.defaultsInvalid()) {
                    composer.skipToGroupEnd()
                }
                composer.endDefaults()
                // Five view-model flows are collected as state, so a new value on any of them
                // recomposes this dialog.
                val detailState = Effects.collectState(viewModel.detailState, composer, 0)
                val commentsState = Effects.collectState(viewModel.commentsState, composer, 0)
                val sendingState = Effects.collectState(viewModel.sendingState, composer, 0)
                val errorState = Effects.collectState(viewModel.errorState, composer, 0)
                val replyState = Effects.collectState(viewModel.replyState, composer, 0)
                val lifecycle = (composer.consume(LifecycleLocals.owner) as v_2).g()
                // Whether viewing is suppressed comes from ViewedLocals, not from an argument, so
                // a provider above this call decides it.
                val suppressViewed = composer.consume(ViewedLocals.suppressViewed) as Boolean
                // Detail and suppression are wrapped in updated state, so the remembered effects
                // read the latest values instead of the ones captured when they were built.
                val currentDetail = Effects.updatedState(detailState.value as TixDetail?, composer)
                val currentSuppressViewed = Effects.updatedState(suppressViewed, composer)
                val detail = detailState.value as TixDetail?
                composer.startReplaceGroup(-1224400529)
                val stateChanged = composer.changed(currentSuppressViewed) or composer.changedInstance(lifecycle) or
                    composer.changed(currentDetail)
                // idBits is 4 exactly when the ticketId pair of dirty holds 4, for example when
                // composer.changed(ticketId) reported a change and the caller passed no bits for
                // it.
                val idBits = dirty and 0xe
                val viewedInvalid = stateChanged or (idBits == 4) or composer.changedInstance(viewModel)
                var viewedSlot = composer.rememberedValue()
                val empty = Slots.empty
                // ViewedEffect is rebuilt when the wrapped states, the lifecycle instance, the
                // ticket id or the view model change; otherwise the remembered one is reused.
                if (viewedInvalid || viewedSlot === empty) {
                    viewedSlot = ViewedEffect(lifecycle, currentSuppressViewed, currentDetail, ticketId, viewModel, null)
                    composer.updateRememberedValue(viewedSlot)
                }
                composer.endGroup(false)
                // Keyed on detail and suppressViewed, so a new detail or a change in suppression
                // restarts the viewed effect.
                Effects.launchedEffect(detail, suppressViewed, viewedSlot as Function2<*, *, *>, composer)
                composer.startReplaceGroup(-1224400529)
                val observerInvalid = composer.changed(currentSuppressViewed) or composer.changedInstance(lifecycle) or
                    composer.changed(currentDetail) or (idBits == 4) or composer.changedInstance(viewModel)
                var observerSlot = composer.rememberedValue()
                if (observerInvalid || observerSlot === empty) {
                    // LifecycleEffects gets the same inputs as ViewedEffect and uses the same
                    // invalidation test, so both stay in step.
                    observerSlot = LifecycleEffects(lifecycle, currentSuppressViewed, currentDetail, ticketId, viewModel, 4)
                    composer.updateRememberedValue(observerSlot)
                }
                composer.endGroup(false)
                Effects.disposableEffect(lifecycle, observerSlot as Function1<*, *>, composer)
                composer.startReplaceGroup(-1633490746)
                // The load is rebuilt only for a new view model or ticket id.
                val loadInvalid = composer.changedInstance(viewModel) or (idBits == 4)
                var loadSlot = composer.rememberedValue()
                if (loadInvalid || loadSlot === empty) {
                    loadSlot = TicketLoad(viewModel, ticketId, null)
                    composer.updateRememberedValue(loadSlot)
                }
                composer.endGroup(false)
                // Shifting by 3 moves the onDismiss pair (16/32) into the low pair (2/4): if
                // onDismiss changed, dirty holds 32, 32 shr 3 is 4, and 4 and 0xe gives 4.
                val dialogFlags = dirty shr 3
                // Keyed on both ticketId and uuid, so a new uuid reloads even when the ticket id
                // is the same.
                Effects.launchedEffect(ticketId, uuid, loadSlot as Function2<*, *, *>, composer)
                composer.startReplaceGroup(5004770)
                val disposeInvalid = composer.changedInstance(viewModel)
                var disposeSlot = composer.rememberedValue()
                if (disposeInvalid || disposeSlot === empty) {
                    disposeSlot = UnreadDisposer(viewModel, 0)
                    composer.updateRememberedValue(disposeSlot)
                }
                composer.endGroup(false)
                // The key Unit never changes, so only a rebuilt UnreadDisposer, which happens
                // after a view-model change, affects this effect.
                Effects.disposableEffect(Unit, disposeSlot as Function1<*, *>, composer)
                // The dialog body gets every collected state and the ticket id, so reading or
                // sending inside it works through the same view model.
                FullDialog.show(
                    onDismiss,
                    ComposableLambdas.rememberLambda(
                        36964266,
                        DialogContent(onDismiss, errorState, viewModel, detailState, ticketId, replyState, sendingState, commentsState, 1),
                        composer
                    ),
                    composer,
                    (dialogFlags and 0xe) or 0x30
                )
            }
            val restartScope = composer.endRestartGroup()
            if (restartScope != null) {
                // The restart block repeats the original arguments and changed, so a restarted
                // pass behaves like a fresh call.
                restartScope.block = DialogRestart(ticketId, onDismiss, uuid, viewModel, changed, 8)
            }
        }

        /** Marks the shown ticket as read while the screen is resumed and viewing is not suppressed. */
        @JvmStatic
        fun markViewed(
            lifecycle: x_2,
            suppressViewedState: ValueState,
            detailState: ValueState,
            ticketId: String,
            viewModel: TicketViewModel
        ) {
            // Nothing happens when suppression is on or lifecycle.d is below RESUMED.
            if (!(suppressViewedState.value as Boolean) && lifecycle.d >= Lifecycle.State.RESUMED) {
                var detail = detailState.value as TixDetail?
                if (detail != null) {
                    // A detail loaded for another ticket is dropped, so a stale detail never marks
                    // the current ticket as read.
                    if (detail.uuid != ticketId) {
                        detail = null
                    }
                    // The detail must also equal the view model's shownDetail, so only the detail
                    // that is actually displayed counts.
                    if (detail != null && viewModel.shownDetail.value == detail) {
                        // With no unreadTicket nothing is sent; otherwise unreadService() must be
                        // a TixUnread, or the cast throws.
                        val ticket = viewModel.unreadTicket
                        if (ticket != null) {
                            (viewModel.unreadService() as TixUnread).viewed(ticket, detail)
                        }
                    }
                }
            }
        }

        // Emits a full-width surface whose header content gets the title, both callbacks and the
        // two flags.
        @JvmStatic
        fun ticketTopBar(
            title: String,
            onSelect: Function1<*, *>,
            onBack: () -> Unit,
            actionsEnabled: Boolean,
            inProgress: Boolean,
            composerContext: ComposeContext,
            changed: Int
        ) {
            val composer = composerContext as GroupComposer
            composer.startRestartGroup(-2003825574)
            // Every argument is compared on every pass. When all are unchanged and changed is 0,
            // the bits sum to 2+16+128+1024+8192 = 9362, and masking with 0x2493 keeps 9362, so
            // the body is skipped while the composer is skipping.
            if (((changed or (if (composer.changed(title)) 4 else 2) or
                    (if (composer.changedInstance(onSelect)) 32 else 16) or
                    (if (composer.changedInstance(onBack)) 256 else 128) or
                    (if (composer.changedFlag(actionsEnabled)) 2048 else 1024) or
                    (if (composer.changedFlag(inProgress)) 16384 else 8192)) and 0x2493) == 9362 &&
                composer.isSkipping()
            ) {
                composer.skipToGroupEnd()
            } else {
                Surfaces.surface(
                    SizeModifiers.fillWidth(ModifierRoot.instance, 1.0f), null, 0L, 0L, 3.0f, 0.0f, null,
                    ComposableLambdas.rememberLambda(
                        -1930019019,
                        HeaderContent(inProgress, actionsEnabled, title, onSelect, onBack, 3),
                        composer
                    ),
                    composer, 12607494, 110
                )
            }
            val restartScope = composer.endRestartGroup()
            if (restartScope != null) {
                // The restart block holds the same five arguments and changed.
                restartScope.block = TopBarRestart(title, onSelect, onBack, actionsEnabled, inProgress, changed)
            }
        }

        // Draws one comment as a full-width card whose color depends on who wrote it.
        @JvmStatic
        fun commentCard(comment: TixComment, composerContext: ComposeContext, changed: Int) {
            val composer = composerContext as GroupComposer
            composer.startRestartGroup(534876827)
            if ((((if (composer.changed(comment)) 4 else 2) or changed) and 3) == 2 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // The match is exact and case-sensitive, so only the string "admin" gets the
                // accent color.
                val fromAdmin = comment.authorType == "admin"
                val modifier = SizeModifiers.fillWidth(ModifierRoot.instance, 1.0f)
                val color: Long
                // Each branch reads the palette inside its own group with a distinct key, so the
                // admin and non-admin paths never share group slots.
                if (fromAdmin) {
                    composer.startReplaceGroup(-1379435605)
                    color = (composer.consume(PaletteLocals.palette) as Palette).accentColor
                    composer.endGroup(false)
                } else {
                    composer.startReplaceGroup(-1379433182)
                    color = (composer.consume(PaletteLocals.palette) as Palette).surfaceColor
                    composer.endGroup(false)
                }
                Cards.card(
                    modifier, null, Cards.colorsFor(color, composer, 0), null, null,
                    ComposableLambdas.rememberLambda(941552233, CommentContent(comment, fromAdmin, 2), composer),
                    composer, 196614, 26
                )
            }
            val restartScope = composer.endRestartGroup()
            if (restartScope != null) {
                // The restart block carries changed and the comment, so the card can be redrawn
                // alone.
                restartScope.block = ItemRestarts(changed, 25, comment)
            }
        }

        // Maps a status string to a color and a label, then draws the label on a rounded surface
        // tinted with that color.
        @JvmStatic
        fun statusChip(status: String, composerContext: ComposeContext, changed: Int) {
            val composer = composerContext as GroupComposer
            composer.startRestartGroup(-1876639063)
            if ((((if (composer.changed(status)) 4 else 2) or changed) and 3) == 2 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                val colorAndLabel: Pair<PackedColor, String>
                // The four known statuses get translated labels; "resolved" and "replied" share
                // the success color but keep separate labels.
                when (status) {
                    "closed" -> {
                        composer.startReplaceGroup(436135417)
                        val color = (composer.consume(PaletteLocals.palette) as Palette).neutralColor
                        colorAndLabel = Pair(PackedColor(color), Translations.translate("Closed", composer))
                        composer.endGroup(false)
                    }
                    "pending" -> {
                        composer.startReplaceGroup(436128539)
                        val color = (composer.consume(PaletteLocals.palette) as Palette).warningColor
                        colorAndLabel = Pair(PackedColor(color), Translations.translate("Pending", composer))
                        composer.endGroup(false)
                    }
                    "resolved" -> {
                        composer.startReplaceGroup(436130875)
                        val color = (composer.consume(PaletteLocals.palette) as Palette).successColor
                        colorAndLabel = Pair(PackedColor(color), Translations.translate("Resolved", composer))
                        composer.endGroup(false)
                    }
                    "replied" -> {
                        composer.startReplaceGroup(436133178)
                        val color = (composer.consume(PaletteLocals.palette) as Palette).successColor
                        colorAndLabel = Pair(PackedColor(color), Translations.translate("Replied", composer))
                        composer.endGroup(false)
                    }
                    else -> {
                        // Any other status, the empty string included, is shown as is with the
                        // neutral color and no translation.
                        composer.startReplaceGroup(436137492)
                        val color = (composer.consume(PaletteLocals.palette) as Palette).neutralColor
                        colorAndLabel = Pair(PackedColor(color), status)
                        composer.endGroup(false)
                    }
                }
                val color = colorAndLabel.first.value
                val label = colorAndLabel.second
                // The background is the status color at alpha 0.1, so the chip fill stays faint
                // while the label keeps the full color.
                val background = PackedColor.withAlpha(0.1f, color)
                // The surface uses a rounded shape of 4.
                Surfaces.surface(
                    null, CornerShapes.rounded(4), background, 0L, 0.0f, 0.0f, null,
                    ComposableLambdas.rememberLambda(1888798468, StatusLabel(color, 0, label), composer),
                    composer, 12582912, 121
                )
            }
            val restartScope = composer.endRestartGroup()
            if (restartScope != null) {
                restartScope.block = StatusRestart(status, changed, 1)
            }
        }

        // Full-width card for the ticket summary, colored with the palette's cardColor.
        @JvmStatic
        fun ticketSummaryCard(detail: TixDetail, composerContext: ComposeContext, changed: Int) {
            val composer = composerContext as GroupComposer
            composer.startRestartGroup(783210592)
            if ((((if (composer.changedInstance(detail)) 4 else 2) or changed) and 3) == 2 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                // Passes CardContent with variant 3; the body card uses 4 with the same detail.
                Cards.card(
                    SizeModifiers.fillWidth(ModifierRoot.instance, 1.0f), null,
                    Cards.colorsFor((composer.consume(PaletteLocals.palette) as Palette).cardColor, composer, 0),
                    null, null,
                    ComposableLambdas.rememberLambda(1189885998, CardContent(detail, 3), composer),
                    composer, 196614, 26
                )
            }
            val restartScope = composer.endRestartGroup()
            if (restartScope != null) {
                restartScope.block = CardRestart(detail, changed, 1)
            }
        }

        // Same layout as the summary card, but with null colors, so no palette color is read here.
        @JvmStatic
        fun ticketBodyCard(detail: TixDetail, composerContext: ComposeContext, changed: Int) {
            val composer = composerContext as GroupComposer
            composer.startRestartGroup(-1899217496)
            if ((((if (composer.changedInstance(detail)) 4 else 2) or changed) and 3) == 2 && composer.isSkipping()) {
                composer.skipToGroupEnd()
            } else {
                Cards.card(
                    SizeModifiers.fillWidth(ModifierRoot.instance, 1.0f), null, null, null, null,
                    ComposableLambdas.rememberLambda(-1331909606, CardContent(detail, 4), composer),
                    composer, 196614, 30
                )
            }
            val restartScope = composer.endRestartGroup()
            if (restartScope != null) {
                restartScope.block = CardRestart(detail, changed, 0)
            }
        }

        // Finds an emoji font provider and builds a FontConfig for it, returning null when none
        // qualifies or its package cannot be read.
        @JvmStatic
        fun emojiFontConfig(context: Context): FontConfig? {
            // The signature reader is picked by SDK level, Api28Signatures from 28 up.
            val signatureReader: PackageSignatures =
                if (Build.VERSION.SDK_INT >= 28) Api28Signatures(1) else PackageSignatures(1)
            val packageManager = context.packageManager
            // A package manager is required before any provider query.
            Checks.requireNonNull(packageManager, "Package manager required to locate emoji font provider")
            val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
            // Only a provider from a system app is trusted
            var provider: ProviderInfo? = null
            // Providers are checked in the order the package manager returns them, and the first
            // whose applicationInfo flags include bit 1 (FLAG_SYSTEM) is taken.
            for (resolveInfo in packageManager.queryIntentContentProviders(intent, 0)) {
                val info = resolveInfo.providerInfo ?: continue
                val applicationInfo = info.applicationInfo
                if (applicationInfo != null && (applicationInfo.flags and 1) == 1) {
                    provider = info
                    break
                }
            }
            // The provider's authority and package name go into the request together with that
            // package's signatures as byte arrays.
            val spec: FontRequestSpec? = if (provider != null) {
                try {
                    val authority = provider.authority
                    val packageName = provider.packageName
                    val signatures = signatureReader.signatures(packageManager, packageName)
                    val certificates = ArrayList<ByteArray>()
                    for (signature in signatures) {
                        certificates.add(signature.toByteArray())
                    }
                    // The certificate list is wrapped as the only entry of a singleton list, so it
                    // forms a single certificate set.
                    FontRequestSpec(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(certificates))
                } catch (e: PackageManager.NameNotFoundException) {
                    // A package that cannot be found is logged through Log.wtf and turns into a
                    // null config, not a thrown error.
                    Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                    null
                }
            } else {
                null
            }
            // A config is built only from a complete spec.
            return if (spec != null) FontConfig(FontLoader(context, spec)) else null
        }

        // Builds a continuation for block without interception. A BaseContinuation block builds
        // its own through create; any other block is wrapped.
        @JvmStatic
        fun createUnintercepted(
            receiver: Continuation<*>,
            completion: Continuation<*>,
            block: Function2<*, *, *>
        ): Continuation<*> {
            if (block is BaseContinuation) {
                return block.create(receiver, completion)
            }
            val context = completion.context
            // An empty completion context gives RestrictedStarter; otherwise ContextStarter also
            // gets the context.
            if (context === EmptyCoroutineContext) {
                return wrappers.RestrictedStarter(completion, receiver, block)
            }
            return wrappers.ContextStarter(completion, context, block, receiver)
        }

        // Creates a view model through its no-argument constructor, turning every failure into
        // RuntimeException with the class in the message.
        @JvmStatic
        fun createViewModel(modelClass: Class<*>): ViewModel {
            val declaredConstructor = try {
                modelClass.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }
            // A constructor that exists but is not public is rejected before any call.
            if (!Modifier.isPublic(declaredConstructor.modifiers)) {
                throw RuntimeException("Cannot create an instance of $modelClass")
            }
            // InstantiationException and IllegalAccessException are wrapped with the cause kept.
            try {
                return declaredConstructor.newInstance() as ViewModel
            } catch (e: InstantiationException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Cannot create an instance of $modelClass", e)
            }
        }

        // Reads the TLS version, cipher suite and certificates of an established session into a
        // SessionHandshake.
        @JvmStatic
        @Throws(IOException::class)
        fun handshakeOf(session: SSLSession): SessionHandshake {
            val none = emptyList<Certificate>()
            // A null cipher suite throws IllegalStateException; the two NULL suites below throw
            // IOException instead.
            val cipherSuite = session.cipherSuite ?: throw IllegalStateException("cipherSuite == null")
            if (cipherSuite == "TLS_NULL_WITH_NULL_NULL" || cipherSuite == "SSL_NULL_WITH_NULL_NULL") {
                throw IOException("cipherSuite == $cipherSuite")
            }
            // The suite name is looked up in Cipher.registry.
            val cipher = Cipher.registry.forName(cipherSuite)
            val protocol = session.protocol ?: throw IllegalStateException("tlsVersion == null")
            // A protocol of "NONE" is refused just like a NULL cipher suite.
            if ("NONE" == protocol) {
                throw IOException("tlsVersion == NONE")
            }
            val tlsVersion = Versions.fromName(protocol)
            // An unverified peer gives an empty list instead of an error, and a null array does
            // the same.
            val peerCertificates: List<Certificate> = try {
                val certificates: Array<Certificate>? = session.peerCertificates
                if (certificates != null) Lists.immutableOf(*certificates) else none
            } catch (e: SSLPeerUnverifiedException) {
                none
            }
            // Local certificates may be null as well, which also gives the shared empty list.
            val localCertificates: Array<Certificate>? = session.localCertificates
            // Peer certificates go in through ListSupplier, while local ones go in as a list.
            return SessionHandshake(
                tlsVersion,
                cipher,
                if (localCertificates != null) Lists.immutableOf(*localCertificates) else none,
                ListSupplier(2, peerCertificates)
            )
        }

        // Returns element only when its key equals key, else null.
        @JvmStatic
        fun matchElement(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext.Element? {
            if (element.key == key) {
                return element
            }
            return null
        }

        // Builds the "Filled.Bluetooth" icon on a 24 by 24 grid once and caches it in
        // bluetoothCache.
        @JvmStatic
        fun bluetoothIcon(): VectorImage {
            val cached = bluetoothCache
            if (cached != null) {
                return cached
            }
            // The four 24 values give the size and grid that all path points below are measured
            // in.
            val builder = VectorBuilder("Filled.Bluetooth", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidBrush(PackedColor.black)
            // The first subpath outlines the rune: a spine from (11,2) to (11,22) with arms out to
            // (5,6.41) and (5,17.59).
            val path = PathCommands(1)
            path.moveTo(17.71f, 7.71f)
            path.lineTo(12.0f, 2.0f)
            path.horizontalLineBy(-1.0f)
            path.verticalLineBy(7.59f)
            path.lineTo(6.41f, 5.0f)
            path.lineTo(5.0f, 6.41f)
            path.lineTo(10.59f, 12.0f)
            path.lineTo(5.0f, 17.59f)
            path.lineTo(6.41f, 19.0f)
            path.lineTo(11.0f, 14.41f)
            path.lineTo(11.0f, 22.0f)
            path.horizontalLineBy(1.0f)
            path.lineBy(5.71f, -5.71f)
            path.lineBy(-4.3f, -4.29f)
            path.lineBy(4.3f, -4.29f)
            path.close()
            // This subpath and the next are the upper and lower triangles against the spine, from
            // (13,5.83) to (13,9.59) and from (13,14.41) to (13,18.17).
            path.moveTo(13.0f, 5.83f)
            path.lineBy(1.88f, 1.88f)
            path.lineTo(13.0f, 9.59f)
            path.lineTo(13.0f, 5.83f)
            path.close()
            path.moveTo(14.88f, 16.29f)
            path.lineTo(13.0f, 18.17f)
            path.verticalLineBy(-3.76f)
            path.lineBy(1.88f, 1.88f)
            path.close()
            // All three subpaths go in as one path with a black fill.
            VectorBuilder.addPath(builder, path.nodes, 0, fill)
            val icon = builder.build()
            // Stored before returning, so later calls skip the build.
            bluetoothCache = icon
            return icon
        }

        // Builds the "Filled.GraphicEq" icon once and caches it in graphicEqCache.
        @JvmStatic
        fun graphicEqIcon(): VectorImage {
            val cached = graphicEqCache
            if (cached != null) {
                return cached
            }
            val builder = VectorBuilder("Filled.GraphicEq", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidBrush(PackedColor.black)
            val path = PathCommands(1)
            // Five bars, each 2 wide, centered on y = 12: x 3 to 5 spans 4 high, x 7 to 9 spans
            // 12, x 11 to 13 spans 20, x 15 to 17 spans 12 and x 19 to 21 spans 4.
            path.moveTo(7.0f, 18.0f)
            path.horizontalLineBy(2.0f)
            path.lineTo(9.0f, 6.0f)
            path.lineTo(7.0f, 6.0f)
            path.verticalLineBy(12.0f)
            path.close()
            path.moveTo(11.0f, 22.0f)
            path.horizontalLineBy(2.0f)
            path.lineTo(13.0f, 2.0f)
            path.horizontalLineBy(-2.0f)
            path.verticalLineBy(20.0f)
            path.close()
            path.moveTo(3.0f, 14.0f)
            path.horizontalLineBy(2.0f)
            path.verticalLineBy(-4.0f)
            path.lineTo(3.0f, 10.0f)
            path.verticalLineBy(4.0f)
            path.close()
            path.moveTo(15.0f, 18.0f)
            path.horizontalLineBy(2.0f)
            path.lineTo(17.0f, 6.0f)
            path.horizontalLineBy(-2.0f)
            path.verticalLineBy(12.0f)
            path.close()
            path.moveTo(19.0f, 10.0f)
            path.verticalLineBy(4.0f)
            path.horizontalLineBy(2.0f)
            path.verticalLineBy(-4.0f)
            path.horizontalLineBy(-2.0f)
            path.close()
            // All bars share one path and one black fill, so they form a single shape.
            VectorBuilder.addPath(builder, path.nodes, 0, fill)
            val icon = builder.build()
            graphicEqCache = icon
            return icon
        }

        // Builds the "Filled.PersonRemove" icon once and caches it in personRemoveCache.
        @JvmStatic
        fun personRemoveIcon(): VectorImage {
            val cached = personRemoveCache
            if (cached != null) {
                return cached
            }
            val builder = VectorBuilder("Filled.PersonRemove", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidBrush(PackedColor.black)
            // The head is a circle of radius 4 around (10,8), drawn with one cubic and three
            // smooth curves.
            val path = PathStarts.startAt(14.0f, 8.0f)
            path.curveBy(0.0f, -2.21f, -1.79f, -4.0f, -4.0f, -4.0f)
            path.smoothCurveTo(6.0f, 5.79f, 6.0f, 8.0f)
            path.smoothCurveBy(1.79f, 4.0f, 4.0f, 4.0f)
            path.smoothCurveTo(14.0f, 10.21f, 14.0f, 8.0f)
            path.close()
            // The minus sign is a rectangle from x 17 to 23 and y 10 to 12.
            path.moveTo(17.0f, 10.0f)
            path.verticalLineBy(2.0f)
            path.horizontalLineBy(6.0f)
            path.verticalLineBy(-2.0f)
            path.horizontalLineTo(17.0f)
            path.close()
            // The body runs from x 2 to 18 at its base, y 18 to 20, curving up to y 14.
            path.moveTo(2.0f, 18.0f)
            path.verticalLineBy(2.0f)
            path.horizontalLineBy(16.0f)
            path.verticalLineBy(-2.0f)
            path.curveBy(0.0f, -2.66f, -5.33f, -4.0f, -8.0f, -4.0f)
            path.smoothCurveTo(2.0f, 15.34f, 2.0f, 18.0f)
            path.close()
            VectorBuilder.addPath(builder, path.nodes, 0, fill)
            val icon = builder.build()
            personRemoveCache = icon
            return icon
        }

        // Builds the "Filled.Wifi" icon once and caches it in wifiCache.
        @JvmStatic
        fun wifiIcon(): VectorImage {
            val cached = wifiCache
            if (cached != null) {
                return cached
            }
            val builder = VectorBuilder("Filled.Wifi", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
            val fill = SolidBrush(PackedColor.black)
            val path = PathCommands(1)
            // The outer band runs from (1,9) to (23,9), bowing upward, and its inner edge passes
            // through (3,11) and (21,11).
            path.moveTo(1.0f, 9.0f)
            path.lineBy(2.0f, 2.0f)
            path.curveBy(4.97f, -4.97f, 13.03f, -4.97f, 18.0f, 0.0f)
            path.lineBy(2.0f, -2.0f)
            path.curveTo(16.93f, 2.93f, 7.08f, 2.93f, 1.0f, 9.0f)
            path.close()
            // The wedge ends in a point at (12,20), with its top edge between (9,17) and (15,17).
            path.moveTo(9.0f, 17.0f)
            path.lineBy(3.0f, 3.0f)
            path.lineBy(3.0f, -3.0f)
            path.curveBy(-1.65f, -1.66f, -4.34f, -1.66f, -6.0f, 0.0f)
            path.close()
            // The middle band runs between (5,13) and (19,13), above the wedge.
            path.moveTo(5.0f, 13.0f)
            path.lineBy(2.0f, 2.0f)
            path.curveBy(2.76f, -2.76f, 7.24f, -2.76f, 10.0f, 0.0f)
            path.lineBy(2.0f, -2.0f)
            path.curveTo(15.14f, 9.14f, 8.87f, 9.14f, 5.0f, 13.0f)
            path.close()
            VectorBuilder.addPath(builder, path.nodes, 0, fill)
            val icon = builder.build()
            wifiCache = icon
            return icon
        }

        // Mixes the high 32 bits into the low ones. For 4294967298, value ushr 32 is 1, the xor is
        // 4294967299, and toInt keeps the low bits, 3. For -1L the result is 0.
        @JvmStatic
        fun hashLong(value: Long): Int {
            return (value xor (value ushr 32)).toInt()
        }

        // Returns the intercepted continuation when one exists; otherwise, or for a continuation
        // that is not interceptable, it returns the argument itself.
        @JvmStatic
        fun interceptedOrSelf(continuation: Continuation<*>): Continuation<*> {
            val interceptable = continuation as? InterceptableContinuation
            if (interceptable != null) {
                val intercepted = interceptable.intercepted()
                if (intercepted != null) {
                    return intercepted
                }
            }
            return continuation
        }

        // Returns the empty context when element has key, and element unchanged otherwise.
        @JvmStatic
        fun getContextElement(element: CoroutineContext.Element, key: CoroutineContext.Key<*>): CoroutineContext {
            return if (element.key == key) EmptyCoroutineContext else element
        }
    }
}
