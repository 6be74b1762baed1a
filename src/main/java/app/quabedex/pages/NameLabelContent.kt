/*
 * Draws one of two labels for a contact from the same text, TextLineLimit and typeface. Mode 0
 * shows the text as is, in color q, with the string "contact.identity.nickname" passed to M0.M.w;
 * any other mode puts it between parentheses, in color s, with "contact.identity.remark". Both
 * bodies share the same flag check, and either may skip drawing through F() and W().
 */
package app.quabedex.pages

import R.R4

class NameLabelContent : (Any?, Any?, Any?) -> Any {
    private val text: String?
    private val style: TextLineLimit
    /**
     * 0 for the plain label; every other value takes the parenthesized path.
     */
    private val mode: Int
    private val typeface: W0.P

    constructor(text: String?, style: TextLineLimit, typeface: W0.P, mode: Int) {
        this.mode = mode
        this.text = text
        this.style = style
        this.typeface = typeface
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        when (mode) {
            0 -> {
                val textModifier = p1 as l0.q_2
                val current = p2 as V.l_2
                val changedFlags = (p3 as Number).toInt()
                val final8: Int
                // With changedFlags 16, bits 6 are clear, so g(textModifier) decides: true gives
                // 20, false gives 18. Only 18 passes the next test (18 and 19 is 18), and then W()
                // replaces drawing if F() is true.
                if ((changedFlags and 6) == 0) {
                    val newFlags = if ((current as V.J_2).g(textModifier)) 4 else 2
                    final8 = newFlags or changedFlags
                } else {
                    final8 = changedFlags
                }
                if ((final8 and 19) == 18 && (current as V.J_2).F()) {
                    current.W()
                } else {
                    // In mode 0, !! throws when text is null; empty text draws nothing.
                    val text = this.text!!
                    if (text.length > 0) {
                        val composer2 = current as V.J_2
                        val colorScheme = (composer2.k(R.c0_2.a) as R.b0_2).q
                        val modifier = M0.M.w(textModifier, "contact.identity.nickname")
                        // overflow and maxLines come from the TextLineLimit, so both labels obey
                        // the same line limit.
                        R4.b(
                            text,
                            modifier,
                            colorScheme,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            style.overflow,
                            false,
                            style.maxLines,
                            0,
                            typeface,
                            composer2,
                            0,
                            0,
                            110584
                        )
                    }
                }
                return Unit
            }
            else -> {
                val textModifier = p1 as l0.q_2
                val current = p2 as V.l_2
                val changedFlags = (p3 as Number).toInt()
                val final5: Int
                if ((changedFlags and 6) == 0) {
                    val newFlags = if ((current as V.J_2).g(textModifier)) 4 else 2
                    final5 = newFlags or changedFlags
                } else {
                    final5 = changedFlags
                }
                if ((final5 and 19) == 18 && (current as V.J_2).F()) {
                    current.W()
                } else {
                    val text = this.text
                    // Null or empty text draws nothing, so this path accepts null where mode 0
                    // throws; otherwise "(", text and ")" are passed to C3.l_2.j.
                    if (!text.isNullOrEmpty()) {
                        val remarkText = C3.l_2.j("(", text, ")")
                        val composer2 = current as V.J_2
                        // Color s, not q as in mode 0, so this label is drawn in a different color
                        // from the plain one.
                        val colorScheme = (composer2.k(R.c0_2.a) as R.b0_2).s
                        val modifier = M0.M.w(textModifier, "contact.identity.remark")
                        R4.b(
                            remarkText,
                            modifier,
                            colorScheme,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            0L,
                            style.overflow,
                            false,
                            style.maxLines,
                            0,
                            typeface,
                            composer2,
                            0,
                            0,
                            110584
                        )
                    }
                }
                return Unit
            }
        }
    }
}
