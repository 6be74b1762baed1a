/*
 * Dispatches WebSocket events to a single PTT session view model. Most cases first compare the
 * payload's session_id with vm.sessionId and drop events for other sessions. The sessions snapshot
 * is passed on without that check. Speaker events also require keyRotationEpoch to be 0 and a
 * key_epoch equal to the stored one before they change the active speakers, speaker levels or
 * mixer. Member events add, mark offline or remove members, and a decline may post a localized
 * notice.
 */
package app.quabedex.ptt

import app.quabedex.services.AuthMgr
import app.quabedex.services.WsEvent
import app.feedback.AppContextHolder
import app.feedback.Haptics
import kotlinx.coroutines.flow.FlowCollector

internal class WsEventCollector(
    private val vm: PttSessionVM
) : FlowCollector<WsEvent> {
    override suspend fun emit(event: WsEvent) {
        when (event) {
            is WsEvent.PttKeyChanged -> {
                if (event.payload.long("session_id") == vm.sessionId) {
                    vm.handleKeyMetadata(event.payload)
                }
            }

            is WsEvent.PttSpeakerStarted -> {
                // Speaker starts are dropped entirely while keyRotationEpoch is nonzero, even if
                // their key_epoch would match.
                if (event.payload.long("session_id") == vm.sessionId &&
                    vm.keyRotationEpoch == 0L
                ) {
                    // Only accept speaker events for the currently stored key epoch.
                    val keyEpoch = event.payload.long("key_epoch")
                    if (keyEpoch == PttSessionKeyStore.epoch(vm.sessionId)) {
                        event.payload.string("safe_id")?.let {
                            vm._activeSpeakers.value = vm._activeSpeakers.value + it
                        }
                    }
                }
            }

            is WsEvent.PttSpeakerEnded -> {
                // Speaker ends use the same two gates as speaker starts: keyRotationEpoch must be
                // 0 and key_epoch must match the stored epoch.
                if (event.payload.long("session_id") == vm.sessionId &&
                    vm.keyRotationEpoch == 0L
                ) {
                    val keyEpoch = event.payload.long("key_epoch")
                    if (keyEpoch == PttSessionKeyStore.epoch(vm.sessionId)) {
                        event.payload.string("safe_id")?.let {
                            // An end event naming the local user's own safe ID force-releases the
                            // local speaker. In that case it is not removed from active speakers,
                            // levels or the mixer here.
                            if (it == AuthMgr.getSafeId()) {
                                vm.forceReleaseLocalSpeaker(false)
                            } else {
                                vm._activeSpeakers.value = vm._activeSpeakers.value - it
                                vm._speakerLevels.value = vm._speakerLevels.value - it
                                vm.mixer.removeSpeaker(it)
                            }
                        }
                    }
                }
            }

            is WsEvent.PttMemberJoined -> {
                if (event.payload.long("session_id") == vm.sessionId) {
                    // Events with no member map, or whose member has no safe_id, are ignored. A
                    // missing nickname falls back to the safe ID, and the third PttMember argument
                    // is set to true.
                    val member = event.payload.map("member")
                    if (member != null) {
                        val safeId = member.string("safe_id")
                        if (safeId != null) {
                            vm.upsertMember(
                                PttMember(
                                    safeId,
                                    member.string("nickname") ?: safeId,
                                    true
                                )
                            )
                        }
                    }
                }
            }

            is WsEvent.PttMemberLeft -> {
                if (event.payload.long("session_id") == vm.sessionId) {
                    event.payload.string("safe_id")?.let {
                        // A leaving member stays in the member list but is marked offline, and is
                        // dropped from active speakers and the mixer.
                        vm.setMemberOnline(it, false)
                        vm._activeSpeakers.value = vm._activeSpeakers.value - it
                        vm.mixer.removeSpeaker(it)
                    }
                }
            }

            is WsEvent.PttMemberDeclined -> {
                if (event.payload.long("session_id") == vm.sessionId) {
                    event.payload.string("safe_id")?.let {
                        // Unlike a leave, a decline removes the member from the list entirely
                        // before any notice is built.
                        vm.removeMember(it)
                        vm._activeSpeakers.value = vm._activeSpeakers.value - it
                        vm.mixer.removeSpeaker(it)
                        val nickname = event.payload.string("nickname") ?: it
                        val reason = event.payload.string("reason")
                        // No notice for the key-unverified decline.
                        val isKeyUnverified = reason == "recipient_key_unverified"
                        if (!isKeyUnverified) {
                            // For a nickname N, the English path yields "PTT declined by N".
                            // Without a nickname in the payload, N is the safe ID.
                            val args = arrayOf<Any?>(nickname)
                            val appContext = AppContextHolder.appContext
                            var notice = "PTT declined by %s"
                            // Without an app context the English format string is filled in and
                            // shown.
                            if (appContext != null) {
                                notice = Haptics.localize(appContext, "PTT declined by %s")
                                // A localized string whose placeholders don't fit the single
                                // argument makes format throw. The try limits that failure to
                                // keeping the text as it is.
                                try {
                                    notice = notice.format(*args)
                                } catch (e: Exception) {
                                    // Keep the unformatted localized text.
                                }
                            } else {
                                // This path formats the fixed English string, which has exactly
                                // one %s for the one argument, so it is not wrapped in a try.
                                notice = notice.format(*args)
                            }
                            vm.showNotice(notice)
                        }
                    }
                }
            }

            is WsEvent.PttSessionEnded -> {
                if (event.payload.long("session_id") == vm.sessionId) {
                    // Only an end event for this view model's own session reaches endFromRemote.
                    vm.endFromRemote()
                }
            }

            is WsEvent.PttSessionsSnapshot -> {
                // The whole snapshot payload goes to handleSessionsSnapshot with no session_id
                // filtering done here.
                vm.handleSessionsSnapshot(event.payload)
            }

            else -> Unit
        }
    }
}
