/*
 * Packs many small UI callbacks into one no-argument function that picks its behaviour from an
 * integer kind. Each branch casts the stored values to the types it needs and then acts on them:
 * it may launch a coroutine job, update Compose state, call a view model or session manager, or
 * build and return a helper object. Most branches return Unit. Kinds 1 and 21 return a Boolean,
 * and the rest return whatever they build or compute. A kind paired with the wrong values fails
 * only when invoke runs, with a ClassCastException.
 */
package app.quabedex.callbacks

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import app.quabedex.board.BoardActiveSession
import app.quabedex.models.Contact
import app.quabedex.models.Page
import app.quabedex.models.PageDelivery
import app.quabedex.models.PendingContact
import app.quabedex.ptt.PttActiveSession
import app.quabedex.ptt.PttIncomingCall
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.roster.ApplyConsentJob
import app.quabedex.roster.ApplyOutcomeJob
import app.quabedex.ui.BoardSessionOpener
import app.quabedex.ui.DeliveryModeState
import app.quabedex.ui.PttSessionOpener
import app.quabedex.ui.UpdateCheckJob
import app.quabedex.ui.UpdateInstaller
import app.quabedex.screens.setCommunicationBlocked
import app.quabedex.screens.setReloadCount
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.services.AuthSession
import app.quabedex.services.GroupPageActions
import app.quabedex.services.LoginTicket
import app.quabedex.services.PageReadFailure
import app.quabedex.services.UpdateInfo
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.FeedbackViewModel
import app.quabedex.contacts.GroupRosterViewModel
import app.quabedex.contacts.QuickPageSnapshot
import bringintoview.BringIntoViewNode
import changes.ChangeList
import changes.TraceContext
import errors.Errors
import geometry.Rect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import layout.NodeCoordinator
import lazylayout.NearestRangeKeyIndexMap
import lazylayout.NearestRangeState
import lazylist.LazyItemScopeImpl
import lazylist.LazyListIntervalContent
import lazylist.LazyListItemProviderImpl
import lazylist.LazyListState
import material.ExpandSheetJob
import material.OverlayState
import material.SheetState
import material.SheetValue
import overlay.HideOverlayJob
import pipeline.Pipeline
import pipeline.PipelineStep
import runtime.ComposerImpl
import runtime.MovableContentReference
import scrolling.AnimationState
import scrolling.ContentInViewNode
import scrolling.Request
import scrolling.ScrollSpec
import scrolling.Viewport
import shared.BoundsProvider
import shared.EventState
import slots.Anchor
import slots.SlotReader
import slots.SlotWriter
import sync.Releasable
import traces.StackFrame
import traces.StackTrace
import tracing.GroupTraces
import workers.Worker
import kotlin.jvm.internal.Ref
import java.util.NoSuchElementException
import java.util.concurrent.atomic.AtomicInteger

/**
 * The primary constructor takes first, third and second in that order, and kind alone decides how
 * invoke reads each of them.
 */
class MultiActionContinuation(val first: Any?, val third: Any?, val second: Any?, val kind: Int) : () -> Any? {

    /**
     * Maps composer to first, changes to third and reader to second, and fixes kind to 3;
     * reference is not passed on.
     */
    constructor(
        composer: ComposerImpl,
        changes: ChangeList,
        reader: SlotReader,
        reference: MovableContentReference,
    ) : this(composer, changes, reader, 3)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        val unit = Unit
        return when (kind) {
            0 -> {
                val uriHandler = second as UriHandler
                val link = (third as AnnotatedString.Range<*>).item as LinkAnnotation
                // For a Url link, a registered listener takes precedence over opening the URL. An
                // IllegalArgumentException from openUri is swallowed, so the click then does
                // nothing.
                if (link is LinkAnnotation.Url) {
                    val listener = link.linkInteractionListener
                    if (listener != null) {
                        listener.onClick(link)
                    } else {
                        try {
                            uriHandler.openUri(link.url)
                        } catch (e: IllegalArgumentException) {
                        }
                    }
                } else if (link is LinkAnnotation.Clickable) {
                    // A Clickable link has no URL to fall back on, so without a listener the click
                    // is ignored.
                    link.linkInteractionListener?.onClick(link)
                }
                unit
            }
            1 -> {
                // Expansion is launched only when the sheet's confirmValueChange approves
                // Expanded, but this branch returns true either way.
                if ((first as SheetState).draggableState.confirmValueChange.invoke(SheetValue.Expanded) as Boolean) {
                    (third as CoroutineScope).launch(block = ExpandSheetJob(second as SheetState, null))
                }
                true
            }
            2 -> {
                val overlayState = first as OverlayState
                // The visibility flag is cleared right after the hide job is launched, without
                // waiting for that job to finish.
                if (overlayState.isVisible()) {
                    (third as CoroutineScope).launch(block = HideOverlayJob(overlayState, null))
                    (second as MutableState<Boolean>).value = false
                }
                unit
            }
            3 -> {
                val changes = third as ChangeList
                val reader = second as SlotReader
                val composer = first as ComposerImpl
                // The writer's change list, the composer's reader, its node count overrides and
                // provider updates, and implicitRootStart are swapped for the nested step. Each
                // one is restored in a finally block in reverse order, so all of them return to
                // their saved values even when the step throws.
                val writer = composer.changeListWriter
                val savedChanges = writer.changeList
                try {
                    writer.changeList = changes
                    val savedReader = composer.reader
                    val savedNodeCounts = composer.nodeCountOverrides
                    val savedProviderUpdates = composer.providerUpdates
                    // Both fields are nulled for the nested step so that the outer composition's
                    // overrides do not leak into it.
                    composer.nodeCountOverrides = null
                    composer.providerUpdates = null
                    try {
                        composer.reader = reader
                        val savedImplicitRootStart = writer.implicitRootStart
                        try {
                            writer.implicitRootStart = false
                            // the nested step always ends in a NullPointerException
                            throw NullPointerException()
                        } finally {
                            writer.implicitRootStart = savedImplicitRootStart
                        }
                    } finally {
                        composer.reader = savedReader
                        composer.nodeCountOverrides = savedNodeCounts
                        composer.providerUpdates = savedProviderUpdates
                    }
                } finally {
                    writer.changeList = savedChanges
                }
            }
            4 -> {
                // Builds a PipelineStep from the pipeline's handle and the transform, with second
                // passed as the step's extra argument.
                val pipeline = first as Pipeline
                val transform = third as (Any?, Any?) -> Any?
                val handle = pipeline.handle
                PipelineStep(handle, transform, second)
            }
            5 -> {
                val writer = third as SlotWriter
                // With an anchor, the writer moves by the gap from its current group to the
                // anchor's index; for example, anchor index 10 and current group 4 give
                // advanceBy(6).
                val anchor = first as Anchor?
                if (anchor != null) {
                    writer.advanceBy(writer.anchorIndex(anchor) - writer.currentGroup)
                }
                // Collects the trace frames for the writer's current group; the offset of the last
                // frame becomes the position used for the outer trace.
                val frames = GroupTraces.traceForGroup(writer, null, writer.currentGroup, null)
                val offset: Int? = (frames.lastOrNull() as StackFrame?)?.offset
                val context = second as TraceContext
                var outerFrames = context.buildStackTrace(offset)
                // The outer trace's first frame keeps its key and sourceInfo but takes the inner
                // offset, and the remaining frames stay unchanged.
                if (offset != null && outerFrames.isNotEmpty()) {
                    val head = outerFrames.first() as StackFrame
                    val rest = outerFrames.drop(1)
                    outerFrames = listOf(StackFrame(head.key, head.sourceInfo, offset)) + rest
                }
                // Inner frames come first, followed by the outer ones, and completeness is taken
                // from the trace context.
                val allFrames = frames + outerFrames
                StackTrace(allFrames, context.isComplete())
            }
            // Kinds 6 and 7 hand the consent or outcome to a view model job and return at once,
            // without waiting for it.
            6 -> {
                (first as CoroutineScope).launch(
                    block = ApplyConsentJob(
                        third as GroupRosterViewModel,
                        second as GroupRosterCoordinator.SignatureConsent,
                        null,
                    )
                )
                unit
            }
            7 -> {
                (first as CoroutineScope).launch(
                    block = ApplyOutcomeJob(
                        third as GroupRosterViewModel,
                        second as GroupRosterCoordinator.Outcome,
                        null,
                    )
                )
                unit
            }
            8 -> {
                val failure = third as PageReadFailure
                // The page id and failure code come from the read failure, and second is passed to
                // retry as its callback.
                val pageId = failure.pageId
                val code = failure.code
                (first as GroupPageActions).retry(pageId, code, second as () -> Unit)
                unit
            }
            9 -> {
                // The page id is passed to first and then to second, in that order.
                val page = third as Page
                (first as (Any?) -> Any?).invoke(page.id)
                (second as (Any?) -> Any?).invoke(page.id)
                unit
            }
            10 -> {
                val reloadCount = third as MutableIntState
                // The reload counter is always incremented. The blocked flag is only ever set to
                // true here and is never cleared.
                setReloadCount(reloadCount, reloadCount.intValue + 1)
                if (ContactKeyTrustStore.requireCommunication((first as Contact).safeId)) {
                    setCommunicationBlocked(second as MutableState<Boolean>, true)
                }
                unit
            }
            // Kinds 11 and 12 open a push-to-talk or board session for the contact in a coroutine
            // launched on the given scope.
            11 -> {
                (first as CoroutineScope).launch(
                    block = PttSessionOpener(third as PttActiveSession, second as Contact, null)
                )
                unit
            }
            12 -> {
                (first as CoroutineScope).launch(
                    block = BoardSessionOpener(third as BoardActiveSession, second as Contact, null)
                )
                unit
            }
            13 -> {
                val pending = third as PendingContact
                // The pending contact is resolved by its safeId before the pending state is
                // cleared to null.
                val safeId = pending.safeId
                (first as ContactsViewModel).resolvePending(safeId)
                (second as MutableState<PendingContact?>).value = null
                unit
            }
            14 -> {
                // Only when the first flag is false is the form reset to an empty name and CALL
                // mode and the second flag cleared.
                if (!(first as MutableState<Boolean>).value) {
                    val form = third as DeliveryModeState
                    form.nameState.value = ""
                    form.modeState.value = PageDelivery.CALL
                    (second as MutableState<Boolean>).value = false
                }
                unit
            }
            15 -> {
                // When the form's condition holds, the third flag becomes false and the integer
                // state is set to 1.
                if ((first as DeliveryModeState).isConditionMet()) {
                    (third as MutableState<Boolean>).value = false
                    (second as MutableIntState).intValue = 1
                }
                unit
            }
            16 -> {
                (first as CoroutineScope).launch(
                    block = UpdateCheckJob(third as MutableState<Boolean>, second as MutableState<Boolean>, null)
                )
                unit
            }
            17 -> {
                // getSystemService can return null, and then nothing is copied, yet the second
                // flag is still set to true.
                val clipboard = (first as Context).getSystemService(ClipboardManager::class.java)
                clipboard?.setPrimaryClip(ClipData.newPlainText("Pagelink", third as String))
                (second as MutableState<Boolean>).value = true
                unit
            }
            18 -> {
                (first as CoroutineScope).launch(
                    block = UpdateInstaller(third as Context, second as UpdateInfo, null)
                )
                unit
            }
            19 -> {
                // Only the first element of the pair is used, and it is applied to the draft title
                // as the category.
                val category = (third as Pair<*, *>).first as String
                val feedbackViewModel = first as FeedbackViewModel
                val _draftTitle = feedbackViewModel._draftTitle
                _draftTitle.updateState(null, category)
                (second as MutableState<Boolean>).value = false
                unit
            }
            // Returns whatever acceptIncoming produces instead of Unit.
            20 -> PttSessionMgr.acceptIncoming(first as AuthSession, third as LoginTicket, second as PttIncomingCall)
            21 -> {
                // The result is true only when the snapshot is active and there is either no event
                // or an unconsumed one; for example, an active snapshot with a consumed event
                // gives false. The value is written to the ref and also returned.
                var hasVersion = false
                if ((first as QuickPageSnapshot).isActive) {
                    val event = third as EventState?
                    if (event == null || !event.consumed) {
                        hasVersion = true
                    }
                }
                (second as Ref.BooleanRef).element = hasVersion
                hasVersion
            }
            22 -> {
                (first as Releasable).release()
                // After release, the CAS loop decrements the worker state by one only when its
                // 4-bit field starting at bit 27 equals the expected value; otherwise it writes
                // the same value back. If another thread changed the state in between, the loop
                // retries with the fresh value.
                val atomicInteger: AtomicInteger = (third as Worker).state
                val expected = (second as Ref.IntRef).element
                var oldState: Int
                do {
                    oldState = atomicInteger.get()
                } while (!atomicInteger.compareAndSet(
                    oldState,
                    if ((oldState ushr 27 and 0xF) == expected) oldState - 1 else oldState
                ))
                unit
            }
            23 -> {
                val node = first as ContentInViewNode
                val queue = node.requestQueue
                // Requests are taken from the end of the queue and resumed with Unit as long as
                // their bounds are null or fully visible; the first request whose bounds are not
                // fully visible stops the loop.
                while (true) {
                    val requests = queue.requests
                    val size = requests.size
                    if (size == 0) break
                    if (size == 0) {
                        throw NoSuchElementException("MutableVector is empty.")
                    }
                    val bounds = (requests.content[size - 1] as Request).currentBounds.invoke() as Rect?
                    if (bounds != null && !node.isMaxVisible(bounds)) break
                    val current = queue.requests
                    (current.removeAt(current.size - 1) as Request).continuation.resumeWith(Result.success(unit))
                }
                // Tracking of the focused child ends once its bounds are fully visible.
                if (node.trackingFocusedChild) {
                    val focusedBounds = node.focusedChildBounds.invoke() as Rect?
                    if (focusedBounds != null && node.isMaxVisible(focusedBounds)) {
                        node.trackingFocusedChild = false
                    }
                }
                // The scroll delta is computed from the spec with 0L as the second argument and
                // stored as the animation state's value.
                val delta = node.calculateScrollDelta(second as ScrollSpec, 0L)
                (third as AnimationState).value = delta
                unit
            }
            24 -> {
                val content = (first as State<*>).value as LazyListIntervalContent
                val listState = third as LazyListState
                // The key index map covers only the list state's current nearest range of the
                // interval content.
                val range = (listState.scrollPosition.nearestRangeState as NearestRangeState).value as IntRange
                val keyIndexMap = NearestRangeKeyIndexMap(range, content)
                LazyListItemProviderImpl(listState, content, second as LazyItemScopeImpl, keyIndexMap)
            }
            else -> {
                val node = first as BringIntoViewNode
                // A null local rect makes this branch return null without touching the scroll
                // node.
                val rect = node.localRect(third as NodeCoordinator, second as BoundsProvider)
                var result: Any? = null
                if (rect != null) {
                    val contentNode = node.contentInView
                    // Using the requester before the viewport is set is reported, but the
                    // relocation still goes ahead.
                    if (contentNode.viewport == Viewport.UNSET) {
                        Errors.reportIllegalState("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    // flips the sign of both packed float components of the offset
                    val offset = contentNode.relocationOffset(rect, contentNode.containerSize(), 0L) xor
                        0x8000000080000000UL.toLong()
                    // Returns the local rect moved by the sign-flipped relocation offset.
                    result = rect.translate(offset)
                }
                result
            }
        }
    }
}
