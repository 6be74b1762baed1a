/*
 * Runs action only if actual is the very instance expected, reporting whether it ran.
 */
@file:JvmName("AuthSessionKt")

package app.quabedex.services

internal fun withCurrentAuth(expected: AuthSession, actual: AuthSession?, action: () -> Unit): Boolean {
    if (expected !== actual) return false
    action()
    return true
}
