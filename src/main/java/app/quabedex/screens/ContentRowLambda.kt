/*
 * Wraps the incoming modifier with a block built from colors, emits one layout node with it, and
 * renders content inside that node through ContentStyles.provideContentStyle using color and
 * textStyle; the flags argument decides whether this runs or W is called instead.
 */
package app.quabedex.screens

/** Box content that applies a graphics layer driven by [colors] and provides [color] and [textStyle] to [content]. */
class ContentRowLambda(
    @JvmField val colors: m.i0_2,
    @JvmField val color: Long,
    @JvmField val textStyle: W0.O,
    @JvmField val content: Function2<Any?, Any?, Any?>,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(modifier: Any?, composer: Any?, changed: Any?): Any? {
        val baseModifier = modifier as l0.q_2
        val uiComposer = composer as V.l_2
        var flags = (changed as Number).toInt()
        // When neither bit 2 nor bit 4 is set, g on the modifier decides: true adds 4 and false
        // adds 2.
        if ((flags and 6) == 0) {
            flags = flags or (if ((uiComposer as V.J_2).g(baseModifier)) 4 else 2)
        }
        // Example: flags 18 (16+2) gives 18 and 19 = 18, so shouldCompose is false; flags 20 gives
        // 16, so it is true.
        val shouldCompose = (flags and 0x13) != 18
        val skipBit = flags and 1
        val composerImpl = uiComposer as V.J_2
        if (composerImpl.T(skipBit, shouldCompose)) {
            val layerState = colors
            val stateChanged = composerImpl.g(layerState)
            var layerBlock = composerImpl.Q()
            // The block passed to n0 is rebuilt from colors when g reports a change or Q returned
            // V.k_2.a.
            if (stateChanged || layerBlock === V.k_2.a) {
                layerBlock = A.d_2(14, layerState)
                composerImpl.n0(layerBlock)
            }
            val layeredModifier = s0.z_2.p(baseModifier, layerBlock as Function1<*, *>)
            val measurePolicy = t.o_2.d(l0.b_2.d, false)
            val compoundHash = V.r_2.s(uiComposer)
            val localMap = composerImpl.m()
            val nodeModifier = l0.a_2.c(uiComposer, layeredModifier)
            val factory = L0.g_2.b
            // Start the layout node, creating it when inserting.
            composerImpl.g0()
            if (composerImpl.S) {
                composerImpl.l(factory)
            } else {
                composerImpl.q0()
            }
            V.r_2.F(uiComposer, measurePolicy, L0.g_2.f)
            V.r_2.F(uiComposer, localMap, L0.g_2.e)
            val setCompoundHash = L0.g_2.g
            if (composerImpl.S || composerImpl.Q() != compoundHash) {
                B3.l_2.p(compoundHash, composerImpl, compoundHash, setCompoundHash)
            }
            V.r_2.F(uiComposer, nodeModifier, L0.g_2.d)
            val style = textStyle
            // Content runs before q(true), so it lands inside this node.
            ContentStyles.provideContentStyle(color, style, content, uiComposer, 0)
            composerImpl.q(true)
        } else {
            composerImpl.W()
        }
        return Unit
    }
}
