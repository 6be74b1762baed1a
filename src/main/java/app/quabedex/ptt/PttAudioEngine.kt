/*
 * Runs full-duplex 16 kHz mono PCM audio for push-to-talk. Microphone frames of 320 samples go out
 * through a callback, while frames pulled from a provider are written to a streaming AudioTrack.
 * PttAudioEngine hands each session to a PttAudioLifecycle, which builds a Run tagged with a
 * generation number. Run.open takes audio focus, switches to communication mode, picks an output
 * route, starts recording and playback, and launches capture and playback coroutines that cancel
 * each other when either ends. Run.close undoes this and restores the saved mode, speakerphone and
 * communication device, while device changes reroute under a lock shared with open and close.
 */
package app.quabedex.ptt

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import app.quabedex.findme.NotificationFactory
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Device types preferred over the built-in speaker: an available wired, Bluetooth, BLE, USB or
 * hearing-aid type wins even when another type is currently selected.
 */
private val pttExternalCommunicationDeviceTypes = setOf(
    AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
    AudioDeviceInfo.TYPE_BLE_HEADSET,
    AudioDeviceInfo.TYPE_BLE_SPEAKER,
    AudioDeviceInfo.TYPE_WIRED_HEADSET,
    AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
    AudioDeviceInfo.TYPE_USB_DEVICE,
    AudioDeviceInfo.TYPE_USB_HEADSET,
    AudioDeviceInfo.TYPE_HEARING_AID,
)

// Prefers the requested external device, then any external device, then the built-in
// speaker, then the requested type if available, and finally the first available type.
fun preferredPttCommunicationDeviceType(
    preferredType: Int?,
    availableTypes: List<Int>,
): Int? = when {
    // The current type is kept only when it is itself external and still offered. For example,
    // preferred TYPE_BUILTIN_SPEAKER with available [earpiece, speaker, wired headset] skips this
    // branch and yields the wired headset. With preferred earpiece and only [earpiece] available,
    // the third fallback returns the earpiece; an empty list gives null.
    preferredType in pttExternalCommunicationDeviceTypes && preferredType in availableTypes -> preferredType
    else -> availableTypes.firstOrNull { it in pttExternalCommunicationDeviceTypes }
        ?: availableTypes.firstOrNull { it == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER }
        ?: preferredType?.takeIf { it in availableTypes }
        ?: availableTypes.firstOrNull()
}

/**
 * start checks the microphone permission and asks the lifecycle to open a new Run; stop delegates
 * to the lifecycle, whose close lambda given below is how a Run is torn down.
 */
class PttAudioEngine(private val context: Context) {
    /**
     * Dispatchers.IO suits the blocking AudioRecord.read and AudioTrack.write calls made by both
     * loops; SupervisorJob stops one failed loop from cancelling the scope for later runs.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Device add and remove callbacks arrive on the main looper, so they take routeLock before
     * touching routing state.
     */
    private val audioDeviceCallbackHandler = Handler(Looper.getMainLooper())
    private val lifecycle = PttAudioLifecycle<Run> { it.close() }
    /**
     * Focus changes are only logged; a negative value is a loss, and nothing pauses capture or
     * playback in response.
     */
    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        if (focusChange < 0) Logger.warning("PTT audio focus lost: $focusChange", TAG)
    }

    /**
     * Written by the capture coroutine and read from other threads, hence volatile; close does not
     * reset it, only resetLocalLevel does.
     */
    @Volatile
    private var localLevelValue = 0f
    val localLevel: Float get() = localLevelValue

    fun resetLocalLevel() {
        localLevelValue = 0f
    }

    @SuppressLint("MissingPermission")
    suspend fun start(
        frameProvider: () -> ShortArray?,
        onPacket: (ShortArray) -> Unit,
        onFailure: (String) -> Unit,
    ) {
        // The permission is checked before the lifecycle is touched, so a denial throws
        // SecurityException without opening anything or changing audio state.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) throw SecurityException("RECORD_AUDIO denied")
        lifecycle.start { generation ->
            val run = Run(generation, onPacket, onFailure)
            // If open throws part-way, close runs on the half-built Run so focus, the device
            // callback and any saved route state are undone before the error reaches the caller.
            try { run.open(frameProvider); run } catch (e: Throwable) { run.close(); throw e }
        }
    }

    fun stop() = lifecycle.stop()

    companion object {
        private const val TAG = "PttAudioEngine"
        private const val sampleRate = 16_000
        // 320 samples at 16 kHz is 20 ms, matching renderIntervalMs; one frame of 16-bit PCM is
        // 640 bytes.
        private const val frameSamples = 320
        private const val renderIntervalMs = 20L
        // Upper bound close waits for the loops to finish before releasing the native record and
        // track.
        private const val JOIN_TIMEOUT_MS = 500L
        // Consecutive read errors or zero-length writes tolerated before a loop fails the run; a
        // successful call resets the count.
        private const val maxConsecutiveReadErrors = 3
        private const val maxConsecutiveWriteStalls = 3
    }

    /**
     * One audio session. Packets are forwarded and device changes handled only while
     * lifecycle.isActive(generation) holds for this Run's generation.
     */
    inner class Run(
        val generation: Long,
        private val onPacket: (ShortArray) -> Unit,
        private val onFailure: (String) -> Unit,
    ) {
        /**
         * Lets only the first failure, from either loop, log and notify.
         */
        private val runtimeFailureReported = AtomicBoolean(false)
        /**
         * Guards audioMgr and the saved route state against the main-looper device callback racing
         * open and close.
         */
        private val routeLock = Any()
        private var record: AudioRecord? = null
        private var track: AudioTrack? = null
        private var captureJob: Job? = null
        private var playbackJob: Job? = null
        private var audioFocusRequest: AudioFocusRequest? = null
        private var audioMgr: AudioManager? = null
        /**
         * Saved before open changes them so close can put them back; null means nothing was saved
         * and leaves that setting alone.
         */
        private var prevMode: Int? = null
        private var prevSpeakerphone: Boolean? = null
        private var prevCommunicationDevice: AudioDeviceInfo? = null
        private var legacyAudioFocusGranted = false
        private var isAudioDeviceCallbackRegistered = false
        @Volatile
        private var didLogCapture = false
        @Volatile
        private var didLogPlayback = false
        private val audioDeviceCallback = object : AudioDeviceCallback() {
            override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) = handleAudioDevicesChanged("added", addedDevices)

            override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) = handleAudioDevicesChanged("removed", removedDevices)
        }

        fun open(frameProvider: () -> ShortArray?) {
            val manager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // The original state is saved and the callback registered in one locked block, so a
            // device change cannot reroute before the originals are recorded.
            synchronized(routeLock) {
                audioMgr = manager
                prevMode = manager.mode
                prevSpeakerphone = manager.isSpeakerphoneOn
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) prevCommunicationDevice = manager.communicationDevice
                registerAudioDeviceCallback(manager)
            }
            val attributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
            // Focus comes before the mode switch; a denial throws, and close then restores the
            // mode saved above.
            requestAudioFocus(manager, attributes)
            synchronized(routeLock) {
                manager.mode = AudioManager.MODE_IN_COMMUNICATION
                routeCommunicationAudio(manager)
            }
            val recordMinimum = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            if (recordMinimum <= 0) throw IllegalStateException("AudioRecord buffer query failed: $recordMinimum")
            // The record buffer holds at least two frames, 320 samples × 2 bytes × 2 = 1280 bytes,
            // or the platform minimum if that is larger.
            val newRecord = AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, maxOf(recordMinimum, frameSamples * 2 * 2))
            // Stored before the state check so close still releases an instance that failed to
            // initialize.
            record = newRecord
            if (newRecord.state != AudioRecord.STATE_INITIALIZED) throw IllegalStateException("AudioRecord init failed")
            val trackMinimum = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
            if (trackMinimum <= 0) throw IllegalStateException("AudioTrack buffer query failed: $trackMinimum")
            // The playback buffer holds at least three frames, 320 × 2 × 3 = 1920 bytes, or the
            // platform minimum.
            val newTrack = AudioTrack.Builder()
                .setAudioAttributes(attributes)
                .setAudioFormat(AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                .setBufferSizeInBytes(maxOf(trackMinimum, frameSamples * 2 * 3))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()
            track = newTrack
            if (newTrack.state != AudioTrack.STATE_INITIALIZED) throw IllegalStateException("AudioTrack init failed")
            // Both devices are started and checked before any coroutine launches, so a failure
            // here leaves no job for close to cancel.
            newRecord.startRecording()
            if (newRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) throw IllegalStateException("AudioRecord did not enter recording state")
            newTrack.play()
            if (newTrack.playState != AudioTrack.PLAYSTATE_PLAYING) throw IllegalStateException("AudioTrack did not enter playing state")
            // Whichever loop ends first cancels the other one.
            lateinit var capture: Job
            lateinit var playback: Job
            // LAZY start lets each job's finally refer to the other; an eager start could reach a
            // finally before the other lateinit variable is assigned and throw.
            capture = scope.launch(start = CoroutineStart.LAZY) {
                try {
                    // Cancellation is rethrown so a normal stop is not counted as a failure; any
                    // other exception is reported once, and the finally then ends the other loop
                    // too.
                    try { captureLoop(newRecord) } catch (e: CancellationException) { throw e } catch (e: Exception) {
                        reportRuntimeFailure("PTT 錄音循環異常", e)
                    }
                } finally { playback.cancel() }
            }
            playback = scope.launch(start = CoroutineStart.LAZY) {
                try {
                    try { playbackLoop(newTrack, frameProvider) } catch (e: CancellationException) { throw e } catch (e: Exception) {
                        reportRuntimeFailure("PTT 播放循環異常", e)
                    }
                } finally { capture.cancel() }
            }
            captureJob = capture
            playbackJob = playback
            capture.start()
            playback.start()
        }

        /**
         * Each frame buffer is reused across reads, so only copies are handed out.
         */
        private suspend fun captureLoop(record: AudioRecord) {
            val frame = ShortArray(frameSamples)
            var offset = 0
            var readErrors = 0
            while (coroutineContext.isActive) {
                // Partial reads accumulate into one frame; for example, reads of 200 then 120
                // samples fill it and offset returns to 0. A zero-length read just loops again.
                val read = record.read(frame, offset, frameSamples - offset)
                if (read > 0) {
                    readErrors = 0
                    offset += read
                    if (offset < frameSamples) continue
                    offset = 0
                    if (!didLogCapture) {
                        didLogCapture = true
                        Logger.info("First PTT microphone PCM frame produced", TAG)
                    }
                    // The level meter updates even after this run stops being current, but only a
                    // current run forwards packets.
                    localLevelValue = PttLevelMeter.update(localLevelValue, frame)
                    if (!lifecycle.isActive(generation)) continue
                    onPacket(frame.copyOf())
                } else if (read < 0) {
                    readErrors += 1
                    Logger.warning("AudioRecord read failed: $read (${readErrors}/$maxConsecutiveReadErrors)", TAG)
                    // Three negative reads in a row throw; between retries Thread.sleep blocks the
                    // IO thread for 20 ms.
                    if (readErrors >= maxConsecutiveReadErrors) throw IllegalStateException("AudioRecord read repeatedly failed: $read")
                    Thread.sleep(renderIntervalMs)
                }
            }
        }

        /**
         * Polls every 20 ms for the first frame and returns without writing if cancelled before
         * one arrives.
         */
        private suspend fun playbackLoop(track: AudioTrack, frameProvider: () -> ShortArray?) {
            var frame: ShortArray
            while (true) {
                if (!coroutineContext.isActive) return
                val first = frameProvider()
                if (first != null) {
                    frame = first
                    break
                }
                delay(renderIntervalMs)
            }
            var offset = 0
            var writeStalls = 0
            while (true) {
                while (offset < frame.size && coroutineContext.isActive) {
                    // A blocking write may accept only part of the frame, so offset tracks the
                    // remainder. A negative code throws at once, while zero counts as a stall and
                    // three in a row throw.
                    val written = track.write(frame, offset, frame.size - offset, AudioTrack.WRITE_BLOCKING)
                    when {
                        written > 0 -> { writeStalls = 0; offset += written }
                        written < 0 -> throw IllegalStateException("AudioTrack write failed: $written")
                        else -> {
                            writeStalls += 1
                            if (writeStalls >= maxConsecutiveWriteStalls) throw IllegalStateException("AudioTrack write repeatedly stalled")
                            delay(renderIntervalMs)
                        }
                    }
                }
                // offset equals frame.size only when the whole frame was written, not when
                // cancellation cut the inner loop short.
                if (offset == frame.size && !didLogPlayback) {
                    didLogPlayback = true
                    Logger.info("First inbound PTT PCM frame fully written to AudioTrack: $offset samples", TAG)
                }
                var next: ShortArray? = null
                // If the coroutine is cancelled before another frame arrives, next stays null and
                // the loop returns below.
                while (coroutineContext.isActive) {
                    next = frameProvider()
                    if (next != null) break
                    delay(renderIntervalMs)
                }
                frame = next ?: return
                offset = 0
                writeStalls = 0
            }
        }

        /**
         * Cancels both loops, then stops record and track so blocked read and write calls return.
         * It waits for the jobs before releasing, so native objects are not freed under a running
         * loop, and restores routing last under routeLock.
         */
        suspend fun close() {
            val capture = captureJob
            val playback = playbackJob
            val currentRecord = record
            val currentTrack = track
            capture?.cancel()
            playback?.cancel()
            captureJob = null
            playbackJob = null
            if (currentRecord != null) {
                try {
                    if (currentRecord.recordingState == AudioRecord.RECORDSTATE_RECORDING) currentRecord.stop()
                } catch (e: Exception) {
                    Logger.warning(LogPrivacyFormatter.throwable("AudioRecord stop failed", e), TAG)
                }
            }
            try {
                if (currentTrack != null && currentTrack.playState == AudioTrack.PLAYSTATE_PLAYING) currentTrack.stop()
            } catch (e: Exception) {
                Logger.warning(LogPrivacyFormatter.throwable("AudioTrack stop failed", e), TAG)
            }
            // The join is bounded by JOIN_TIMEOUT_MS; on timeout it only logs and goes on to
            // release.
            listOfNotNull(capture, playback).takeIf { it.isNotEmpty() }?.let { activeJobs ->
                if (withTimeoutOrNull(JOIN_TIMEOUT_MS) { activeJobs.joinAll() } == null) Logger.warning("PTT audio jobs did not stop before release", TAG)
            }
            if (currentRecord != null) {
                try {
                    currentRecord.release()
                } catch (e: Exception) {
                    Logger.warning(LogPrivacyFormatter.throwable("AudioRecord release failed", e), TAG)
                }
            }
            record = null
            if (currentTrack != null) {
                try {
                    currentTrack.release()
                } catch (e: Exception) {
                    Logger.warning(LogPrivacyFormatter.throwable("AudioTrack release failed", e), TAG)
                }
            }
            track = null
            // The callback is removed first so no reroute happens during restore; then the device
            // and speakerphone are restored, focus is abandoned, and finally the saved mode is
            // set.
            synchronized(routeLock) {
                audioMgr?.let { manager ->
                    unregisterAudioDeviceCallback(manager)
                    restoreCommunicationAudio(manager)
                    abandonAudioFocus(manager)
                    prevMode?.let { manager.mode = it }
                }
                audioMgr = null
                prevMode = null
                prevSpeakerphone = null
                prevCommunicationDevice = null
            }
        }

        /**
         * Called from either loop's catch; onFailure runs through lifecycle.stopIfCurrent with
         * this Run's generation.
         */
        private fun reportRuntimeFailure(message: String, e: Exception) {
            if (!runtimeFailureReported.compareAndSet(false, true)) return
            Logger.error(message, TAG, e)
            lifecycle.stopIfCurrent(generation) { onFailure("audio_runtime_failed") }
        }

        private fun requestAudioFocus(manager: AudioManager, attributes: AudioAttributes) {
            // API 26 and later keep the AudioFocusRequest for abandonment; older versions request
            // transient focus on the voice-call stream and record whether it was granted.
            val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val request = NotificationFactory.createAudioFocusBuilder().setAudioAttributes(attributes).setOnAudioFocusChangeListener(focusChangeListener).build()
                audioFocusRequest = request
                manager.requestAudioFocus(request)
            } else {
                @Suppress("DEPRECATION")
                manager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).also { legacyAudioFocusGranted = it == AudioManager.AUDIOFOCUS_REQUEST_GRANTED }
            }
            // Any result other than granted throws, which makes open fail.
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) throw IllegalStateException("Audio focus denied: $result")
        }

        private fun abandonAudioFocus(manager: AudioManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioFocusRequest?.let { manager.abandonAudioFocusRequest(it) }
            } else if (legacyAudioFocusGranted) {
                @Suppress("DEPRECATION")
                manager.abandonAudioFocus(focusChangeListener)
            }
            // Cleared on every path so a repeated close does not abandon focus twice.
            audioFocusRequest = null
            legacyAudioFocusGranted = false
        }

        private fun registerAudioDeviceCallback(manager: AudioManager) {
            // The flag prevents double registration; if registration fails, the run continues
            // without rerouting on device changes.
            if (isAudioDeviceCallbackRegistered) return
            try {
                manager.registerAudioDeviceCallback(audioDeviceCallback, audioDeviceCallbackHandler)
                isAudioDeviceCallbackRegistered = true
            } catch (e: RuntimeException) {
                Logger.warning(LogPrivacyFormatter.throwable("PTT audio device listener registration failed", e), TAG)
            }
        }

        private fun unregisterAudioDeviceCallback(manager: AudioManager) {
            if (!isAudioDeviceCallbackRegistered) return
            try {
                manager.unregisterAudioDeviceCallback(audioDeviceCallback)
            } catch (e: RuntimeException) {
                Logger.warning(LogPrivacyFormatter.throwable("PTT audio device listener removal failed", e), TAG)
            } finally {
                // Cleared in finally, so a failed removal is not retried.
                isAudioDeviceCallbackRegistered = false
            }
        }

        private fun handleAudioDevicesChanged(change: String, devices: Array<out AudioDeviceInfo>) {
            synchronized(routeLock) {
                // Checked inside the lock, so a callback that arrives after close cleared
                // audioMgr, or after the lifecycle moved on, does nothing.
                if (!lifecycle.isActive(generation)) return
                val manager = audioMgr ?: return
                val types = devices.map { it.type }.distinct().joinToString(prefix = "[", postfix = "]")
                Logger.info("PTT audio device changed: change=$change types=$types", TAG)
                routeCommunicationAudio(manager)
            }
        }

        @Suppress("DEPRECATION")
        private fun routeCommunicationAudio(manager: AudioManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val currentDevice = manager.communicationDevice
                val availableDevices = manager.availableCommunicationDevices
                val currentAvailable = currentDevice?.takeIf { current -> availableDevices.any { it.id == current.id } }
                val currentType = currentAvailable?.type
                val selectedType = preferredPttCommunicationDeviceType(currentType, availableDevices.map { it.type })
                val selected = if (currentAvailable?.type == selectedType) currentAvailable
                    else availableDevices.firstOrNull { it.type == selectedType }
                // No call is made when the chosen device is already active.
                if (selected != null && currentDevice?.id == selected.id) {
                    Logger.info("PTT communication audio route unchanged: type=${selected.type}", TAG)
                    return
                }
                if (selected != null && manager.setCommunicationDevice(selected)) {
                    Logger.info("PTT communication audio route selected: type=${selected.type}", TAG)
                    return
                }
                // Reached when no device is available or setCommunicationDevice returns false; it
                // falls back to toggling the speakerphone.
                Logger.warning("PTT communication device selection failed; using legacy route: type=$selectedType", TAG)
                applyLegacyCommunicationRoute(manager, selectedType)
                return
            }
            // Before API 31 only the speakerphone flag is steered, and the current type is the
            // speaker only when it is on. Example: outputs [earpiece, speaker, wired headset]
            // select the wired headset, which turns the speakerphone off.
            val availableTypes = manager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type }
            val currentType = if (manager.isSpeakerphoneOn) AudioDeviceInfo.TYPE_BUILTIN_SPEAKER else null
            applyLegacyCommunicationRoute(manager, preferredPttCommunicationDeviceType(currentType, availableTypes))
        }

        @Suppress("DEPRECATION")
        private fun applyLegacyCommunicationRoute(manager: AudioManager, selectedType: Int?) {
            // The speakerphone is on only for the built-in speaker or when no type was chosen; any
            // other type turns it off.
            manager.isSpeakerphoneOn = selectedType == null || selectedType == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
            Logger.info("PTT legacy communication audio route selected: type=$selectedType", TAG)
        }

        private fun restoreCommunicationAudio(manager: AudioManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val previous = prevCommunicationDevice
                // The previous device is restored only if it is still offered, matched by id;
                // otherwise the override is cleared.
                if (previous != null && manager.availableCommunicationDevices.any { it.id == previous.id }) {
                    manager.setCommunicationDevice(previous)
                } else {
                    manager.clearCommunicationDevice()
                }
            }
            // If no speakerphone state was saved, the elvis returns early and leaves the setting
            // as it is.
            @Suppress("DEPRECATION") manager.isSpeakerphoneOn = prevSpeakerphone ?: return
        }
    }
}
