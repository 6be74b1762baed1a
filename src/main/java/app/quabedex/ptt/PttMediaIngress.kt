package app.quabedex.ptt

/**
 * Decode a downstream frame and queue its audio only if the frame belongs to
 * the given session. [mixer] receives the accepted frame.
 */
fun ingestPttFrame(data: ByteArray, sessionId: Long, mixer: PttMixer): PttFrameCodec.DownFrame? {
    // Frames that fail to decode are dropped and yield null.
    val f = PttFrameCodec.decodeDown(data) ?: return null
    // Frames for other sessions never reach the mixer.
    if (f.sessionId != sessionId) return null
    mixer.pushAuthenticated(f)
    return f
}
