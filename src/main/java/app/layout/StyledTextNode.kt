package app.layout

// Modifier node that limits the height of its content to a range of text lines.
class StyledTextNode : l0.p_2(),
    L0.i_2, L0.y_2, L0.o0_2 {

    /** Style as set by the element, before it is merged with the layout direction. */
    lateinit var declaredStyle: W0.O

    /** Declared style merged with the layout direction. Null after detach. */
    var resolvedStyle: W0.O? = null

    var minLines      = 0
    var maxLines      = 0
    var minHeight     = 0
    var maxHeight     = 0

    var typeface: a1.s_2? = null

    /** Set when the line heights must be measured again. */
    var needsResolve: Boolean = false

    override fun G0(): Boolean = false

    override fun J0() {
        val r = L0.l_2.h(this, M0.r0_2.k) as a1.d_2
        // requireResolvedStyle throws until this is set, so it must come before the typeface
        // lookup.
        resolvedStyle = W0.E_2.i(declaredStyle, L0.l_2.x(this).C)
        typeface = (r as a1.e_2).b(
            requireResolvedStyle().a.f,
            requireResolvedStyle().a.c ?: a1.k_2.f,
            requireResolvedStyle().a.d?.a ?: 0,
            requireResolvedStyle().a.e?.a ?: 65535,
        )
        L0.l_2.t(this, FontStateCheck(this, 0))
        needsResolve = true
    }

    /**
     * Detach drops all derived state; needsResolve is cleared because no style is left to measure
     * with.
     */
    override fun K0() {
        resolvedStyle = null
        typeface = null
        needsResolve = false
    }

    override fun N() {
        if (typeface != null) L0.l_2.t(this, FontStateCheck(this, 1))
        // Any change handled here forces the line heights to be measured again.
        needsResolve = true; L0.l_2.n(this)
    }

    fun requireResolvedStyle(): W0.O =
        checkNotNull(resolvedStyle) {
            "Resolved style is not set."
        }

    override fun a() {
        needsResolve = true; L0.l_2.n(this)
    }

    /**
     * Line heights are measured lazily, on the first measure after a change,
     * from the height of one and of two lines of sample text.
     */
    override fun d(measureScope: J0.T_2, measurable: J0.P, constraints: Long): J0.S_2 {

        if (needsResolve) {
            val s = requireResolvedStyle()
            val fontResolver = L0.l_2.h(this, M0.r0_2.k) as a1.d_2
            val sample = TextMeasureDefaults.sampleText
            // The low 32 bits of the packed size hold the height of one line.
            val r = (TextMeasureDefaults.computeSize(s, measureScope, fontResolver, sample, 1) and 0xFFFFFFFFL).toInt()
            // The two-line height minus the one-line height gives what each further line adds.
            val h = (TextMeasureDefaults.computeSize(s, measureScope, fontResolver, "$sample\n$sample", 2) and 0xFFFFFFFFL).toInt() - r
            // With r = 20, h = 18 and maxLines = 3, maxHeight = 20 + 2 * 18 = 56; -1 means no
            // bound, as for minLines 1 or maxLines Integer.MAX_VALUE.
            minHeight = if (minLines == 1) -1 else r + (minLines - 1) * h
            maxHeight = if (maxLines == Integer.MAX_VALUE) -1 else r + (maxLines - 1) * h
            needsResolve = false
        }

        // A bound of -1 keeps the incoming constraint; any other value goes through q4.g_2.f with
        // the incoming minimum and maximum heights.
        val c = if (minHeight != -1) q4.g_2.f(minHeight, i1.a_2.j(constraints), i1.a_2.h(constraints)) else i1.a_2.j(constraints)
        val d = if (maxHeight != -1) q4.g_2.f(maxHeight, i1.a_2.j(constraints), i1.a_2.h(constraints)) else i1.a_2.h(constraints)
        val o = measurable.d(i1.a_2.b(constraints, 0, 0, c, d, 3))

        return measureScope.R(o.d, o.e, emptyMap(), PlaceAction(o, 0))
    }

    override fun y0() {
        resolvedStyle = W0.E_2.i(declaredStyle, L0.l_2.x(this).C)
        needsResolve = true
        L0.l_2.n(this)
    }
}
