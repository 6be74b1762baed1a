/*
 * Runs one no-argument call on a bound receiver, with the target chosen by the integer id fixed at
 * construction. invoke casts the stored receiver to the type that id expects, so an id paired with
 * a receiver of another type throws ClassCastException. Most branches call one method on the
 * receiver, or flip or clear one observable value. A few read state first and act only when it
 * allows, such as pending values, unread notices or nonblank edit text. Id 0 returns the value it
 * reads and id 1 returns a capture session or null, while every other branch returns Unit.
 */
package app.quabedex.actions

import android.os.Build
import android.view.View
import android.view.contentcapture.ContentCaptureSession
import androidx.lifecycle.viewModelScope
import app.quabedex.board.BoardSessionMgr
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.security.ReleaseE2EESmoke
import app.quabedex.services.PageDeepLinkMgr
import capture.CaptureSession
import capture.ContentCaptureApi29
import kotlinx.coroutines.launch
import state.ValueHolder
import tasks.ReceiverTask
import ui.ActionModel
import ui.CacheOwnerModel
import ui.ConfirmModel
import ui.EditResultHandler
import ui.InlineEditRunner
import ui.NicknameEditModel
import ui.NicknameSaveTask
import ui.NoticesModel
import ui.PromptKind
import ui.PromptLaunchTask
import ui.PromptModel
import ui.ReaderModel
import ui.ResettableModel
import viewcompat.ContentCaptureApi30
import widgets.ToggleState

/**
 * Bound function reference; [id] selects which target on the bound receiver [invoke] runs.
 */
class GrantCheck(
    arity: Int,
    receiverObj: Any?,
    klass: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    @JvmField val id: Int,
) : kotlin.jvm.internal.j_2(arity, flags, klass, receiverObj, name, signature), () -> Any? {
    /**
     * Ids 0 and 1 return early. Every other case falls through to the final Unit, and any id
     * outside 0 to 28, including a negative one, reaches the prompt branch.
     */
    override fun invoke(): Any? {
        when (id) {
            0 -> return (receiver as ValueHolder).read()
            1 -> {
                val view = receiver as View
                val sdk = Build.VERSION.SDK_INT
                // On API 30 and up the view is marked whether or not a session exists. On 29 only
                // the session lookup runs, and below 29 the result is always null. For example,
                // SDK 29 with a session returns a CaptureSession without marking the view.
                if (sdk >= 30) {
                    ContentCaptureApi30.markImportant(view)
                }
                if (sdk >= 29) {
                    val session: ContentCaptureSession? = ContentCaptureApi29.getSession(view)
                    if (session != null) {
                        return CaptureSession(session, view)
                    }
                }
                return null
            }
            2 -> (receiver as ReleaseE2EESmoke).verify()
            3 -> {
                val model = receiver as NoticesModel
                val state = model.uiState
                // State is written only when at least one notice is unread, so an empty or
                // all-read list leaves uiState untouched. The list is loaded again after
                // markNoticesRead, and the copy is built from that newer list.
                if (state.value.notices.any { !it.read }) {
                    model.markNoticesRead()
                    model.mutableUiState.value = state.value.copy(notices = model.loadNotices())
                }
            }
            4 -> {
                val model = receiver as NoticesModel
                val state = model.uiState
                // Only expanded is inverted; copy keeps every other field of the current state.
                model.mutableUiState.value = state.value.copy(expanded = !state.value.expanded)
            }
            5 -> {
                val checked = (receiver as ToggleState).checked
                checked.value = !checked.value
            }
            6 -> (receiver as FindMeSessionMgr).retryPingHistory()
            7 -> (receiver as ResettableModel).reset()
            8 -> (receiver as ResettableModel).reset()
            9 -> {
                val cache = (receiver as CacheOwnerModel).cache
                // Clearing both the entries and latest leaves no cached value reachable through
                // either one.
                cache.entries.clear()
                cache.latest.value = null
            }
            10 -> (receiver as ResettableModel).reset()
            11 -> (receiver as ResettableModel).reset()
            12 -> (receiver as ResettableModel).reset()
            13 -> (receiver as ActionModel).perform()
            14 -> (receiver as ReaderModel).source.requestReread()
            15 -> (receiver as ReaderModel).pendingValue.value = null
            16 -> {
                val model = receiver as ReaderModel
                val pending = model.pendingValue
                val toRead = pending.value
                // The pending value is cleared whenever it is present, even if nothing is
                // selected. For example, pending "x" with selected null sets pending to null and
                // applies nothing.
                if (toRead != null) {
                    pending.value = null
                    val selected = model.selectedValue.value
                    if (selected != null) {
                        model.applyValue(selected, toRead)
                    }
                }
            }
            17 -> (receiver as ReaderModel).pendingValue.value = null
            18 -> (receiver as PttSessionMgr).dismissIncoming()
            19 -> (receiver as BoardSessionMgr).dismissIncoming()
            20 -> (receiver as FindMeSessionMgr).retryDecision()
            21 -> (receiver as PageDeepLinkMgr).clear()
            22 -> {
                val model = receiver as NicknameEditModel
                val current = model.currentNickname()
                model.editor.begin(current, "nickname")
            }
            23 -> {
                val model = receiver as NicknameEditModel
                val edit = model.editor.edit
                val text = edit.text
                // Saving starts only for non-null, nonblank text while the edit is not busy. Text
                // such as "  ", or a tap during a running save, does nothing.
                if (text != null && !text.isBlank() && !edit.busy) {
                    val task = ReceiverTask(model, null, 4)
                    val save = NicknameSaveTask(model, null)
                    val handler = EditResultHandler(0)
                    val scope = model.scope
                    InlineEditRunner.run(model.editor, scope, "InlineEdit", task, save, handler, model.listener)
                }
            }
            24 -> (receiver as NicknameEditModel).editor.cancel()
            25 -> {
                val model = receiver as ConfirmModel
                val action = model.pendingAction
                // Ids 25 to 27 run the same steps. The pending action is cleared before it is
                // called, so a re-entrant invocation finds null and does not run that same action
                // again.
                if (action != null) {
                    ConfirmModel.setPendingAction(model, null)
                    action()
                }
            }
            26 -> {
                val model = receiver as ConfirmModel
                val action = model.pendingAction
                if (action != null) {
                    ConfirmModel.setPendingAction(model, null)
                    action()
                }
            }
            27 -> {
                val model = receiver as ConfirmModel
                val action = model.pendingAction
                if (action != null) {
                    ConfirmModel.setPendingAction(model, null)
                    action()
                }
            }
            28 -> (receiver as PromptModel).dismiss()
            else -> {
                val model = receiver as PromptModel
                // The prompt kind picks the step, and RINGING or a missing prompt does nothing.
                // FILE_TRANSFER launches a coroutine in the model's viewModelScope and returns
                // without waiting for it.
                when (model.prompt.value?.kind) {
                    PromptKind.INCOMING -> model.accept()
                    PromptKind.CALLING -> model.open(null, true)
                    PromptKind.CONNECTED -> model.resume()
                    PromptKind.ENDED -> model.finish()
                    PromptKind.FILE_TRANSFER -> model.viewModelScope.launch(block = PromptLaunchTask(model, null))
                    PromptKind.ERROR -> model.dismiss()
                    PromptKind.RINGING, null -> Unit
                }
            }
        }
        return Unit
    }
}
