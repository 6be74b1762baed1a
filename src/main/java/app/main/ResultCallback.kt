/*
 * Bundles a Long key and two captured values into a two-argument callback whose kind picks the
 * target. Kinds 0, 1 and the default treat p1 as a composer and forward key, first and second to a
 * render call with flags from V.r_2.J. Kind 2 instead forwards both arguments to
 * ContactKeyTrustStore.checkEntry and returns its result.
 */
package app.main

import app.quabedex.security.ContactKeyTrustStore

class ResultCallback(
    @JvmField val key: Long,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    padding: Int,
    @JvmField val kind: Int,
) : (Any?, Any?) -> Any? {

    /**
     * Always kind 2 with padding 0, used for the trust check.
     */
    constructor(key: Long, first: String?, second: kotlin.jvm.internal.r_2?) : this(key, first, second, 0, 2)

    /**
     * Kind 0, with the argument order shifted: key moves to the first slot, and offsetProvider and
     * modifier become first and second.
     */
    constructor(offsetProvider: L.s_2?, modifier: l0.q_2?, key: Long, padding: Int) :
        this(key, offsetProvider, modifier, padding, 0)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> {
                val composer = p1 as V.l_2
                p2 as Int
                val flags = V.r_2.J(1)
                val modifier = second as l0.q_2
                CursorHandles.render(first as L.s_2, modifier, key, composer, flags)
                Unit
            }
            1 -> {
                val composer = p1 as V.l_2
                p2 as Int
                val flags = V.r_2.J(49)
                val target = first as U.c0_2
                val content = second as (Any?, Any?) -> Any?
                R.s1_2.c(key, target, content, composer, flags)
                Unit
            }
            2 -> {
                val name = p1 as String?
                val time = p2 as Long?
                val expected = first as String?
                val ref = second as kotlin.jvm.internal.r_2?
                ContactKeyTrustStore.checkEntry(key, expected, ref, name, time)
            }
            else -> {
                val composer = p1 as V.l_2
                p2 as Int
                val flags = V.r_2.J(1)
                val text = first as String?
                val style = second as app.feedback.O
                y3.b_2.g(key, text, style, composer, flags)
                Unit
            }
        }
    }
}
