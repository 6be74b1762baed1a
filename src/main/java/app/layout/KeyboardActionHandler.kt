/*
 * Maps an IME action code to a handler. Codes 7 and 3 run keyboardActions.a or b when set.
 * Otherwise, 6 and 5 move focus through focusManager, and 7 calls a() on the input session if one
 * exists. The return value tells whether anything ran.
 */
package app.layout

class KeyboardActionHandler(val inputSession: M0.R0_2?) {
    /**
     * Both lateinit fields must be set before performImeAction runs, or reading them throws.
     */
    lateinit var keyboardActions: A.v0_2
    lateinit var focusManager: q0.l_2

    fun performImeAction(imeAction: Int): Boolean {
        val action = when (imeAction) {
            7 -> keyboardActions.a
            2, 6, 5 -> {
                keyboardActions
                null
            }
            3 -> keyboardActions.b
            4 -> {
                keyboardActions
                null
            }
            // Codes 0 and 1 never run anything and return false. Codes outside 0 to 7 throw.
            1, 0 -> null
            else -> throw IllegalStateException("invalid ImeAction")
        }
        if (action != null) {
            action.invoke(this)
        } else if (imeAction == 6) {
            (focusManager as q0.o_2).h(1, true)
        } else if (imeAction == 5) {
            (focusManager as q0.o_2).h(2, true)
        } else if (imeAction == 7 && inputSession != null) {
            (inputSession as M0.s0_2).a()
        } else {
            return false
        }
        return true
    }
}
