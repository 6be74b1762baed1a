/*
 * Mixes Opus audio from several speakers into one 320-sample PCM frame. Incoming frames pass
 * through pushAuthenticated or push into a per-speaker jitter queue keyed by 16-bit sequence
 * number. Each popMixedFrame call asks nextFrame for every speaker's next frame, decodes it or
 * fills a gap, then sums and clamps the results. One lock guards all state, and setKeyEpoch wipes
 * every speaker.
 */
package app.quabedex.ptt

import app.quabedex.ptt.PttMixerKt.nowSec

class PttMixer(
    private val decoderFactory: () -> PttFrameDecoder? = { OpusDecoder() },
) {
    // expectedSeq is the next sequence to play, consecutivePlc counts gap-filled frames in a row,
    // and started becomes true once the startup buffer is satisfied.
    data class SpeakerState(
        val decoder: PttFrameDecoder,
        var expectedSeq: Int,
        val jitterQueue: MutableMap<Int, ByteArray>,
        var lastRealFrameAt: Double,
        var consecutivePlc: Int,
        var started: Boolean,
        var level: Float = 0f,
    )

    private val lock = Any()
    private val speakers = mutableMapOf<String, SpeakerState>()
    // While this is 0 or negative, pushAuthenticated drops every frame.
    private var keyEpoch: Long = 0L

    fun setKeyEpoch(keyEpoch: Long) {
        synchronized(lock) {
            this.keyEpoch = keyEpoch
            // Clearing on an epoch change keeps queued frames and decoder state from the old epoch
            // out of the new one.
            clear()
        }
    }

    fun pushAuthenticated(frame: PttFrameCodec.DownFrame) {
        synchronized(lock) {
            if (keyEpoch <= 0L || frame.keyEpoch != keyEpoch) return
            push(frame.speakerSafeId, frame.seq, frame.opus)
        }
    }

    fun removeSpeaker(speakerId: String) {
        synchronized(lock) {
            speakers.remove(speakerId)?.let { closeDecoder(it.decoder) }
        }
    }

    fun clear() {
        synchronized(lock) {
            speakers.values.forEach { closeDecoder(it.decoder) }
            speakers.clear()
        }
    }

    fun levels(): Map<String, Float> =
        synchronized(lock) {
            speakers.mapValues { it.value.level }
        }

    fun push(speakerId: String, seq: Int, opus: ByteArray, now: Double = nowSec()) {
        synchronized(lock) {
            val st =
                speakers.getOrPut(speakerId) {
                    // A null decoder makes `return` leave push itself, so no speaker entry is
                    // created.
                    val decoder = decoderFactory() ?: return
                    SpeakerState(
                        decoder = decoder,
                        expectedSeq = seq and 0xffff,
                        jitterQueue = linkedMapOf(),
                        lastRealFrameAt = now,
                        consecutivePlc = 0,
                        started = false,
                    )
                }
            val normalized = seq and 0xffff
            // Wrap example: expected 65534 and frame 2 give distance 4 and are accepted, while
            // frame 65530 gives -4 and is dropped as late.
            val dist = seqDistance(st.expectedSeq, normalized)
            if (dist < 0 || dist > MAX_SEQ_DISTANCE) return
            // A duplicate sequence keeps the first payload.
            if (st.jitterQueue.containsKey(normalized)) return
            st.jitterQueue[normalized] = opus
            st.lastRealFrameAt = now
            trimJitterQueue(st)
        }
    }

    fun popMixedFrame(now: Double = nowSec()): ShortArray? {
        synchronized(lock) {
            val acc = IntArray(FRAME_SAMPLES)
            var hasAudio = false
            for (id in speakers.keys.toList()) {
                val st = speakers[id] ?: continue
                // A speaker is removed only if it has been silent for over 1 s and also has
                // nothing queued.
                if (now - st.lastRealFrameAt > IDLE_TIMEOUT_SEC && st.jitterQueue.isEmpty()) {
                    closeDecoder(st.decoder)
                    speakers.remove(id)
                    continue
                }
                val pcm = nextFrame(st, now) ?: continue
                hasAudio = true
                // Summing in Int avoids overflow; two samples of 20000 give 40000, which
                // clampSample turns into 32767.
                for (i in acc.indices) {
                    acc[i] += pcm[i].toInt()
                }
            }
            // Returns null when no speaker produced audio this tick.
            if (!hasAudio) return null
            return ShortArray(FRAME_SAMPLES) { idx -> clampSample(acc[idx]) }
        }
    }

    private fun nextFrame(st: SpeakerState, now: Double): ShortArray? {
        if (!st.started) {
            if (st.jitterQueue.isEmpty()) return null
            // Playback waits for 2 queued frames, but a single frame still plays once it is older
            // than 1 s.
            if (
                st.jitterQueue.size < STARTUP_BUFFER_FRAMES &&
                now - st.lastRealFrameAt <= IDLE_TIMEOUT_SEC
            ) {
                return null
            }
            // Playback starts at the numerically smallest queued sequence.
            st.expectedSeq = st.jitterQueue.keys.minOrNull() ?: st.expectedSeq
            st.started = true
        }

        val opus = st.jitterQueue.remove(st.expectedSeq)
        if (opus != null) {
            val pcm = st.decoder.decode(opus).normalizedFrame()
            st.expectedSeq = (st.expectedSeq + 1) and 0xffff
            st.consecutivePlc = 0
            st.level = PttLevelMeter.update(st.level, pcm)
            return pcm
        }

        // After 5 filled frames in a row, the speaker jumps to the smallest queued sequence and
        // outputs nothing this tick.
        if (st.consecutivePlc >= MAX_CONSEC_PLC) {
            val queuedNext = st.jitterQueue.keys.minOrNull()
            if (queuedNext != null) {
                st.expectedSeq = queuedNext
                st.consecutivePlc = 0
            }
            return null
        }
        // Gaps are filled only while later frames are waiting in the queue.
        if (st.jitterQueue.isEmpty()) return null
        if (now - st.lastRealFrameAt > IDLE_TIMEOUT_SEC) return null

        // The output of decode(null) stands in for the missing frame, and expectedSeq moves past
        // it.
        val plc = st.decoder.decode(null).normalizedFrame()
        st.expectedSeq = (st.expectedSeq + 1) and 0xffff
        st.consecutivePlc++
        return plc
    }

    // 佇列過長時只留序號最大的幾幀，並讓 expectedSeq 追上
    private fun trimJitterQueue(st: SpeakerState) {
        if (st.jitterQueue.size <= MAX_QUEUED_FRAMES) return
        val newest =
            st.jitterQueue.keys
                .sorted()
                .takeLast(CATCH_UP_QUEUED_FRAMES)
                .toSet()
        st.jitterQueue.keys.removeAll { it !in newest }
        val nextKept = st.jitterQueue.keys.minOrNull() ?: return
        // expectedSeq only moves forward, never back.
        if (seqDistance(st.expectedSeq, nextKept) > 0) {
            st.expectedSeq = nextKept
            st.consecutivePlc = 0
        }
    }

    // 16 位元序號的有號距離（處理回繞）
    private fun seqDistance(expected: Int, candidate: Int): Int =
        ((candidate - expected) and 0xffff)
            .let { if (it >= 32768) it - 65536 else it }

    // Pads short decoder output with zeros and cuts long output to 320 samples.
    private fun ShortArray.normalizedFrame(): ShortArray =
        when {
            size == FRAME_SAMPLES -> this
            size > FRAME_SAMPLES -> copyOf(FRAME_SAMPLES)
            else -> copyOf(FRAME_SAMPLES)
        }

    private fun clampSample(value: Int): Short = value.coerceIn(Short.MIN_VALUE.toInt(), Short.MAX_VALUE.toInt()).toShort()

    // Only decoders that implement AutoCloseable are closed.
    private fun closeDecoder(decoder: PttFrameDecoder) {
        (decoder as? AutoCloseable)?.close()
    }

    companion object {
        private const val FRAME_SAMPLES = 320
        private const val MAX_SEQ_DISTANCE = 16
        private const val MAX_QUEUED_FRAMES = 8
        private const val MAX_CONSEC_PLC = 5
        private const val IDLE_TIMEOUT_SEC = 1.0
        private const val STARTUP_BUFFER_FRAMES = 2
        private const val CATCH_UP_QUEUED_FRAMES = 4
    }
}
