/*
 * What the user picked: one offered code, or that none match.
 */
package app.quabedex.security

sealed interface KeyShareChoice {
    data class Code(val code: String) : KeyShareChoice

    data object NoneMatch : KeyShareChoice
}
