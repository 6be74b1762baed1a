package app.quabedex.contacts

// Identifies the pending page whose send is being cancelled, together with the account
// and session that started it.
data class CancelSendTarget(
    val pageId: Int,
    val accountId: String,
    val sessionId: Long,
)
