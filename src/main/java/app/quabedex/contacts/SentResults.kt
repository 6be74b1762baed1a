package app.quabedex.contacts

/** How a send run ended, handed to PageResultHandler. */
sealed class SentResult {
    data class Delivered(val pageId: Int) : SentResult()
    /** The send was given up before its result could be delivered (session gone, cancelled). */
    object Retired : SentResult()
    object Failed : SentResult()
}
