/*
 * Applies semantics to a receiver, with kind choosing the steps. Most kinds, including any
 * unlisted one, make only the same text call. Kinds 1, 3 and 4 use a different text call, and
 * kinds 2, 3, 4, 6 and 11 add one more step.
 */
package R

/** Applies the semantics variant selected by [kind], using [text] as the value. */
class SemanticsUpdater(val text: String, val kind: Int) : (T0.B_2) -> Unit {
    override fun invoke(p1: T0.B_2) {
        when (kind) {
            0  -> T0.y_2.c(text, p1)
            1  -> T0.y_2.e(text, p1)
            2  -> { T0.y_2.c(text, p1); T0.y_2.g(p1, 5) }
            3  -> { T0.y_2.e(text, p1); p1.a(T0.w_2.u, 0f) }
            // In kinds 4 and 6 the extra step runs before the text call, the reverse of the order
            // in kinds 2, 3 and 11.
            4  -> { p1.a(T0.w_2.k, T0.h_2(1)); T0.y_2.e(text, p1) }
            5  -> T0.y_2.c(text, p1)
            6  -> { T0.y_2.g(p1, 0); T0.y_2.c(text, p1) }
            7  -> T0.y_2.c(text, p1)
            8  -> T0.y_2.c(text, p1)
            9  -> T0.y_2.c(text, p1)
            10 -> T0.y_2.c(text, p1)
            11 -> { T0.y_2.c(text, p1); p1.a(T0.x_2.a, true) }
            12 -> T0.y_2.c(text, p1)
            13 -> T0.y_2.c(text, p1)
            14 -> T0.y_2.c(text, p1)
            else -> T0.y_2.c(text, p1)
        }
    }
}
