package app.feedback

import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Handler
import android.os.Looper
import app.quabedex.services.Logger

/** The send chime HoldController plays when a hold sends (the same tone ui/HoldController plays). */
object Chime {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun playSend() {
        try {
            val tone = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80)
            tone.startTone(ToneGenerator.TONE_PROP_ACK, 200)
            // Released after twice the tone's length, so the tone finishes first.
            handler.postDelayed({ tone.release() }, 400L)
        } catch (e: Exception) {
            Logger.error("Send chime playback failed", "SendChime", e)
        }
    }
}
