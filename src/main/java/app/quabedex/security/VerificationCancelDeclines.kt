package app.quabedex.security

/**
 * Whether a cancelled communication verification declines the request it held: only while the
 * same login is signed in and the request is still live (a sign-out or a request that ended is no
 * answer of the user's).
 */
fun verificationCancelDeclines(sameLogin: Boolean, requestLive: Boolean): Boolean = sameLogin && requestLive
