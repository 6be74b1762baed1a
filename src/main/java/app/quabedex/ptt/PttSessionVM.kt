/*
 * Runs one push-to-talk session for the UI and exposes its state, members, speakers, levels and
 * notices as StateFlows. start opens a presentation fence and launches the join, and _onJoined
 * then loads the stored key, starts the peer transport, binds the WebSocket collectors and starts
 * the audio engine. press and release move between Joined, Requesting and Speaking through server
 * speak_start and speak_end calls. Key metadata, session snapshots and the level sampler can
 * trigger a key rotation or a remote end. Teardown runs through _exit, and the fence, isClosed and
 * rotation tickets make late coroutine results no-ops.
 */
package app.quabedex.ptt

import android.content.Context
import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.quabedex.ptt.transport.PttPeerTransport
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.ContactSessionActivity
import app.quabedex.services.Logger
import app.quabedex.services.SessionCleanupOwner
import app.quabedex.services.WsClient
import app.error.AppContextHolder
import app.error.StringResources
import app.error.UiError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Per-session PTT state: join, key acquisition, hold-to-talk, receive mix.
 */
class PttSessionVM(internal val sessionId: Long) : ViewModel() {

    /**
     * Session phase: it starts at Connecting, passes through WaitingPermission, Joined,
     * Requesting, Speaking or Reestablishing, and finishes at Ended or Error.
     */
    private val _state = MutableStateFlow<PttSessionState>(PttSessionState.Connecting)
    val state: StateFlow<PttSessionState> = _state.asStateFlow()

    private val _members = MutableStateFlow<List<PttMember>>(emptyList())
    val members: StateFlow<List<PttMember>> = _members.asStateFlow()

    /**
     * Internal so the frame and event collectors can change it; it holds safe IDs.
     */
    internal val _activeSpeakers = MutableStateFlow<Set<String>>(emptySet())
    val activeSpeakers: StateFlow<Set<String>> = _activeSpeakers.asStateFlow()

    private val _localLevel = MutableStateFlow(0f)
    val localLevel: StateFlow<Float> = _localLevel.asStateFlow()

    /**
     * Levels keyed by safe ID, refreshed from mixer.levels() on each sampling tick and pruned when
     * speakers drop out.
     */
    internal val _speakerLevels = MutableStateFlow<Map<String, Float>>(emptyMap())
    val speakerLevels: StateFlow<Map<String, Float>> = _speakerLevels.asStateFlow()

    /**
     * Transient user message; showNotice clears it after 3000 ms.
     */
    private val _notice = MutableStateFlow<String?>(null)
    val notice: StateFlow<String?> = _notice.asStateFlow()

    /**
     * Kept from start so retry and key rotation completion can reuse the application context.
     */
    private var appContext: Context? = null
    private var audio: PttAudioEngine? = null
    /**
     * Fed by the frame collectors and drained by the audio engine for playback; its key epoch is
     * set to 0 while no key is current.
     */
    internal val mixer = PttMixer()
    /**
     * Receives captured PCM from the engine; setHolding switches sending on and off, and
     * encoderReady is checked before any join.
     */
    private val sender = PttAudioSender(sessionId)
    /**
     * Issues a request ID per press so later speak_start results can be matched to the press that
     * is current.
     */
    private val holdGate = PttHoldRequestGate()
    /**
     * Coalesces leave requests so a single cleanup loop runs at a time.
     */
    private val leaveGate = PttLeaveGate()
    private var audioFramesJob: Job? = null
    private var peerFramesJob: Job? = null
    private var eventsJob: Job? = null
    private var levelJob: Job? = null
    private var speakerLeaseJob: Job? = null
    /**
     * True only between an accepted grant and release, forceReleaseLocalSpeaker or _exit.
     */
    private var isHolding = false
    /**
     * Epoch the current hold was requested under; speak_end carries it even after a rotation has
     * changed the stored key.
     */
    private var holdKeyEpoch = 0L
    /**
     * End of the post-grant window handed to resolvePttSpeakerSnapshot; 0 means no window.
     */
    private var localSpeakerGraceUntilMs = 0L
    private var noticeJob: Job? = null
    /**
     * Blocks a second start; failures and _exit reset it so retry can start again.
     */
    private var didStart = false
    private var audioReady = false
    /**
     * Set by _exit and checked by every coroutine before it touches state; start clears it for a
     * new attempt.
     */
    private var isClosed = false
    internal var didLogFirstDecodedDown = false
    private val cleanupOwner = SessionCleanupOwner()
    /**
     * Key context from the join snapshot; while empty, metadata and snapshot handlers ignore
     * events.
     */
    private var keyContext = ""
    /**
     * Target epoch of a pending rotation, or 0 when none is pending.
     */
    internal var keyRotationEpoch = 0L
    /**
     * Bumped by cancelKeyRotation so an in-flight acquisition from an earlier rotation fails its
     * current() check.
     */
    private var keyRotationTicket = 0L
    private var keyRotationJob: Job? = null
    private val rotationWindow = PttRotationWindow()
    /**
     * For 5000 ms after a successful join, a snapshot missing this session or this user does not
     * end it.
     */
    private var joinSnapshotGraceUntilMs = 0L

    /**
     * Opened per start and closed in _exit; async results compare their captured fence with
     * isCurrent before applying.
     */
    private val presentation = PttPresentationFence()

    /**
     * Only sets Ended; no jobs, audio or server leave are involved here.
     */
    fun permissionSessionEnded() {
        Logger.info(
            "PTT session ended while waiting for microphone permission session=$sessionId",
            TAG,
        )
        _state.value = PttSessionState.Ended
    }

    /**
     * Applies only before joining; a joined, ended or failed session keeps its state.
     */
    fun setPermissionDenied() {
        if (state.value == PttSessionState.Connecting || state.value == PttSessionState.WaitingPermission) {
            _state.value = PttSessionState.WaitingPermission
        }
    }

    fun start(context: Context) {
        if (didStart) return
        isClosed = false
        didStart = true
        if (_state.value == PttSessionState.WaitingPermission) {
            _state.value = PttSessionState.Connecting
        }
        // The fence opens before the join launches, so an _exit during the join makes its result
        // stale.
        val fence = presentation.open()
        // This contact activity is completed only after audio starts successfully.
        val contactActivity = PttSessionMgr.takeContactActivity(sessionId)
        val applicationContext = context.applicationContext
        appContext = applicationContext
        // Without an encoder there is no point joining: report audio_init_failed and allow retry.
        if (!sender.encoderReady) {
            _state.value = PttSessionState.Error(pttUiError("audio_init_failed"))
            didStart = false
            return
        }
        joinJob = viewModelScope.launch {
            _onJoined(
                context = context,
                presentationFence = fence,
                result = PttSessionMgr.join(sessionId),
                contactActivity = contactActivity,
            )
        }
    }

    private var joinJob: Job? = null

    /**
     * Applies the join result when it is still current, whether it is an error or a success that
     * brings the session up to Joined.
     */
    private suspend fun _onJoined(
        context: Context,
        presentationFence: Long,
        result: ApiResult<PttJoinResponse>,
        contactActivity: ContactSessionActivity?,
    ) {
        // A join result captured under a closed fence, or arriving after close, is stale.
        if (isClosed || !presentation.isCurrent(presentationFence)) return
        // The session may have ended while the join was in flight.
        if (PttSessionMgr.isSessionEnded(sessionId)) {
            endFromRemote()
            return
        }

        when (result) {
            is ApiResult.Error -> {
                // Clears speakers from any earlier attempt before the error is shown.
                _activeSpeakers.value = emptySet()
                if (result.code in setOf("session_not_found", "session_ended")) {
                    // Server no longer has this session; retire it as server-ended.
                    PttSessionMgr.retireSession(sessionId, true)
                }
                // The two error codes add context to the UI error: contact_key_anomaly reads
                // safe_id from the payload, and recipient_key_missing uses the message as the
                // peer.
                val contactSafeId = if (result.code == "contact_key_anomaly") {
                    result.payload?.get("safe_id") as? String
                } else {
                    null
                }
                val contextPeer = if (result.code == "recipient_key_missing") result.message else null
                _state.value = PttSessionState.Error(
                    pttUiError(result.code, contextPeer, contactSafeId),
                )
                // Lets retry start again if the error is retryable.
                didStart = false
                return
            }

            is ApiResult.Success -> {
                // Opens the join snapshot grace window before the first snapshot can arrive.
                joinSnapshotGraceUntilMs = SystemClock.elapsedRealtime() + JOIN_SNAPSHOT_GRACE_MS
                _members.value = result.data.members
                _activeSpeakers.value = result.data.speakers.toSet()
                // With no stored key snapshot, frames cannot be decrypted, so the session exits as
                // e2ee_unavailable and leaves the server.
                val snapshot = PttSessionKeyStore.snapshot(sessionId)
                if (snapshot == null) {
                    handleAudioFailure("e2ee_unavailable")
                    return
                }
                keyContext = snapshot.context
                // Lets the mixer take frames under the joined key epoch.
                mixer.setKeyEpoch(snapshot.epoch)
                // Peers are the online members other than the signed-in user.
                PttPeerTransport.start(
                    context.applicationContext,
                    sessionId,
                    result.data.members
                        .asSequence()
                        .filter { it.online && it.safeId != AuthMgr.safeId }
                        .map { it.safeId }
                        .toSet(),
                )
                // Collectors are bound before audio starts, so frames that arrive early reach the
                // mixer.
                bindWsEvents()
                audioReady = false
                // Playback pulls mixed frames and capture pushes PCM to the sender; failure codes
                // come back through viewModelScope and apply only under the same fence while open.
                val engine = PttAudioEngine(context.applicationContext)
                audio = engine
                var failure: Exception? = null
                try {
                    engine.start(
                        { mixer.popMixedFrame() },
                        { pcm -> sender.onPacket(pcm) },
                        { code: String ->
                            viewModelScope.launch {
                                if (presentation.isCurrent(presentationFence) && !isClosed) {
                                    handleAudioFailure(code)
                                }
                            }
                        },
                    )
                } catch (error: CancellationException) {
                    throw error
                } catch (error: Exception) {
                    failure = error
                }
                // If another start replaced the engine, the fence closed or the session closed,
                // this engine is stopped and its outcome is dropped, successful or not.
                if (!pttAudioStartOwned(audio === engine, presentation.isCurrent(presentationFence), isClosed)) {
                    failure?.let {
                        Logger.warning("Stale PTT audio start failed type=${it.javaClass.simpleName}", TAG)
                    }
                    if (audio === engine) audio = null
                    engine.stop()
                    return
                }
                if (failure == null) {
                    audioReady = true
                    startLevelSampling()
                    // Stay in the rotation state while a key rotation is pending.
                    if (keyRotationJob == null) {
                        _state.value = PttSessionState.Joined
                    }
                    contactActivity?.complete()
                } else {
                    // Undoes what the join set up, sends leave and reports audio_start_failed;
                    // unlike _exit, isClosed stays false.
                    audio = null
                    engine.stop()
                    Logger.error("PTT audio start failed", TAG, failure)
                    cancelKeyRotation()
                    holdGate.cancel()
                    PttPeerTransport.stop()
                    eventsJob?.cancel(); audioFramesJob?.cancel(); peerFramesJob?.cancel()
                    eventsJob = null; audioFramesJob = null; peerFramesJob = null
                    requestLeave()
                    _activeSpeakers.value = emptySet()
                    _state.value = PttSessionState.Error(pttUiError("audio_start_failed"))
                    didStart = false
                }
            }
        }
    }

    /**
     * Drops the current key and floor, stops peer media, then acquires the key for epoch in a
     * ticketed job.
     */
    private fun beginKeyRotation(epoch: Long, expectedEpoch: Long? = null) {
        cancelKeyRotation()
        // The floor scope is built from the signed-in session's env and safeId, or null when
        // signed out.
        PttSessionKeyStore.suspend(sessionId, epoch, keyContext, AuthMgr.session?.let { PttSessionKeyStore.floorScope(it.env, it.safeId) })
        forceReleaseLocalSpeaker(notifyServer = false)
        _activeSpeakers.value = emptySet()
        _speakerLevels.value = emptyMap()
        mixer.setKeyEpoch(0L)
        PttPeerTransport.stop()
        rotationWindow.begin(SystemClock.elapsedRealtime())
        // rotationWindow, begun just above, decides whether the UI shows Reestablishing or
        // Connecting.
        _state.value = if (rotationWindow.reestablishing(SystemClock.elapsedRealtime())) {
            PttSessionState.Reestablishing
        } else {
            PttSessionState.Connecting
        }
        keyRotationEpoch = epoch
        // Read after cancelKeyRotation has bumped the ticket; any later cancel or rotation makes
        // current() false.
        val ticket = keyRotationTicket
        val authenticationTicket = AuthMgr.session
        val context = keyContext

        // The rotation result applies only to this rotation and the same login.
        fun current(): Boolean =
            !isClosed && keyRotationTicket == ticket && AuthMgr.session === authenticationTicket

        keyRotationJob = viewModelScope.launch {
            val acquired = try {
                PttApi.acquireSessionKey(sessionId, context, epoch)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                Logger.error("PTT key acquisition failed epoch=$epoch", TAG, error)
                // A failed acquisition becomes null and ends the session below.
                null
            }
            if (!current()) return@launch
            if (acquired == null) {
                _exit("key_rotation_failed", pttUiError("e2ee_unavailable"), true)
                return@launch
            }
            // Stores the key, clears the pending markers, reopens the mixer and peer transport,
            // and shows Joined only if audio runs; otherwise _onJoined sets Joined once audio
            // starts.
            PttSessionKeyStore.set(sessionId, acquired, context)
            keyRotationJob = null
            keyRotationEpoch = 0L
            mixer.setKeyEpoch(epoch)
            rotationWindow.complete()
            appContext?.let { refreshPeerTransport(it) }
            if (audioReady) {
                _state.value = PttSessionState.Joined
            }
        }
    }

    /**
     * Replaces the three collectors: relay and peer frames go to the same collector type, and
     * events go through the event collector.
     */
    private fun bindWsEvents() {
        audioFramesJob?.cancel()
        // Decryption and mixing run on `Dispatchers.Default`, off the main thread: each frame goes
        // through ingestPttFrame (decode, open, replay check) into the mixer.
        audioFramesJob = viewModelScope.launch(Dispatchers.Default) {
            WsClient.pttBinaryFrames.collect(PttSessionVMBindWsEvents1Collector(this@PttSessionVM))
        }
        peerFramesJob?.cancel()
        peerFramesJob = viewModelScope.launch(Dispatchers.Default) {
            PttPeerTransport.frames.collect(PttSessionVMBindWsEvents1Collector(this@PttSessionVM))
        }
        eventsJob?.cancel()
        val events = PttSessionVMWsEventCollector(this)
        // viewModelScope runs on the main dispatcher, so event handling mutates state there.
        eventsJob = viewModelScope.launch {
            WsClient.events.collect { ev ->
                if (isClosed) return@collect
                events.emit(ev)
            }
        }
    }

    /**
     * Invalidates any in-flight acquisition and resets the mixer epoch, as beginKeyRotation does.
     */
    private fun cancelKeyRotation() {
        keyRotationTicket += 1L
        keyRotationJob?.cancel()
        keyRotationJob = null
        keyRotationEpoch = 0L
        mixer.setKeyEpoch(0L)
    }

    fun refreshPeerTransport(context: Context) {
        // No-op after close or while no key is stored, as during a rotation.
        if (isClosed || PttSessionKeyStore.key(sessionId) == null) return
        PttPeerTransport.start(
            context.applicationContext,
            sessionId,
            _members.value
                .asSequence()
                .filter { it.online && it.safeId != AuthMgr.safeId }
                .map { it.safeId }
                .toSet(),
        )
    }

    /**
     * Works only from Joined with a stored key and a fresh request ID; otherwise the press is
     * ignored.
     */
    fun press() {
        if (_state.value !is PttSessionState.Joined) return
        val keyEpoch = PttSessionKeyStore.snapshot(sessionId)?.epoch ?: return
        val requestId = holdGate.begin() ?: return
        holdKeyEpoch = keyEpoch
        _state.value = PttSessionState.Requesting
        viewModelScope.launch {
            val requestStartedAt = SystemClock.elapsedRealtime()
            when (val result = PttApi.speakStart(sessionId, keyEpoch)) {
                is PttSpeakStartResult.Success -> {
                    // The server granted the floor to a superseded request or closed session;
                    // speak_end gives it back when closed or when the gate says compensation is
                    // due.
                    if (!holdGate.isCurrent(requestId) || isClosed) {
                        if (isClosed || holdGate.shouldCompensateStaleSuccess(requestId, isHolding)) {
                            PttApi.speakEnd(sessionId, keyEpoch, cleanupOwner)
                        }
                        return@launch
                    }
                    // A grant that arrives 29 s or more after the request is given back.
                    if (SystemClock.elapsedRealtime() < requestStartedAt + 29_000L) {
                        // Accepted grant: start sending, mark the user as speaking and arm the
                        // lease timer.
                        sender.setHolding(true)
                        isHolding = true
                        localSpeakerGraceUntilMs =
                            SystemClock.elapsedRealtime() + LOCAL_SPEAKER_GRACE_MS
                        AuthMgr.safeId?.let { safeId ->
                            _activeSpeakers.value = _activeSpeakers.value + safeId
                        }
                        _state.value = PttSessionState.Speaking
                        startSpeakerLease(requestId, requestStartedAt)
                        return@launch
                    }
                    // A late grant is returned to the server and the user is told.
                    holdGate.fail(requestId)
                    PttApi.speakEnd(sessionId, keyEpoch, cleanupOwner)
                    _state.value = PttSessionState.Joined
                    val noticeContext = AppContextHolder.context
                    showNotice(
                        if (noticeContext != null) {
                            StringResources.localized(noticeContext, "Request timed out")
                        } else {
                            "Request timed out"
                        },
                    )
                }

                is PttSpeakStartResult.PttFull -> {
                    // fail returns false for a superseded request, whose result is then dropped
                    // without a notice.
                    if (holdGate.fail(requestId)) {
                        val noticeContext = AppContextHolder.context
                        showNotice(
                            if (noticeContext != null) {
                                // For example, speakersCount 3 and maxSpeakers 3 give "PTT is full
                                // (3/3)".
                                StringResources.format(
                                    StringResources.localized(noticeContext, "PTT is full (%d/%d)"),
                                    "PTT is full (%d/%d)",
                                    result.speakersCount,
                                    result.maxSpeakers,
                                )
                            } else {
                                "PTT is full (%d/%d)".format(result.speakersCount, result.maxSpeakers)
                            },
                        )
                        _state.value = PttSessionState.Joined
                    }
                }

                is PttSpeakStartResult.Failure -> {
                    if (holdGate.fail(requestId)) {
                        showNotice(pttSessionErrorText(result.code))
                        _state.value = PttSessionState.Joined
                    }
                }
            }
        }
    }

    /**
     * Cancels a pending request or ends a hold; speak_end goes out only for a held grant, while a
     * cancelled pending request is left to press's stale-success branch.
     */
    fun release() {
        val pending = holdGate.cancel()
        if (!pending && !isHolding) return
        stopSpeakerLease()
        val releaseToServer = isHolding
        val keyEpoch = holdKeyEpoch
        sender.setHolding(false)
        isHolding = false
        localSpeakerGraceUntilMs = 0L
        _localLevel.value = 0f
        audio?.resetLocalLevel()
        AuthMgr.safeId?.let { safeId ->
            _activeSpeakers.value = _activeSpeakers.value - safeId
            _speakerLevels.value = _speakerLevels.value - safeId
        }
        // Returns to Joined unless the session has ended, failed or has no running audio.
        if (_state.value != PttSessionState.Ended && _state.value !is PttSessionState.Error && audioReady) {
            _state.value = PttSessionState.Joined
        }
        if (releaseToServer) {
            viewModelScope.launch {
                PttApi.speakEnd(sessionId, keyEpoch, cleanupOwner)
            }
        }
    }

    /**
     * Leaves the server unless the manager already marks the session ended.
     */
    fun stop(source: String = "user_close") {
        _exit(source, null, !PttSessionMgr.isSessionEnded(sessionId))
    }

    /**
     * Allowed only for a retryable Error with a saved context and no start in progress; it goes
     * back through start, so every start check repeats.
     */
    fun retry() {
        val s = _state.value
        if (s !is PttSessionState.Error) return
        val err = s.error ?: return
        val ctx = appContext ?: return
        if (!err.isRetryable || didStart) return
        _state.value = PttSessionState.Connecting
        start(ctx)
    }

    /**
     * Single teardown; the isClosed guard makes later calls no-ops. detachServer true sends leave,
     * and false removes the stored key when cleanupOwner is current.
     */
    private fun _exit(reason: String, error: UiError?, detachServer: Boolean) {
        if (isClosed) return
        isClosed = true
        audioReady = false
        Logger.info(
            "PTT exit session=$sessionId source=$reason leave=$detachServer",
            TAG,
        )
        // Read before isHolding is cleared, so the leave loop knows to send speak_end.
        val wasHolding = isHolding
        presentation.close()
        // Unfinished join and rotation jobs are handed to trackRelease before cancelKeyRotation
        // cancels the rotation job.
        val backgroundJobs = listOfNotNull(joinJob, keyRotationJob)
            .filter { !it.isCompleted }
        backgroundJobs.forEach { PttSessionMgr.trackRelease(sessionId, it) }
        joinJob = null
        noticeJob?.cancel(); noticeJob = null
        cancelKeyRotation()
        didStart = false
        _state.value = if (error != null) PttSessionState.Error(error) else PttSessionState.Ended
        rotationWindow.complete()
        if (!detachServer) cleanupOwner.ifCurrent { PttSessionKeyStore.remove(sessionId) }
        holdGate.cancel()
        stopSpeakerLease()
        eventsJob?.cancel(); audioFramesJob?.cancel(); peerFramesJob?.cancel()
        eventsJob = null; audioFramesJob = null; peerFramesJob = null
        sender.setHolding(false)
        isHolding = false
        localSpeakerGraceUntilMs = 0L
        joinSnapshotGraceUntilMs = 0L
        audio?.stop()
        audio = null
        PttPeerTransport.stop()
        sender.stop()
        mixer.clear()
        _activeSpeakers.value = emptySet()
        stopLevelSampling()
        if (detachServer) requestLeave(wasHolding)
    }

    /**
     * Runtime audio failures end the session with the reason as the UI error and leave the server.
     */
    private fun handleAudioFailure(reason: String) {
        if (isClosed) return
        Logger.error("PTT audio runtime failed: $reason", TAG)
        _exit("audio_failure", pttUiError(reason), true)
    }

    /**
     * Ignored before join; unparseable metadata or a foreign context ends the session. For
     * example, with snapshot 4, pending 0 and store 4, metadata epoch 5 starts a rotation, and a
     * repeat of epoch 5 while 5 is pending is ignored.
     */
    internal fun handleKeyMetadata(map: Map<String, Any?>) {
        if (isClosed) return
        if (keyContext.isEmpty()) return
        val metadata = PttKeyMetadata.parse(map)
        if (
            metadata == null ||
            metadata.context != keyContext
        ) {
            Logger.warning("Invalid PTT rotation metadata; stopping media", TAG)
            endFromRemote()
            return
        }
        val current = PttSessionKeyStore.snapshot(sessionId)?.epoch ?: 0L
        if (
            metadata.epoch > current &&
            metadata.epoch > keyRotationEpoch &&
            metadata.epoch >= PttSessionKeyStore.epoch(sessionId)
        ) {
            beginKeyRotation(metadata.epoch)
        }
    }

    /**
     * Acts only in live states and after join, and reconciles this session's entry with local
     * membership, key and speakers.
     */
    internal fun handleSessionsSnapshot(map: Map<String, Any?>) {
        if (
            _state.value !in setOf(
                PttSessionState.Joined,
                PttSessionState.Requesting,
                PttSessionState.Speaking,
                PttSessionState.Connecting,
                PttSessionState.Reestablishing,
            )
        ) return
        if (keyContext.isEmpty()) return
        // An entry matches on either id or session_id.
        val entry = map.list("sessions").firstOrNull {
            it.long("id") == sessionId || it.long("session_id") == sessionId
        }
        // A missing session or user ends the session unless the join grace window is still open.
        if (entry == null) {
            if (isWithinJoinSnapshotGrace()) return
            endFromRemote()
            return
        }
        val joined = entry.stringList("joined").toSet()
        val safeId = AuthMgr.safeId
        if (safeId != null && safeId !in joined) {
            if (isWithinJoinSnapshotGrace()) return
            endFromRemote()
            return
        }
        // A valid snapshot closes the grace window for good.
        joinSnapshotGraceUntilMs = 0L
        syncMembers(entry.stringList("member_ids"), joined)
        handleKeyMetadata(entry)
        // handleKeyMetadata may have closed the session or begun a rotation, and speakers are not
        // synced in either case.
        if (isClosed || keyRotationEpoch != 0L) return
        val speakers = entry.stringList("speakers").toSet()
        syncSpeakers(speakers)
    }

    private fun isWithinJoinSnapshotGrace(): Boolean {
        return isPttJoinSnapshotGraceActive(
            SystemClock.elapsedRealtime(),
            joinSnapshotGraceUntilMs,
        )
    }

    /**
     * An empty list is ignored; members are rebuilt in server order, keep known nicknames
     * (otherwise the safe ID) and are online when in joined.
     */
    private fun syncMembers(memberIds: List<String>, joinedIds: Set<String>) {
        if (memberIds.isEmpty()) return
        val memberIdSet = memberIds.toSet()
        val existing = _members.value.filter { it.safeId in memberIdSet }
            .associateBy { it.safeId }
        _members.value = memberIds.map {
            PttMember(it, existing[it]?.nickname ?: it, it in joinedIds)
        }
        refreshPeerTransportMembers()
    }

    /**
     * Speakers no longer visible are removed from the mixer and levels; the decision may also
     * force-release the local user.
     */
    private fun syncSpeakers(speakers: Set<String>) {
        val decision = resolvePttSpeakerSnapshot(
            speakers,
            AuthMgr.safeId,
            _state.value == PttSessionState.Speaking,
            SystemClock.elapsedRealtime(),
            localSpeakerGraceUntilMs,
        )
        val stale = _activeSpeakers.value - decision.visibleSpeakers
        stale.forEach(mixer::removeSpeaker)
        if (stale.isNotEmpty()) {
            _speakerLevels.value = _speakerLevels.value - stale
        }
        _activeSpeakers.value = decision.visibleSpeakers

        if (decision.shouldForceReleaseLocal) forceReleaseLocalSpeaker(notifyServer = true)
    }

    /**
     * Releases when the 29 s limit from the request passes, but only if the same hold and epoch
     * are still active.
     */
    private fun startSpeakerLease(requestId: Int, requestStartedAtMs: Long) {
        stopSpeakerLease()
        val keyEpoch = holdKeyEpoch
        speakerLeaseJob = viewModelScope.launch {
            // Hold is limited to 29 s from the speak request.
            val remainingMs = requestStartedAtMs + 29_000L - SystemClock.elapsedRealtime()
            if (remainingMs > 0L) delay(remainingMs)
            if (!isClosed && isHolding && holdGate.isCurrent(requestId) && holdKeyEpoch == keyEpoch) {
                release()
            }
        }
    }

    private fun stopSpeakerLease() {
        speakerLeaseJob?.cancel()
        speakerLeaseJob = null
    }

    /**
     * Clears the local floor like release, and also sends speak_end when notifyServer is set and a
     * request or hold was active.
     */
    internal fun forceReleaseLocalSpeaker(notifyServer: Boolean) {
        val keyEpoch = holdKeyEpoch
        val hadGovernance = (
            notifyServer &&
                (isHolding || _state.value is PttSessionState.Requesting || _state.value is PttSessionState.Speaking)
            )
        holdGate.cancel()
        stopSpeakerLease()
        sender.setHolding(false)
        isHolding = false
        localSpeakerGraceUntilMs = 0L
        _localLevel.value = 0f
        audio?.resetLocalLevel()
        AuthMgr.safeId?.let { safeId ->
            _activeSpeakers.value = _activeSpeakers.value - safeId
            _speakerLevels.value = _speakerLevels.value - safeId
        }
        if (_state.value != PttSessionState.Ended && _state.value !is PttSessionState.Error && audioReady) {
            _state.value = PttSessionState.Joined
        }
        if (hadGovernance) {
            viewModelScope.launch {
                PttApi.speakEnd(sessionId, keyEpoch, cleanupOwner)
            }
        }
    }

    /**
     * Every 80 ms it checks for a replayed rotation when none is pending, then publishes levels.
     * Replay epoch 7 starts a rotation to 8; Long.MAX_VALUE ends the session instead, since adding
     * 1 would overflow.
     */
    private fun startLevelSampling() {
        levelJob?.cancel()
        levelJob = viewModelScope.launch {
            while (true) {
                delay(LEVEL_SAMPLE_INTERVAL_MS)
                if (isClosed) return@launch
                if (keyRotationEpoch == 0L) {
                    val replayEpoch = PttSessionKeyStore.replayRotationSnapshot(sessionId)?.epoch
                    if (replayEpoch != null) {
                        if (replayEpoch == Long.MAX_VALUE) {
                            endFromRemote()
                            return@launch
                        }
                        beginKeyRotation(replayEpoch + 1L, replayEpoch)
                    }
                }
                // The local level shows only while holding.
                _localLevel.value = if (isHolding) audio?.localLevel ?: 0f else 0f
                _speakerLevels.value = mixer.levels()
            }
        }
    }

    private fun stopLevelSampling() {
        levelJob?.cancel()
        levelJob = null
        _localLevel.value = 0f
        _speakerLevels.value = emptyMap()
        audio?.resetLocalLevel()
    }

    /**
     * Replaces the member with the same safe ID, or appends it, then refreshes expected peers.
     */
    internal fun upsertMember(member: PttMember) {
        val list = _members.value.toMutableList()
        val idx = list.indexOfFirst { it.safeId == member.safeId }
        if (idx >= 0) list[idx] = member else list += member
        _members.value = list
        refreshPeerTransportMembers()
    }

    internal fun removeMember(safeId: String) {
        _members.value = _members.value.filterNot { it.safeId == safeId }
        refreshPeerTransportMembers()
    }

    internal fun setMemberOnline(safeId: String, online: Boolean) {
        _members.value = _members.value.map {
            if (it.safeId == safeId) it.copy(online = online) else it
        }
        refreshPeerTransportMembers()
    }

    private fun refreshPeerTransportMembers() {
        PttPeerTransport.updateExpectedPeers(
            _members.value
                .asSequence()
                .filter { it.online && it.safeId != AuthMgr.safeId }
                .map { it.safeId }
                .toSet(),
        )
    }

    /**
     * Each call restarts the 3000 ms clear timer.
     */
    internal fun showNotice(text: String) {
        _notice.value = text
        noticeJob?.cancel()
        noticeJob = viewModelScope.launch {
            delay(3000)
            _notice.value = null
        }
    }

    /**
     * When already closed, it only forces Ended, which replaces an Error. Otherwise it exits
     * without a leave request.
     */
    internal fun endFromRemote(code: String? = null) {
        if (isClosed) {
            _state.value = PttSessionState.Ended
            return
        }
        val endCode = pttRemoteEndCode(code)
        _exit("remote_end", endCode?.let { pttUiError(it) }, false)
    }

    /**
     * Runs on pttLeaveScope instead of viewModelScope, which is cancelled on clear; the loop
     * repeats while finishAttempt reports another request. keyEpoch is read when the request is
     * made.
     */
    private fun requestLeave(emitSpeakEnd: Boolean = false) {
        val keyEpoch = holdKeyEpoch
        if (!leaveGate.request(emitSpeakEnd)) return
        PttSessionMgr.trackRelease(
            sessionId,
            pttLeaveScope.launch {
                while (true) {
                    if (leaveGate.takeSpeakEnd()) {
                        val speakEnd = PttApi.speakEnd(sessionId, keyEpoch, cleanupOwner)
                        if (speakEnd is ApiResult.Error) {
                            Logger.warning("PTT speak_end cleanup failed: ${speakEnd.code}", TAG)
                        }
                    }
                    val leave = PttApi.leave(sessionId, cleanupOwner)
                    if (leave is ApiResult.Error) {
                        Logger.warning("PTT leave cleanup failed: ${leave.code}", TAG)
                    }
                    if (!leaveGate.finishAttempt()) break
                }
            },
        )
    }

    /**
     * Clearing the ViewModel exits under the source vm_cleared.
     */
    override fun onCleared() {
        stop("vm_cleared")
    }

    companion object {
        private const val TAG = "PttSessionVM"
        private const val LEVEL_SAMPLE_INTERVAL_MS = 80L
        private const val JOIN_SNAPSHOT_GRACE_MS = 5_000L
        private const val LOCAL_SPEAKER_GRACE_MS = 2_000L

        /**
         * Builds this ViewModel for a given session ID; the unchecked cast assumes PttSessionVM
         * was requested.
         */
        fun factory(sessionId: Long): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    PttSessionVM(sessionId) as T
            }
    }
}
