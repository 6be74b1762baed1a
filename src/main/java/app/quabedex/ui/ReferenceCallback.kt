/*
 * Runs one of many no-argument actions, chosen by kind, against the receiver held by the
 * superclass and cast to the type that kind expects. Most kinds make a single call on a manager or
 * view model. The rest read and write observable state, such as the roster notice flags, retention
 * days, the nickname editor and a pending feedback action. Every branch returns Unit except kinds
 * 0 and 1, which return their call's result.
 */
package app.quabedex.ui

import android.os.Build
import android.view.View

import app.quabedex.board.BoardSessionMgr
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.security.ReleaseE2EESmoke
import app.quabedex.security.WebSignInVM
import app.quabedex.services.PageDeepLinkMgr

import app.quabedex.pages.AccessCode

import app.feedback.ContactsViewModel
import app.feedback.FeedbackViewModel
import app.feedback.GroupRosterSync
import app.feedback.GroupViewModel
import app.feedback.HistoryRetentionViewModel
import screens.InlineEdits
import screens.NicknameEditor
import screens.RosterNoticeState
import screens.SaveNicknameTask
import screens.ScreenController

import app.quabedex.pages2.PageCallbacks

/** Bound function references selected by [kind], invoked on the reference's receiver. */
class ReferenceCallback(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
    val kind: Int,
) : kotlin.jvm.internal.j_2(arity, flags, owner, receiver, name, signature), () -> Any? {
    /**
     * The constructor hands its arguments to j_2 in the order arity, flags, owner, receiver, name,
     * signature, which differs from its own parameter order; receiver here is the value stored
     * through that call.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> (receiver as H.f_2).w0()
        1 -> {
            val view = receiver as View
            val sdk = Build.VERSION.SDK_INT
            // On API 30 and above, A1.a_2.f(view) is called first, and the API 29 branch below
            // still runs afterwards.
            if (sdk >= 30) A1.a_2.f(view)
            // Content capture exists from API 29; without a session there is nothing to wrap
            if (sdk >= 29) P0.c_2.a(view)?.let { P0.d_2(it, view) } else null
        }
        2 -> {
            (receiver as ReleaseE2EESmoke).verify()
            Unit
        }
        3 -> {
            val sync = receiver as GroupRosterSync
            val state = sync.state
            // This reads the current RosterNoticeState from state.d, and nothing happens when
            // every notice is already read.
            val items = ((state.d as z4.L_2<*>).value as RosterNoticeState).notices
            if (items.any { !it.read }) {
                sync.onUnread.invoke()
                // The state is read again after onUnread runs, so the copy keeps any other field
                // changed meanwhile and only replaces notices with the reloaded list.
                val updated = ((state.d as z4.L_2<*>).value as RosterNoticeState).copy(notices = sync.reloadNotices.invoke())
                sync.mutableState.k(null, updated)
            }
            Unit
        }
        4 -> {
            val sync = receiver as GroupRosterSync
            val flow = sync.mutableState
            val current = sync.state.d as z4.L_2<*>
            // This flips showChanges on a copy of the current state, which kind 6 of ComposeLambda
            // uses to choose between "Hide changes" and "View changes".
            flow.k(null, (current.value as RosterNoticeState).copy(showChanges = !(current.value as RosterNoticeState).showChanges))
            Unit
        }
        5 -> {
            (receiver as WebSignInVM).dismissSuccess()
            Unit
        }
        6 -> {
            val visibility = (receiver as AccessCode).visible
            // This toggles the visible flag in place, so its value must already hold a Boolean.
            visibility.value = !(visibility.value as Boolean)
            Unit
        }
        7 -> {
            (receiver as FindMeSessionMgr).retryPingHistory()
            Unit
        }
        // Five kinds share the same dismiss call on ScreenController.
        8, 9, 11, 12, 13 -> {
            (receiver as ScreenController).dismiss()
            Unit
        }
        10 -> {
            val bus = (receiver as ContactsViewModel).cache
            (bus.e as LinkedHashMap<*, *>).clear()
            (bus.f as z4.L_2<Any?>).j(null)
            Unit
        }
        14 -> {
            (receiver as GroupViewModel).refresh()
            Unit
        }
        15 -> {
            (receiver as HistoryRetentionViewModel).source.requestReread()
            Unit
        }
        16, 18 -> {
            (receiver as HistoryRetentionViewModel).pendingDays.j(null)
            Unit
        }
        17 -> {
            val vm = receiver as HistoryRetentionViewModel
            val targetDays = vm.pendingDays.value as Int?
            if (targetDays != null) {
                // The pending value is cleared before any update, even when currentDays is null
                // and no update happens. For example, pending 30 with current 7 calls
                // updateRetention(7, 30) and leaves pendingDays null.
                vm.pendingDays.j(null)
                val activeDays = vm.currentDays.value as Int?
                if (activeDays != null) vm.updateRetention(activeDays, targetDays)
            }
            Unit
        }
        19 -> {
            (receiver as PttSessionMgr).dismissIncoming()
            Unit
        }
        20 -> {
            (receiver as BoardSessionMgr).dismissIncoming()
            Unit
        }
        21 -> {
            (receiver as FindMeSessionMgr).retryDecision()
            Unit
        }
        22 -> {
            (receiver as PageDeepLinkMgr).clear()
            Unit
        }
        23 -> {
            val vm = receiver as NicknameEditor
            val nickname = vm.currentNickname.invoke()
            // Opens the editor on the current nickname under the key "nickname"; kind 24 later
            // submits this edit and kind 25 cancels it.
            vm.editor.start(nickname, "nickname")
            Unit
        }
        24 -> {
            val vm = receiver as NicknameEditor
            val currentEdit = vm.editor.current()
            val text = currentEdit.text as CharSequence?
            // Only submit a non-blank value that is not already being saved
            if (text != null && !text.isBlank() && !currentEdit.busy) {
                val prepare = S.u_2(vm, null, 4)
                val save = SaveNicknameTask(vm, null)
                val onDone = PageCallbacks(9)
                val scope = vm.scope
                // Passes the prepare step, the save task and PageCallbacks(9) to
                // InlineEdits.submit, along with the view model's scope, the tag "InlineEdit" and
                // vm.onSaved.
                InlineEdits.submit(vm.editor, scope, "InlineEdit", prepare, save, onDone, vm.onSaved)
            }
            Unit
        }
        25 -> {
            (receiver as NicknameEditor).editor.cancel()
            Unit
        }
        27 -> {
            (receiver as FeedbackViewModel).dismiss()
            Unit
        }
        // 26, 28 and every other kind run the pending action once
        else -> {
            val vm = receiver as FeedbackViewModel
            val onComplete = vm.pendingAction
            if (onComplete != null) {
                // The slot is cleared before the action runs, so if the action leads back into
                // this branch, it finds null and does nothing.
                FeedbackViewModel.setPendingAction(vm, null)
                onComplete.invoke()
            }
            Unit
        }
    }
}
