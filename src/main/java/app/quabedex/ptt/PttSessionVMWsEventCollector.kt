/*
 * Applies websocket events to one push-to-talk session VM by updating its active speakers, speaker
 * levels, members and mixer. Every event except the sessions snapshot is dropped unless its
 * session_id matches the VM. Speaker events are also dropped while a key rotation is in progress,
 * or when their key_epoch differs from the stored key epoch. Session end, snapshots and key
 * changes are handed on to VM methods. Declines also show a notice.
 */
package app.quabedex.ptt

import app.quabedex.services.AuthMgr
import app.quabedex.services.DeclineReasonCopy
import app.quabedex.services.WsEvent
import kotlinx.coroutines.flow.FlowCollector
import app.error.AppContextHolder
import app.error.StringResources

/**
 * Holds no state of its own; every change goes through the VM's flows, member helpers and mixer.
 */
internal class PttSessionVMWsEventCollector(
    private val vm: PttSessionVM,
) : FlowCollector<WsEvent> {

    override suspend fun emit(event: WsEvent) {
        when (event) {
            is WsEvent.PttSpeakerStarted -> {
                // A start is recorded only when the session matches, no rotation epoch is set and
                // the epoch matches; for example, key_epoch 3 while the store holds 4 is ignored.
                if (event.payload.long("session_id") == vm.sessionId &&
                    vm.keyRotationEpoch == 0L &&
                    event.payload.long("key_epoch") ==
                    PttSessionKeyStore.epoch(vm.sessionId)
                ) {
                    event.payload.string("safe_id")?.let { safeId ->
                        vm._activeSpeakers.value =
                            vm._activeSpeakers.value + safeId
                    }
                }
            }

            is WsEvent.PttSpeakerEnded -> {
                // These early returns apply the same three checks as a speaker start.
                if (event.payload.long("session_id") != vm.sessionId) return
                if (vm.keyRotationEpoch != 0L) return
                if (event.payload.long("key_epoch") !=
                    PttSessionKeyStore.epoch(vm.sessionId)
                ) return
                val safeId = event.payload.string("safe_id") ?: return
                if (safeId == AuthMgr.safeId) {
                    // Our own talking has ended; release locally without
                    // notifying the server.
                    vm.forceReleaseLocalSpeaker(notifyServer = false)
                    return
                }
                // For other speakers, the entry is removed from the speaker set, the level map and
                // the mixer together.
                vm._activeSpeakers.value =
                    vm._activeSpeakers.value - safeId
                // Drop the level shown for this speaker.
                vm._speakerLevels.value = vm._speakerLevels.value - safeId
                // Remove this speaker from the mixer.
                vm.mixer.removeSpeaker(safeId)
            }

            is WsEvent.PttMemberJoined -> {
                if (event.payload.long("session_id") != vm.sessionId) return
                // A missing member map or safe_id drops the event; a missing nickname falls back
                // to the safe id.
                val member = event.payload.map("member") ?: return
                val safeId = member.string("safe_id") ?: return
                vm.upsertMember(
                    PttMember(
                        safe_id = safeId,
                        nickname = member.string("nickname") ?: safeId,
                        online = true,
                    ),
                )
            }

            is WsEvent.PttMemberLeft -> {
                if (event.payload.long("session_id") != vm.sessionId) return
                val safeId = event.payload.string("safe_id") ?: return
                // A member who left stays in the list, marked offline, while a decline below
                // removes the member entirely.
                vm.setMemberOnline(safeId, false)
                vm._activeSpeakers.value =
                    vm._activeSpeakers.value - safeId
                // The member has left; remove them from the mixer as well.
                vm.mixer.removeSpeaker(safeId)
            }

            is WsEvent.PttMemberDeclined -> {
                if (event.payload.long("session_id") != vm.sessionId) return
                val safeId = event.payload.string("safe_id") ?: return
                vm.removeMember(safeId)
                vm._activeSpeakers.value =
                    vm._activeSpeakers.value - safeId
                vm.mixer.removeSpeaker(safeId)
                val responder = DeclineReasonCopy.responderName(
                    explicitName = event.payload.string("nickname"),
                    fallbackSafeId = safeId,
                )
                // The notice uses the reason-specific text when senderNotice returns one,
                // otherwise the generic declined text.
                vm.showNotice(
                    DeclineReasonCopy.senderNotice(
                        key = event.payload.string("reason"),
                        name = responder,
                    ) ?: run {
                        // Localized fallback; the English template, filled in, when no app context
                        // is set.
                        val context = AppContextHolder.context
                        if (context == null) {
                            "PTT declined by %s".format(responder)
                        } else {
                            StringResources.format(
                                StringResources.lookup(context, "PTT declined by %s"),
                                "PTT declined by %s",
                                responder,
                            )
                        }
                    },
                )
            }

            is WsEvent.PttSessionEnded -> {
                if (event.payload.long("session_id") != vm.sessionId) return
                // The reason may be null; it is passed on as it is.
                vm.endFromRemote(event.payload.string("reason"))
            }

            is WsEvent.PttSessionsSnapshot -> {
                // The whole payload goes on unfiltered; any session matching happens in the VM.
                vm.handleSessionsSnapshot(event.payload)
            }

            is WsEvent.PttKeyChanged -> {
                if (event.payload.long("session_id") != vm.sessionId) return
                // Key changes for this session are handed to the VM's key metadata handling.
                vm.handleKeyMetadata(event.payload)
            }

            else -> {}
        }
    }
}
