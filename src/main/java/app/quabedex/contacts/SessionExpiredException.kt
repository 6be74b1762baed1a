package app.quabedex.contacts

/** Thrown inside a send run when the session it was started for is no longer the current one. */
class SessionExpiredException(message: String) : IllegalStateException(message)
