package app.quabedex.contacts

/** A submitted send's result, with its side effects (banners, callbacks) deferred to onDone. */
class LoadResponse(val result: SentResult, val onDone: () -> Unit)
