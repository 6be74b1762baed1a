/*
 * Turns 16-bit PCM sample buffers into a display level from 0 to 1: rms measures normalized
 * loudness, smooth eases toward it, rising faster than it falls, and update chains both for each
 * buffer.
 */
package app.quabedex.ptt

object PttLevelMeter {
    /**
     * Dividing by 32768 maps a full-scale sample of -32768 to exactly 1.0.
     */
    private const val INT16_SCALE = Short.MAX_VALUE.toFloat() + 1f
    const val ATTACK = 0.5f
    const val RELEASE = 0.15f
    const val SILENCE_FLOOR = 0.01f

    fun rms(samples: ShortArray, count: Int = samples.size): Float {
        if (count <= 0) return 0f
        var sum = 0.0
        for (index in 0 until count) {
            val sample = samples[index].toDouble()
            sum += sample * sample
        }
        val root = kotlin.math.sqrt(sum / count)
        return (root / INT16_SCALE).toFloat()
    }

    fun smooth(current: Float, target: Float): Float {
        val alpha = if (target > current) ATTACK else RELEASE
        val smoothed = current + alpha * (target - current)
        // For example, current 0.2 and target 0.6 give 0.2 + 0.5 × 0.4 = 0.4; any result below
        // 0.01 snaps to silence.
        return if (smoothed < SILENCE_FLOOR) 0f else kotlin.math.min(1f, smoothed)
    }

    fun update(current: Float, samples: ShortArray, count: Int = samples.size): Float {
        return smooth(current, rms(samples, count))
    }
}
