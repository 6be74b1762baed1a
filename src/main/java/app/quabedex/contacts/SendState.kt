package app.quabedex.contacts

/** Phase of PagesViewModel's send (preparing, then requesting the server); a finished send is idle again. */
sealed class SendState {
    object IDLE : SendState()
    object PREPARING : SendState()
    object REQUESTING : SendState()
}
