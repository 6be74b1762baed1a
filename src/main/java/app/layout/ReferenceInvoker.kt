/*
 * Dispatches one-argument callbacks bound to a receiver: the kind passed at construction selects
 * which branch runs, and each branch casts the receiver and the argument to the types it needs.
 * Most branches forward the argument to a single setter or trigger on a view model or service,
 * while a few carry logic of their own. Kind 0 turns a native key event into committed text or a
 * bound editing command and returns whether it was handled, kind 9 validates a retention change,
 * and kind 17 cancels outstanding presses on focus loss. Every branch except 0 and 4 returns Unit.
 */
package app.layout

import android.content.Context
import android.view.KeyCharacterMap
import app.quabedex.board.BoardSessionMgr
import app.quabedex.findme.LocationOneShot
import app.quabedex.models.GroupMember
import app.quabedex.services.GroupRosterAutoSigner
import app.quabedex.services.HistoryRetentionOptions
import app.quabedex.services.RetentionReadState
import callbacks.ListenerHolder
import clickable.CancelKeyPress
import clickable.CancelPress
import clickable.GroupActionsHost
import app.quabedex.ui.PointerEvent
import components.PointerEventSink
import editing.EditorState
import geometry.OffsetBox
import gestures.GroupPresenterBase
import gestures.LoadBody
import gestures.LoadJob
import handlers.HandlerKeys
import handlers.LoadHandler
import input.CommitText
import input.EditValue
import interaction.RosterEntry
import keys.KeyEventTypes
import keys.KeyEventWrapper
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Ref
import nodes.NodeLookup
import tasks.CoroutineLauncher
import tasks.FailureHandler
import textlayout.RangeOps
import util.ListUtils
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.HistoryRetentionViewModel
import app.quabedex.contacts.LoginViewModel
import app.quabedex.contacts.PresenterHost
import app.quabedex.contacts.ViewStateStore

/**
 * kind is fixed per instance and must match the receiver passed to FunctionReferenceImpl; pairing
 * a kind with a receiver of another type fails with ClassCastException in invoke.
 */
class ReferenceInvoker(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            // Key input of a text field: typed characters (with dead keys) or mapped key commands.
            val event = (p1 as KeyEventWrapper).nativeEvent
            val r = receiver as ContentRouter
            var handled = true
            val command: CommitText?
            if (event.action == 0 && !Character.isISOControl(event.unicodeChar)) {
                val composer = r.composer
                val unicodeChar = event.unicodeChar
                val codePoint: Int?
                if ((unicodeChar and Int.MIN_VALUE) != 0) {
                    composer.pendingDead = unicodeChar and Int.MAX_VALUE
                    codePoint = null
                } else {
                    // A stored accent is consumed by the next character. getDeadChar returns 0
                    // when the pair has no combined form, and in that case the plain character is
                    // typed and the accent is dropped.
                    val dead = composer.pendingDead
                    if (dead != null) {
                        composer.pendingDead = null
                        val combined = KeyCharacterMap.getDeadChar(dead, unicodeChar)
                        val composed: Int? = if (combined == 0) null else combined
                        codePoint = composed ?: unicodeChar
                    } else {
                        codePoint = unicodeChar
                    }
                }
                command = if (codePoint != null) {
                    val text = StringBuilder().appendCodePoint(codePoint).toString()
                    CommitText(text, 1)
                } else {
                    null
                }
            } else {
                command = null
            }

            val selectionMemory = r.focus
            val editable = r.editable
            // A typed character in a read-only field is reported as not handled instead of being
            // dispatched.
            if (command != null) {
                if (editable) {
                    r.dispatch(ListUtils.single(command))
                    // Typing resets the cached x value held in r.focus.
                    selectionMemory.cachedX = null
                } else {
                    handled = false
                }
            } else if (KeyEventTypes.typeOf(event) == 2) {
                val binding = r.bindings.lookup(event)
                // A binding that edits text is ignored when the field is not editable, while
                // bindings that do not edit text still run.
                if (binding != null && (!binding.editsText || editable)) {
                    // The flag starts true, the action may clear it, and its final value becomes
                    // the result.
                    val flag = Ref.BooleanRef()
                    flag.element = true
                    val action = KeyCommandAction(binding, r, flag, 4)
                    val layoutResult = r.owner.layoutResult()
                    val cursor = r.cursor
                    val snapshot = r.snapshot
                    // The action works on this EditorState, and the cursor value stays untouched
                    // until the comparison below.
                    val state = EditorState(cursor, snapshot, layoutResult, selectionMemory)
                    action.invoke(state)
                    // A new value is committed only if the selection or the text differs, so a
                    // binding that changes nothing causes no commit.
                    if (!RangeOps.rangesEqual(state.selection, cursor.selection) || state.text != cursor.text) {
                        val selection = state.selection
                        r.commit.invoke(EditValue.copyDefault(cursor, state.text, selection, 4))
                    }
                    // History is marked pending after any binding runs, even one that changed
                    // nothing.
                    r.history?.pending = true
                    handled = flag.element
                } else {
                    handled = false
                }
            } else {
                handled = false
            }
            handled
        }

        1 -> {
            val position = (p1 as OffsetBox).packed
            val r = receiver as GroupPresenterBase
            // Loading starts only when an ancestor provides the handler; otherwise the call does
            // nothing.
            val handler = NodeLookup.findAncestor(r, HandlerKeys.key) as LoadHandler?
            if (handler != null) {
                val job = LoadJob(r, position)
                CoroutineLauncher.launch(r.scope(), null, null, LoadBody(r, position, handler, job, null), 3)
            }
            Unit
        }

        2 -> {
            (receiver as ListenerHolder).listeners.add(p1 as Function1<*, *>)
            Unit
        }

        3 -> {
            (receiver as PointerEventSink).onEvent(p1 as PointerEvent)
            Unit
        }

        4 -> (receiver as LocationOneShot).canAccessNow(p1 as Context)

        5 -> {
            (receiver as ViewStateStore).setTarget(p1 as String)
            Unit
        }

        6 -> {
            val member = p1 as GroupMember
            val r = receiver as GroupsViewModel
            val safeId = member.safeId
            // The priority is converted to text and assigned together with the member's safe id.
            val priority = member.priority.toString()
            r.menuKeys.assign(priority, safeId)
            Unit
        }

        7 -> {
            // Accepts only up to two digits.
            val text = p1 as String
            val r = receiver as GroupsViewModel
            var allDigits = true
            var i = 0
            // Scans until the first non-digit, so "12" is stored, "1a" stops at index 1, and "123"
            // passes the scan but fails the length test.
            while (i < text.length) {
                if (!Character.isDigit(text[i])) {
                    allDigits = false
                    break
                }
                i++
            }
            if (allDigits && text.length <= 2) {
                r.menuKeys.setDraft(text)
            }
            Unit
        }

        8 -> {
            (receiver as ViewStateStore).setTarget(p1 as String)
            Unit
        }

        9 -> {
            val days = (p1 as Number).toInt()
            val r = receiver as HistoryRetentionViewModel
            // Changes are ignored while retention is not loaded, while a save is running, while a
            // confirmation is pending in r.errorMessage, or when the current value is unknown or
            // equal to the requested one.
            if (r.readState.value == RetentionReadState.LOADED && !(r.saving.value as Boolean)) {
                val pending = r.errorMessage
                if (pending.value == null) {
                    val current = r.retentionDays.value as Int?
                    if (current != null && days != current) {
                        val options = HistoryRetentionOptions
                        // Day counts outside HistoryRetentionOptions.DAYS are dropped.
                        if (options.DAYS.contains(days)) {
                            // Shortening needs a confirmation first.
                            if (options.isShortening(current, days)) {
                                // The requested days go into r.errorMessage instead of being
                                // applied, which blocks further changes until it is cleared.
                                pending.updateState(null, days)
                            } else {
                                // Any other change is saved at once, passing the current value
                                // along with the new one.
                                r.setRetention(current, days)
                            }
                        }
                    }
                }
            }
            Unit
        }

        10 -> {
            (receiver as BoardSessionMgr).finishDraftShare((p1 as Number).toLong())
            Unit
        }

        11 -> {
            (receiver as PresenterHost).lock.update(p1 as String)
            Unit
        }

        12 -> {
            (receiver as LoginViewModel).inputIdFlow.updateState(null, p1 as String)
            Unit
        }

        13 -> {
            val r = receiver as LoginViewModel
            // Editing the phone or the code clears the shown error, while the ID and extra inputs
            // leave it in place.
            r.phoneInputFlow.updateState(null, p1 as String)
            r.errorState.set(null)
            Unit
        }

        14 -> {
            val r = receiver as LoginViewModel
            r.codeInputFlow.updateState(null, p1 as String)
            r.errorState.set(null)
            Unit
        }

        15 -> {
            (receiver as LoginViewModel).extraInputFlow.updateState(null, p1 as String)
            Unit
        }

        16 -> {
            (receiver as GroupRosterAutoSigner).trigger((p1 as Number).toLong())
            Unit
        }

        17 -> {
            val focused = p1 as Boolean
            val host = receiver as GroupActionsHost
            // Gaining focus is handed to the host with no press bookkeeping.
            if (focused) {
                host.onGainedFocus()
            } else {
                // On focus loss, cancels every pending key press and the current press.
                val source = host.interactionSource
                val presses = host.keyPresses
                // Cancellation is launched only when an interaction source exists, but the presses
                // and the current press are cleared either way.
                if (source != null) {
                    val values = presses.values
                    val metadata = presses.metadata
                    // metadata.size - 2 is the index of the last group scanned; with fewer than
                    // two words nothing is walked.
                    val lastGroup = metadata.size - 2
                    if (lastGroup >= 0) {
                        // Walks the occupied slots of the open-addressing table, eight per metadata word.
                        var group = 0
                        while (true) {
                            var word = metadata[group]
                            // The mask test is false when no byte of the word marks an occupied
                            // slot, so such a group is skipped as a whole.
                            if ((word.inv() shl 7 and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // count is 8 for every group before the last and 7 for the last
                                // one. With group 2 and lastGroup 2, the complement of 0 is -1,
                                // whose top bit shifted down gives 1.
                                val count = 8 - ((group - lastGroup).inv() ushr 31)
                                for (slot in 0 until count) {
                                    // A byte below 128 marks an occupied slot, whose entry sits at
                                    // group times 8 plus slot; for example, group 1 slot 3 is
                                    // index 11.
                                    if ((0xffL and word) < 128L) {
                                        val keyPress = values[(group shl 3) + slot] as RosterEntry
                                        CoroutineLauncher.launch(host.scope(), null, null, CancelKeyPress(host, keyPress, null), 3)
                                    }
                                    word = word shr 8
                                }
                                // A short count means the last group was just processed, so the
                                // walk ends.
                                if (count != 8) break
                            }
                            if (group == lastGroup) break
                            group++
                        }
                    }
                    val press = host.pressInteraction
                    if (press != null) {
                        CoroutineLauncher.launch(host.scope(), null, null, CancelPress(host, press, null), 3)
                    }
                }
                // Each cancel was launched with its own press object, so the table and the current
                // press can be cleared right away, and focus loss is reported last.
                presses.clear()
                host.pressInteraction = null
                host.onLostFocus()
            }
            Unit
        }

        else -> {
            (receiver as FailureHandler).onFailure(p1 as Throwable)
            Unit
        }
    }
}
