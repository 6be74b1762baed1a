/*
 * Plays vibration feedback for HapticEvent values and for numbered reasons, and also provides
 * string-resource localization, date formatting and an SSO return URL check. Below API 26, event
 * playback uses legacy long-array vibrate calls. On newer levels it builds a VibrationEffect in
 * createEffect and sends it through vibrateEffect, which picks attributes by API level.
 * playReasonHaptic and playHaptic share lastVibrationTime: a reason pattern sets a deadline, and
 * TICK or ARMED events arriving before it are dropped. Any event that does get through clears the
 * deadline.
 */
package app.feedback

import android.content.Context
import android.media.AudioAttributes
import android.os.Build
import android.os.SystemClock
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.text.format.DateUtils
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.quabedex.findme.NotificationChannelFactory
import app.quabedex.services.Logger
import haptic.HapticAttributes
import java.net.URI
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 触覚フィードバック、英語テキストのローカライズ、日時の書式化などのユーティリティ。
 */
object Haptics {

    private const val TAG = "HapticsMgr"
    // 短い 2 連パルス（0→80→60→140）
    val pulsePattern = longArrayOf(0, 80, 60, 140)
    // 理由別触覚の再生終了予定時刻（uptimeMillis）。この時刻までは TICK / ARMED を鳴らさない。
    var lastVibrationTime = 0L

    /** イベントと振幅制御の有無から再生するエフェクトを組み立てる（イベントは序数で分類） */
    fun createEffect(event: HapticEvent, hasAmplitudeControl: Boolean): VibrationEffect {
        // SEND is handled before the API check, so in createEffect it gets the same two-pulse
        // waveform on every API level.
        if (event == HapticEvent.SEND) {
            // 255 is the largest amplitude VibrationEffect accepts. Devices without amplitude
            // control get the default amplitude instead.
            val a = if (hasAmplitudeControl) 255 else VibrationEffect.DEFAULT_AMPLITUDE
            // Timings and amplitudes pair index by index: off at 0 ms, 120 ms on, 60 ms off, 180
            // ms on, about 360 ms in total.
            return VibrationWaveforms.create(longArrayOf(0, 120, 60, 180), intArrayOf(0, a, 0, a))
        }
        // On API 29 and later the listed ordinals return here. Every other ordinal falls through
        // to the waveform table below, which is the whole path on API 26 to 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // API 29+: 定義済みエフェクト
            when (event.ordinal) {
                0, 2, 9 -> return androidx.media3.exoplayer.source.mediaparser.b_2.n()
                1, 4, 7 -> return androidx.media3.exoplayer.source.mediaparser.b_2.w()
                3, 5 -> return androidx.media3.exoplayer.source.mediaparser.b_2.e()
            }
        }
        return when (event.ordinal) {
            // Reached for ordinals 3 and 5 only below API 29: two 25 ms pulses 60 ms apart.
            3, 5 -> NotificationChannelFactory.nonRepeatingWaveform(longArrayOf(0, 25, 60, 25))
            // Both ordinals use pulsePattern: 80 ms on, 60 ms off, 140 ms on.
            6, 8 -> NotificationChannelFactory.nonRepeatingWaveform(pulsePattern)
            else -> {
                val ordinal = event.ordinal
                // A single pulse of 12 ms for ordinals 1, 4 and 7, and 25 ms for any ordinal not
                // listed above.
                NotificationChannelFactory.oneShotVibration(if (ordinal == 1 || ordinal == 4 || ordinal == 7) 12L else 25L)
            }
        }
    }

    /** イベントに応じた触覚パターンを再生 */
    fun playHaptic(context: Context, event: HapticEvent) {
        // tick / armed は理由別触覚の再生中は鳴らさない
        if ((event == HapticEvent.TICK || event == HapticEvent.ARMED) && SystemClock.uptimeMillis() < lastVibrationTime) return
        // Any event that passes the check clears the deadline. A non-suppressed event therefore
        // ends a running reason window early, and later TICK or ARMED events play again.
        lastVibrationTime = 0L
        // A missing vibrator service or missing vibration hardware means a silent return, not an
        // error.
        val vibrator = getVibrator(context)?.takeIf { it.hasVibrator() } ?: return
        try {
            // Below API 26 the ordinal table mostly mirrors createEffect, but ordinal 6 gets the
            // 120/60/180 ms waveform. Repeat index -1 plays each pattern once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // API 26 未満: VibrationEffect非対応、波形ベースのvibrate()をフォールバック使用
                @Suppress("DEPRECATION")
                when (event.ordinal) {
                    3, 5 -> vibrator.vibrate(longArrayOf(0, 25, 60, 25), -1)
                    8 -> vibrator.vibrate(pulsePattern, -1)
                    6 -> vibrator.vibrate(longArrayOf(0, 120, 60, 180), -1)
                    1, 4, 7 -> vibrator.vibrate(12L)
                    else -> vibrator.vibrate(25L)
                }
                // Returning here keeps older devices away from the VibrationEffect path, which
                // needs API 26.
                return
            }
            vibrateEffect(vibrator, createEffect(event, vibrator.hasAmplitudeControl()))
        } catch (e: Exception) {
            // Playback failures are logged and swallowed, so callers need no error handling.
            Logger.error("Vibration effect playback failed: $event", TAG, e)
        }
    }

    /** 理由番号（0〜2）に応じた回数のパルスを再生する。範囲外は何もしない。 */
    fun playReasonHaptic(context: Context, reason: Int) {
        // Reasons 0, 1 and 2 become ReasonPattern(1), (2) and (3). Negative or larger values
        // return before any vibrator lookup.
        val pattern = if (reason >= 0 && reason < 3) ReasonPattern(reason + 1) else return
        val vibrator = getVibrator(context)?.takeIf { it.hasVibrator() } ?: return
        // Once the pattern starts, the suppression deadline is set to count×60 ms plus
        // (count−1)×80 ms from now. With a count of 3 that is 180 + 160 = 340 ms.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 偶数インデックス=休止、奇数インデックス=パルス
                val amplitude = if (vibrator.hasAmplitudeControl()) 255 else VibrationEffect.DEFAULT_AMPLITUDE
                val timings = pattern.waveform()
                // Amplitude 0 on even indices turns those timings into silent gaps, matching the
                // off/on layout the legacy array call uses.
                val amps = IntArray(timings.size) { i ->
                    if (i % 2 == 0) 0 else amplitude
                }
                vibrateEffect(vibrator, VibrationWaveforms.create(timings, amps))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(pattern.waveform(), -1)
            }
            // パルス列の終了予定時刻まで TICK / ARMED を抑制する
            lastVibrationTime = SystemClock.uptimeMillis() + pattern.count * 60L +
                (pattern.count - 1) * 80L
        } catch (e: Exception) {
            // A failed start clears the deadline, so TICK and ARMED are not held back by a pattern
            // that never played.
            lastVibrationTime = 0L
            Logger.error("Reason haptic playback failed", TAG, e)
        }
    }

    /** 触覚エフェクトを再生。API 33 以降は VibrationAttributes、それ未満は AudioAttributes を付ける。 */
    fun vibrateEffect(vibrator: Vibrator, effect: VibrationEffect) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            vibrator.vibrate(effect, HapticAttributes.vibrationAttributes())
        } else {
            vibrator.vibrate(effect, AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .build())
        }
    }

    @Suppress("DEPRECATION")
    fun getVibrator(context: Context): Vibrator? {
        // Any exception during the service lookup is logged and becomes null, which both shown
        // callers treat as having no vibrator.
        return try {
            // API 31 and later expose vibrators through VibratorManager. The as? casts yield null
            // if the service object has another type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vm = context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager
                vm?.defaultVibrator
            } else {
                context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            }
        } catch (e: Exception) {
            Logger.error("Failed to obtain Vibrator", TAG, e)
            null
        }
    }

    /**
     * 英語テキストから文字列リソース名を組み立て、見つかればそのローカライズ済み文字列を返す。
     * 見つからない・取得に失敗した場合は元のテキストを返す。
     */
    fun localize(context: Context, text: String): String {
        // Builds the resource name: placeholders turn into _s_ or _d_, punctuation is dropped,
        // spaces become underscores, runs of underscores collapse and edge underscores are
        // trimmed. For example, "Hello %s!" becomes hello_s, and "Too many attempts, please try
        // again later" becomes too_many_attempts_please_try_again_later.
        val key = text.lowercase(Locale.ROOT)
            .replace("%s", "_s_")
            .replace("%d", "_d_")
            .replace("%@", "_s_")
            .replace(Regex("[^a-z0-9\\s_]"), "")
            .replace(" ", "_")
            .replace(Regex("_+"), "_")
            .trim('_')
        @Suppress("DiscouragedApi")
        val identifier = context.resources.getIdentifier(key, "string", context.packageName)
        // getIdentifier returns 0 when no string resource has that name. In that case the English
        // text is returned unchanged.
        if (identifier != 0) {
            return try {
                // A lookup failure also falls back to the input text, so localize does not throw
                // from here.
                context.getString(identifier)
            } catch (e: Exception) {
                text
            }
        }
        return text
    }

    /** バージョン表示用ラベル。verification ビルドでは接尾辞を付ける。 */
    fun getVersionLabel(): String {
        val base = "3.7.0"
        return if ("release" == "verification") "$base \u00B7 verification" else base
    }

    /** Compose上で英語テキストをローカライズして返す。 */
    @Composable
    fun localizeComposable(englishText: String): String {
        val context = LocalContext.current
        return Haptics.localize(context, englishText)
    }

    /**
     * Compose上で英語フォーマットをローカライズし、引数で書式化して返す。
     * 書式化に失敗した場合はローカライズ結果をそのまま返す。
     */
    @Composable
    fun localizeFormatComposable(englishFormat: String, vararg args: Any?): String {
        val context = LocalContext.current
        val localized = Haptics.localize(context, englishFormat)
        // Arguments are applied to the localized string, so its placeholders must accept the same
        // arguments. A mismatch throws, and the unformatted text is returned.
        return try {
            localized.format(*args)
        } catch (e: Exception) {
            localized
        }
    }

    /** 相対時刻の文字列。基準時刻との差が 45 秒未満なら justText を返す。 */
    fun formatRelativeTime(timestampSec: Long, nowMillis: Long, justText: String): String {
        // timestampSec is in seconds and nowMillis in milliseconds. Non-positive timestamps yield
        // an empty string.
        if (timestampSec <= 0) return ""
        val ms = timestampSec * 1000
        // Example: a timestamp of 1,000 s is 1,000,000 ms. With now at 1,030,000 ms the gap is
        // 30,000 ms, under 45 s, so justText is returned. Future timestamps give a negative gap
        // and also return justText.
        if (nowMillis - ms < 45_000L) return justText
        // Older times are shown at minute resolution in abbreviated form, measured against
        // nowMillis rather than the system clock.
        return DateUtils.getRelativeTimeSpanString(
            ms, nowMillis, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE
        ).toString()
    }

    /** 絶対時刻を「年/月/日 時：分」で出力 */
    fun formatDateMinutes(timestampSec: Long): String {
        if (timestampSec <= 0) return ""
        // A formatter is built per call, so no instance is shared between threads. Output uses the
        // default locale and time zone.
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())
        return sdf.format(Date(timestampSec * 1000))
    }

    /** 絶対時刻を「年/月/日 時：分：秒」で出力 */
    fun formatDateSeconds(timestampSec: Long): String {
        if (timestampSec <= 0) return ""
        // Same as formatDateMinutes, with seconds added.
        val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
        return sdf.format(Date(timestampSec * 1000))
    }

    /** tmp_id と return_url だけを持つ keylockr://sso 形式の SSO URL かどうかを判定する。 */
    fun isSsoReturnUrl(url: String): Boolean {
        // Unparseable input yields false instead of an exception.
        val uri = runCatching { URI(url) }.getOrNull() ?: return false
        // The raw, still-encoded query must split into exactly two parts in fixed order: tmp_id
        // first, then the exact encoded return_url value. Reordered or extra parameters are
        // rejected.
        val ssoReturnQuery = uri.rawQuery?.split("&") ?: return false
        if (ssoReturnQuery.size != 2) return false
        if (!ssoReturnQuery[0].startsWith("tmp_id=")) return false
        if (ssoReturnQuery[1] != "return_url=yino%3A%2F%2Fkl-sso-return") return false
        // tmp_id is decoded only to check that it is non-empty. A malformed percent escape makes
        // decoding fail, and the URL is rejected.
        val tmpId = runCatching {
            URLDecoder.decode(ssoReturnQuery[0].removePrefix("tmp_id="), Charsets.UTF_8.name())
        }.getOrNull()
        return uri.scheme == "keylockr" && uri.host == "sso" &&
            uri.rawUserInfo == null && uri.port == -1 && uri.rawPath.isNullOrEmpty() &&
            uri.rawFragment == null && !tmpId.isNullOrEmpty()
    }
}
