package app.quabedex.ptt

/** Result of a speak-start request. */
sealed class PttSpeakStartResult {
    data class Success(val deadline: Long) : PttSpeakStartResult()
    /**
     * Lease refresh shows these counts in a notice, then releases.
     */
    data class PttFull(val speakersCount: Int, val maxSpeakers: Int) : PttSpeakStartResult()
    /** [message] defaults to [code]. */
    data class Failure(val code: String, val message: String = code) : PttSpeakStartResult()
}
