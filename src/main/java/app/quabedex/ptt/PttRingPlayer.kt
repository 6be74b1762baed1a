package app.quabedex.ptt

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Vibrator
import app.quabedex.findme.NotificationFactory
import app.quabedex.ptt.PttRingPlayerKt.shouldPlaySound
import app.quabedex.ptt.PttRingPlayerKt.shouldVibrate
import app.quabedex.services.Logger
import app.error.HapticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Воспроизведение звука и вибрации входящего PTT-звонка; всё состояние
 * меняется только под `lock`.
 *
 * Звук и вибрация включаются по режиму звонка телефона на момент старта.
 * Если `MediaPlayer` не создаётся или вибрация не запускается, входящее
 * просто остаётся без звука или без вибрации.
 *
 * ID сессии делает повторный старт той же сессии no-op; старт для другого
 * ID всегда заменяет текущее состояние.
 */
internal object PttRingPlayer {

    private const val TAG = "PttRingPlayer"

    /**
     * Жёсткий таймаут (мс), взводимый при каждом старте звонка: по его
     * истечении воспроизведение этой сессии останавливается само.
     */
    const val RING_TIMEOUT_MS = 45L * 1000L

    private val lock = Any()
    private var player: MediaPlayer? = null
    private var vibrator: Vibrator? = null
    private var startedAtMs: Long = 0L

    /**
     * ID сессии, для которой идёт воспроизведение, или `null`, когда оно
     * остановлено.
     */
    private var ringingSessionId: Long? = null
    private var timeoutJob: Job? = null

    /**
     * The timeout tick runs on the main thread. SupervisorJob keeps one failed timer from
     * cancelling the scope for later sessions.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /** Колбэк, получающий ID сессии после автоматической остановки по [RING_TIMEOUT_MS]. */
    @Volatile
    var onTimeout: ((sessionId: Long) -> Unit)? = null

    fun isRingingFor(sessionId: Long): Boolean =
        synchronized(lock) { ringingSessionId == sessionId }

    /**
     * Запустить воспроизведение для [sessionId]. Повторный вызов для той же
     * сессии — no-op; другая сессия заменяет текущее состояние.
     */
    fun startIfNeeded(context: Context, sessionId: Long) {
        // Zero and negative IDs never start ringing.
        if (sessionId <= 0L) return
        synchronized(lock) {
            if (ringingSessionId == sessionId) return
            // Stops the previous session first, including its player, vibration and timer, so at
            // most one session rings at a time.
            _stopLocked()
            // The ringer mode is read only once, at start, so later mode changes do not affect
            // this ring. If AudioManager is missing, the mode counts as normal.
            val mode = _ringerMode(context)
            // This is set before sound and vibration start, so isRingingFor is true even when both
            // fail and the ring is silent.
            ringingSessionId = sessionId
            startedAtMs = System.currentTimeMillis()
            if (shouldPlaySound(mode)) _startSoundLocked(context)
            if (shouldVibrate(mode)) _startVibrateLocked(context)
            _armTimeoutLocked(sessionId)
            Logger.info(
                "Incoming PTT ringing started " +
                    "[session] $sessionId [ringerMode] $mode",
                TAG
            )
        }
    }

    /**
     * Остановить воспроизведение. При непустом [sessionId] останавливается
     * только воспроизведение этой сессии.
     */
    fun stopIfMatch(sessionId: Long?) {
        synchronized(lock) {
            // A null ID stops whatever is ringing. A different ID leaves the current session's
            // ring alone.
            if (sessionId != null && ringingSessionId != sessionId) return
            if (ringingSessionId == null) return
            Logger.info(
                "Incoming PTT ringing stopped " +
                    "[session] $ringingSessionId",
                TAG
            )
            _stopLocked()
        }
    }

    /**
     * Взводит/перевзводит жёсткий таймаут воспроизведения. Через
     * [RING_TIMEOUT_MS] останавливает воспроизведение [sessionId]; если
     * оно уже остановлено или заменено другой сессией, тик под [lock] —
     * no-op.
     */
    private fun _armTimeoutLocked(sessionId: Long) {
        timeoutJob?.cancel()
        timeoutJob = scope.launch {
            delay(RING_TIMEOUT_MS)
            synchronized(lock) {
                val current = ringingSessionId
                // The timer can fire after a stop or a newer start. The ID check keeps a stale
                // timer from stopping a newer session.
                if (current == null || current != sessionId) return@launch
                Logger.info("Incoming PTT ringing stopped automatically " +
                            "(deadline exceeded)[session] $sessionId", TAG)
                // This also cancels the running job itself. No suspension point follows, so
                // onTimeout still runs.
                _stopLocked()
            }
            // Колбэк вызывается вне блокировки.
            onTimeout?.invoke(sessionId)
        }
    }

    private fun _ringerMode(context: Context): Int =
        (context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)
            ?.ringerMode
            ?: AudioManager.RINGER_MODE_NORMAL

    private fun _startSoundLocked(context: Context) {
        try {
            val attrs = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()

            // Failure here returns null instead of throwing, and that leaves the call silent.
            val created = MediaPlayer.create(
                context,
                app.quabedex.R.raw.call_ringtone,
                attrs,
                android.media.AudioManager.AUDIO_SESSION_ID_GENERATE
            )
            player = if (created != null) {
                // Looping keeps the ringtone going until a stop or the timeout.
                created.isLooping = true
                created.start()
                created
            } else {
                Logger.warning("PTT ringtone resource creation failed; " +
                               "incoming call remains silent", TAG)
                null
            }
        } catch (e: Exception) {
            Logger.error(
                "PTT ringtone playback failed",
                TAG,
                e
            )
            player = null
        }
    }

    /**
     * Включает повторяющуюся вибрацию. Если вибратора нет или запуск
     * не удался, вибрации просто нет, звук не затрагивается.
     */
    private fun _startVibrateLocked(context: Context) {
        try {
            val vib = HapticsManager.getVibrator(context) ?: return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val effect = NotificationFactory.waveformVibration(VIBRATE_PATTERN)
                vib.vibrate(effect)
            } else {
                @Suppress("DEPRECATION")
                vib.vibrate(VIBRATE_PATTERN, /* repeat = */ VIBRATE_REPEAT_INDEX)
            }
            vibrator = vib
        } catch (e: Exception) {
            Logger.error("Incoming PTT vibration failed", TAG, e)
            vibrator = null
        }
    }

    /**
     * Callers must hold lock. Afterwards isRingingFor is false for every ID and a new start is
     * allowed.
     */
    private fun _stopLocked() {
        timeoutJob?.cancel()
        timeoutJob = null

        player?.let {
            // Stop and release have separate try blocks, so a failing stop still releases the
            // player.
            try {
                if (it.isPlaying) it.stop()
            } catch (e: Exception) {
                Logger.error(
                    "Failed to stop PTT ringtone",
                    TAG,
                    e
                )
            }
            try {
                it.release()
            } catch (e: Exception) {
                Logger.error(
                    "Failed to release PTT ringtone",
                    TAG,
                    e
                )
            }
        }
        player = null

        vibrator?.let {
            try {
                it.cancel()
            } catch (e: Exception) {
                Logger.error(
                    "Failed to stop PTT vibration",
                    TAG,
                    e
                )
            }
        }
        vibrator = null

        ringingSessionId = null
        startedAtMs = 0L
    }

    /**
     * Repeat index 0 restarts the pattern from its first entry: 0 ms wait, 800 ms on, 1200 ms off,
     * which gives a 2 s cycle until cancel.
     */
    private const val VIBRATE_REPEAT_INDEX = 0

    /** Паттерн вибрации (мс): задержка, импульс, пауза. */
    private val VIBRATE_PATTERN = longArrayOf(0L, 800L, 1_200L)
}
