/*
 * Plays vibration feedback for UI events and for numbered reason patterns, and also checks SSO
 * return URLs and builds a version label. playReason plays one to three pulses and records in
 * lastPlayedAt when they end. play then drops TICK and ARMED feedback until that time, and any
 * other feedback clears it. Both get a Vibrator through getVibrator and either use a pre-O pattern
 * or play an effect through vibrateWith, with play taking it from effectFor. Playback failures are
 * logged, not thrown.
 */
package app.error

import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.annotation.RequiresApi
import app.quabedex.services.Logger
import android.os.VibrationAttributes
import java.net.URI
import java.net.URLDecoder

object HapticsManager {

    /**
     * Alternating off and on durations in milliseconds: no delay, 80 ms on, 60 ms off, 140 ms on.
     */
    val DEFAULT_TIMINGS = longArrayOf(0, 80, 60, 140)

    // Uptime until which TICK and ARMED feedback stays silent.
    var lastPlayedAt = 0L

    fun playReason(context: Context, reason: Int) {
        // Reasons 0 to 2 map to 1 to 3 pulses; any other reason plays nothing.
        val profile = if (reason >= 0 && reason < 3) ReasonHapticProfile(reason + 1) else return
        val vibrator = getVibrator(context)?.takeIf { it.hasVibrator() } ?: return
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val amplitude = if (vibrator.hasAmplitudeControl()) {
                    VibrationEffect.MAX_AMPLITUDE
                } else {
                    VibrationEffect.DEFAULT_AMPLITUDE
                }
                val timings = profile.timings()
                // Even slots are the off gaps, so they get zero amplitude and odd slots carry the
                // pulses.
                val amplitudes =
                    IntArray(timings.size) { index ->
                        if (index % 2 == 0) 0 else amplitude
                    }
                vibrateWith(
                    vibrator,
                    VibrationEffect.createWaveform(timings, amplitudes, -1),
                )
            } else {
                vibrator.vibrate(profile.timings(), -1)
            }
            val count = profile.count
            // The quiet window equals the waveform length: count 3 gives 2 × 80 + 3 × 60 = 340 ms
            // from now.
            lastPlayedAt = SystemClock.uptimeMillis() + ((count - 1) * 80L + count * 60L)
        } catch (e: Exception) {
            // Clearing the window on failure keeps a failed pattern from muting later ticks.
            lastPlayedAt = 0L
            Logger.error("Reason haptic playback failed", "HapticsMgr", e)
        }
    }

    fun play(context: Context, type: FeedbackType) {
        if ((type == FeedbackType.TICK || type == FeedbackType.ARMED) &&
            SystemClock.uptimeMillis() < lastPlayedAt
        ) {
            return
        }
        // Any feedback that gets past the check ends the quiet window, even when no vibrator is
        // found afterwards.
        lastPlayedAt = 0L
        val vibrator = getVibrator(context)?.takeIf { it.hasVibrator() }
            ?: return
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // Branches follow the declaration order of FeedbackType.
                when (type.ordinal) {
                    3, 5 -> {
                        vibrator.vibrate(longArrayOf(0, 25, 60, 25), -1)
                    }

                    8 -> {
                        vibrator.vibrate(DEFAULT_TIMINGS, -1)
                    }

                    6 -> {
                        vibrator.vibrate(longArrayOf(0, 120, 60, 180), -1)
                    }

                    else -> {
                        // Remaining ordinals get a single pulse: 12 ms for ordinals 1, 4 and 7,
                        // and 25 ms for all others.
                        val duration = when (type.ordinal) {
                            1, 4, 7 -> 12L
                            else -> 25L
                        }
                        vibrator.vibrate(duration)
                    }
                }
            } else {
                vibrateWith(vibrator, effectFor(type, vibrator.hasAmplitudeControl()))
            }
        } catch (e: Exception) {
            Logger.error("Vibration effect playback failed: $type", "HapticsMgr", e)
        }
    }

    // Branches on ordinals follow the declaration order of FeedbackType.
    @RequiresApi(Build.VERSION_CODES.O)
    fun effectFor(type: FeedbackType, amplitudeControl: Boolean): VibrationEffect =
        if (type == FeedbackType.SEND) {
            // SEND always gets a two-pulse waveform, at full amplitude when the vibrator can vary
            // it.
            val amplitude =
                if (amplitudeControl) VibrationEffect.MAX_AMPLITUDE else VibrationEffect.DEFAULT_AMPLITUDE
            VibrationEffect.createWaveform(
                longArrayOf(0, 120, 60, 180),
                intArrayOf(0, amplitude, 0, amplitude),
                -1,
            )
        } else {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Q, predefined click, tick and double-click effects cover their ordinals.
                // Null sends the rest to the waveform and one-shot choices below, which are all
                // that pre-Q devices use.
                when (type.ordinal) {
                    0, 2, 9 ->
                        VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)

                    1, 4, 7 ->
                        VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)

                    3, 5 ->
                        VibrationEffect.createPredefined(VibrationEffect.EFFECT_DOUBLE_CLICK)

                    else -> null
                }
            } else {
                null
            }) ?: when (type.ordinal) {
                3, 5 ->
                    VibrationEffect.createWaveform(longArrayOf(0, 25, 60, 25), -1)
                6, 8 -> VibrationEffect.createWaveform(DEFAULT_TIMINGS, -1)
                1, 4, 7 ->
                    VibrationEffect.createOneShot(12L, VibrationEffect.DEFAULT_AMPLITUDE)
                else -> VibrationEffect.createOneShot(25L, VibrationEffect.DEFAULT_AMPLITUDE)
            }
        }

    @RequiresApi(Build.VERSION_CODES.O)
    fun vibrateWith(vibrator: Vibrator, effect: VibrationEffect) {
        // From API 33 the effect is tagged with touch usage; earlier levels use the deprecated
        // overload with sonification audio attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            vibrator.vibrate(effect, VibrationAttributes.createForUsage(VibrationAttributes.USAGE_TOUCH))
        } else {
            @Suppress("DEPRECATION")
            vibrator.vibrate(
                effect,
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .build(),
            )
        }
    }

    fun getVibrator(context: Context): Vibrator? {
        return try {
            // From API 31 the default vibrator comes from VibratorManager. A missing service or a
            // failed lookup yields null, and callers then return without vibrating.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val manager =
                    context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)
                        as? VibratorManager
                manager?.defaultVibrator
            } else {
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
        } catch (e: Exception) {
            Logger.error("Failed to obtain Vibrator", "HapticsMgr", e)
            null
        }
    }

    // Build type and version name are fixed at build time.
    fun versionLabel(): String =
        if ("release" == "verification")
            "4.1.1" + " · verification"
        else "4.1.1"

    fun isSsoReturnUrl(value: String): Boolean {
        val u = runCatching { URI(value) }.getOrNull() ?: return false
        // The query must hold exactly two parameters in this order: tmp_id, then a fixed
        // return_url value. tmpId is the decoded tmp_id, or null when the shape differs or
        // decoding fails.
        val tmpId = u.rawQuery?.split("&")
            ?.takeIf {
                it.size == 2 && it[0].startsWith("tmp_id=") &&
                    it[1] == "return_url=yino%3A%2F%2Fkl-sso-return"
            }
            ?.let {
                runCatching {
                    URLDecoder.decode(it[0].removePrefix("tmp_id="), Charsets.UTF_8.name())
                }.getOrNull()
            }
        // Accepts only the fixed scheme and host with no user info, port, path or fragment, plus a
        // non-empty decoded tmp_id, so an empty tmp_id value is rejected.
        return u.scheme == "keylockr" && u.host == "sso" &&
            u.rawUserInfo == null && u.port == -1 &&
            u.rawPath.isNullOrEmpty() && u.rawFragment == null &&
            !tmpId.isNullOrEmpty()
    }
}
