package app.quabedex.services

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Vibrator
import app.quabedex.R
import app.quabedex.findme.NotificationFactory
import app.error.HapticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

// MARK: - Page Alert Manager

/// Centralized page-alert playback and haptic feedback.
object PageAlertMgr {

    private const val TAG = "PageAlertMgr"

    // ===== Timing constants =====

    /// Vibration repeat interval (milliseconds).
    private const val VIBRATE_INTERVAL_MS = 1000L

    /// Phase durations for 5-minute escalation.
    private const val PHASE1_DURATION_MS = 5_000L       // Phase 1: 5s original alarm
    private const val PHASE2_DURATION_MS = 115_000L     // Phase 2: 115s (total 120s)
    // Phase 3: remaining 180s = emergency alert
    private const val MAX_ALERT_DURATION_MS = 300_000L  // Total 5 minutes

    // ===== Dependencies =====

    private var audioMgr: AudioManager? = null
    private var context: Context? = null
    private var vibrator: Vibrator? = null

    // ===== Playback state =====

    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private var alertJob: Job? = null
    private var phase2Job: Job? = null
    private var phase3Job: Job? = null
    private var expiryJob: Job? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * -1 means no saved level, so _restoreVolume does nothing until _forceMaxVolume has stored
     * one.
     */
    private var origAlarmVol: Int = -1

    // ===== Public state =====

    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()

    /**
     * null means no alert is active. The same-page check in startAlert compares against this.
     */
    private val _currPageId = MutableStateFlow<Int?>(null)
    val currPageId: StateFlow<Int?> = _currPageId.asStateFlow()

    // ===== Public API =====

    /// Initializes dependencies from an Android context.
    ///
    /// Call this before using other calls.
    fun init(ctx: Context) {
        // The application context is kept because this object lives for the whole process.
        context = ctx.applicationContext
        audioMgr = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        vibrator = HapticsManager.getVibrator(ctx)
        Logger.info("PageAlertMgr initialized", TAG)
    }

    /// Starts the alert sound and vibration pattern.
    ///
    /// - Parameters:
    ///   - pageId: Page id being alerted.
    ///   - expiresAt: Expiry time passed to `PageExpiryClock`. `0` (the default) means
    ///                no known expiry — the alert stops after the 5-minute ceiling. The
    ///                phase escalation timers always run; a positive `expiresAt` schedules a
    ///                stop at the page's expiry instead.
    fun startAlert(pageId: Int, expiresAt: Long = 0L) {
        Logger.info("startAlert called: pageId=$pageId, expiresAt=$expiresAt", TAG)

        // Avoid duplicate alerts for the same page.
        if (_currPageId.value == pageId) {
            // Still push out / set the expiry stop so a re-alert with fresh info takes effect.
            if (expiresAt > 0) {
                // A re-alert for the same page replaces the stop deadline. A re-alert with
                // expiresAt 0 keeps the existing one.
                expiryJob?.cancel()
                val secs = PageExpiryClock.shared.remainingSeconds(expiresAt)
                if (secs > 0) {
                    expiryJob = scope.launch {
                        // Seconds are turned into a delay in milliseconds, so 90 remaining seconds
                        // gives delay(90_000).
                        delay(secs * 1000)
                        Logger.info("page $pageId expired; stopping alert", TAG)
                        stopAlert()
                    }
                } else {
                    Logger.info("page $pageId expired; stopping alert immediately", TAG)
                    stopAlert()
                }
            }
            return
        }

        // Do not start an alert for a page that has already expired.
        if (expiresAt > 0 && PageExpiryClock.shared.remainingSeconds(expiresAt) <= 0) {
            Logger.info("page $pageId expired; skipping alert", TAG)
            return
        }

        // Stop any existing alert first.
        stopAlert()

        // stopAlert has already run, so returning here leaves nothing playing.
        val ctx = context ?: run {
            Logger.error("Context not initialized; call PageAlertMgr.init() first", TAG)
            return
        }

        _currPageId.value = pageId
        // This must be set before _startVibration, because its loop exits at once while _isPlaying
        // is false.
        _isPlaying.value = true

        Logger.info("Starting alert: pageId=$pageId, context=${ctx.javaClass.simpleName}", TAG)

        // Force system volume to max.
        _forceMaxVolume()

        // Start vibration.
        _startVibration()

        // Play default alarm audio.
        _playAudio(ctx, R.raw.alarm_default)

        // Phase 2: switch to phase-two audio after 5 seconds.
        phase2Job = scope.launch {
            // Both phase delays are counted from the start of the alert, not from the previous
            // phase. Phase two starts at 5 s and phase three at 5 s + 115 s = 120 s.
            delay(PHASE1_DURATION_MS)
            if (_isPlaying.value) {
                Logger.info("Switching to phase-two audio", TAG)
                _playAudio(ctx, R.raw.alarm_voice)
            }
        }

        // Phase 3: switch to emergency alert after 2 minutes.
        phase3Job = scope.launch {
            delay(PHASE1_DURATION_MS + PHASE2_DURATION_MS)
            if (_isPlaying.value) {
                Logger.info("Switching to phase-three emergency alert", TAG)
                _playAudio(ctx, R.raw.alarm_emergency)
            }
        }

        // A negative expiresAt is treated the same as 0, with no known expiry.
        if (expiresAt <= 0) {
            // No known expiry: auto-stop at the 5-minute escalation ceiling.
            expiryJob = scope.launch {
                delay(MAX_ALERT_DURATION_MS)
                Logger.warning("page $pageId alert reached hard deadline; stopping", TAG)
                stopAlert()
            }
        } else {
            // Scheduled stop at the page's expiry; the 5-minute ceiling does not apply.
            val secs = PageExpiryClock.shared.remainingSeconds(expiresAt)
            if (secs > 0) {
                expiryJob = scope.launch {
                    delay(secs * 1000)
                    Logger.info("page $pageId expired; stopping alert", TAG)
                    stopAlert()
                }
            }
        }
    }

    /// Stops the alert and releases all resources.
    fun stopAlert() {
        Logger.info("Stopping alert (isPlaying=${_isPlaying.value}, pageId=${_currPageId.value})", TAG)

        // State is cleared before cancelling, so any loop or phase job that is still running sees
        // _isPlaying false and does no more work.
        _isPlaying.value = false
        _currPageId.value = null

        // Cancel timer jobs.
        alertJob?.cancel()
        alertJob = null
        phase2Job?.cancel()
        phase2Job = null
        phase3Job?.cancel()
        phase3Job = null
        // When expiryJob itself calls stopAlert, cancelling it does not cut this call short,
        // because nothing below suspends.
        expiryJob?.cancel()
        expiryJob = null

        // Stop audio.
        _stopMediaPlayer()

        // Restore system volume.
        _restoreVolume()

        // Stop vibration.
        try {
            vibrator?.cancel()
            Logger.info("Vibration stopped", TAG)
        } catch (e: Exception) {
            Logger.error("Failed to stop vibration", TAG, e)
        }
    }

    /// Stops the alert only when it currently plays the specified page.
    fun stopAlertIfMatch(pageId: Int) {
        if (_currPageId.value == pageId) {
            stopAlert()
        }
    }

    /// Stops all alert resources, cancelling every coroutine running in the scope.
    fun forceStop() {
        Logger.info("Stopping all alert resources", TAG)

        _isPlaying.value = false
        _currPageId.value = null

        // Only the children are cancelled, so the SupervisorJob stays active and later startAlert
        // calls can still launch into scope. The job fields keep their cancelled references.
        scope.coroutineContext[Job]?.children?.forEach { it.cancel() }

        _stopMediaPlayer()
        _restoreVolume()

        try {
            vibrator?.cancel()
        } catch (e: Exception) {
            Logger.error("Alert vibration cancel failed type=${e.javaClass.simpleName}", TAG)
        }
    }

    // ===== Private implementation =====

    /// Forces the system alarm stream to maximum volume and stores the prior level for later restore.
    private fun _forceMaxVolume() {
        val audioMgr = audioMgr ?: return
        try {
            // The level is read before it is changed. stopAlert restores any earlier value first,
            // so this always holds the level from before the alert.
            origAlarmVol = audioMgr.getStreamVolume(AudioManager.STREAM_ALARM)
            val maxVol = audioMgr.getStreamMaxVolume(AudioManager.STREAM_ALARM)
            // Flags 0 changes the volume without showing any volume UI.
            audioMgr.setStreamVolume(AudioManager.STREAM_ALARM, maxVol, 0)
            Logger.info("Alarm volume: $origAlarmVol → $maxVol", TAG)
        } catch (e: Exception) {
            Logger.error("Failed to set volume", TAG, e)
        }
    }

    /// Restores the previous system alarm-volume level.
    private fun _restoreVolume() {
        if (origAlarmVol < 0) return
        val audioMgr = audioMgr ?: return
        try {
            audioMgr.setStreamVolume(AudioManager.STREAM_ALARM, origAlarmVol, 0)
            Logger.info("Alarm volume restored: $origAlarmVol", TAG)
            // The value is cleared only after a successful restore. If the restore fails, the
            // level is kept, so a later stop tries again.
            origAlarmVol = -1
        } catch (e: Exception) {
            Logger.error("Failed to restore volume", TAG, e)
        }
    }

    /// Plays bundled alert audio by resource ID.
    ///
    /// Uses `USAGE_ALARM` audio attributes.
    private fun _playAudio(context: Context, resId: Int) {
        // Stop the previous player before starting a new one.
        _stopMediaPlayer()

        val attrs = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_ALARM)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        var mp: MediaPlayer? = null
        try {
            mp = MediaPlayer()
            mp.apply {
                setAudioAttributes(attrs)
                // openRawResourceFd returns null for a compressed raw resource.
                val fd = context.resources.openRawResourceFd(resId)
                if (fd != null) {
                    setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                    // The descriptor can be closed once setDataSource has run; the player keeps
                    // its own reference.
                    fd.close()
                } else {
                    Logger.error("Cannot open audio resource resId=$resId", TAG)
                    release()
                    // This returns from _playAudio, not just from the apply block. mediaPlayer
                    // stays null because _stopMediaPlayer ran above.
                    return
                }
                isLooping = true  // Loop audio until stopped.
                setVolume(1.0f, 1.0f)
                setOnErrorListener { _, what, extra ->
                    Logger.error("MediaPlayer error: what=$what, extra=$extra", TAG)
                    // Returning false means the error is not handled here, so MediaPlayer then
                    // calls its completion listener.
                    false
                }
                prepare()
                start()
            }
            // The player is tracked only after start succeeds, so a player that failed is never
            // stored and released twice.
            mediaPlayer = mp
            Logger.info("Playing audio: $resId (USAGE_ALARM)", TAG)
        } catch (e: Exception) {
            Logger.error("Failed to play audio", TAG, e)
            // Release an unfinished player.
            mp?.release()
        }
    }

    /// Stops and releases the current `MediaPlayer` instance.
    private fun _stopMediaPlayer() {
        mediaPlayer?.let { player ->
            try {
                // stop is called only while the player is playing; release always runs.
                if (player.isPlaying) {
                    player.stop()
                }
                player.release()
            } catch (e: Exception) {
                Logger.error("Failed to stop MediaPlayer", TAG, e)
            }
        }
        // This is cleared even if stop or release threw, so the next call never reuses that
        // player.
        mediaPlayer = null
    }

    /// Starts repeated vibration until the alert stops.
    private fun _startVibration() {
        // Vibrate immediately once.
        _vibrate()

        // Repeat vibration once per second.
        alertJob = scope.launch {
            // The loop ends within one interval after _isPlaying turns false, or at once when the
            // job is cancelled.
            while (_isPlaying.value) {
                delay(VIBRATE_INTERVAL_MS)
                if (_isPlaying.value) {
                    _vibrate()
                }
            }
        }
    }

    /// Performs a single vibration.
    private fun _vibrate() {
        val vib = vibrator ?: return
        // The VibrationEffect overload needs API 26. Older devices get a plain 500 ms pulse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vib.vibrate(NotificationFactory.oneShotVibration())
        } else {
            @Suppress("DEPRECATION")
            vib.vibrate(500)
        }
    }

}  // End PageAlertMgr
