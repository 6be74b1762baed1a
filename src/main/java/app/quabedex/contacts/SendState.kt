package app.quabedex.contacts

/** Phase of PagesViewModel's send (preparing, then requesting the server); Sent carries the page id of a finished send. */
sealed class SendState {
    object IDLE : SendState()
    object PREPARING : SendState()
    object REQUESTING : SendState()
}
