/*
 * Takes a modifier, a composer and a flag word, and wraps content in one container node. The
 * incoming modifier is extended by s0.z_2.p with a block built from state, and inside the node
 * x0_2.b is called with color, textStyle and content. The block is kept through Q() and n0, and is
 * rebuilt only when impl.g(state) reports a change or Q() returns the V.k_2.a sentinel.
 */
package app.quabedex.screens

import app.main.StateLambdas
import S.x0_2

class BoxedContent(
    val state: m.i0_2,
    val color: Long,
    val textStyle: W0.P,
    val content: (Any?, Any?) -> Any?
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val modifier = p1 as l0.q_2
        val composer = p2 as V.l_2
        var flags = (p3 as Number).toInt()
        if ((flags and 6) == 0) {
            flags = flags or if ((composer as V.J_2).g(modifier)) 4 else 2
        }
        // Example: flags 16 gains 4 or 2 depending on impl.g(modifier). With 2 it becomes 18, and
        // 18 and 0x13 = 18 makes shouldCompose false. With 4 it becomes 20, which gives 16 and
        // makes shouldCompose true.
        val shouldCompose = (flags and 0x13) != 18
        val skipFlag = flags and 1
        val impl = composer as V.J_2
        if (impl.T(skipFlag, shouldCompose)) {
            val state = this.state
            val stateChanged = impl.g(state)
            var layerBlock = impl.Q()
            if (stateChanged || layerBlock === V.k_2.a) {
                layerBlock = StateLambdas(14, state)
                impl.n0(layerBlock)
            }
            val layeredModifier = s0.z_2.p(modifier, layerBlock as (Any?) -> Any?)
            val boxPolicy = t.o_2.d(l0.b_2.d, false)
            val currentKey = V.r_2.t(composer)
            val currentMap = impl.m()
            val mergedModifier = l0.a_2.c(composer, layeredModifier)
            val factory = L0.g_2.b
            impl.g0()
            if (impl.S) {
                impl.l(factory)
            } else {
                impl.q0()
            }
            V.r_2.G(composer, boxPolicy, L0.g_2.f)
            V.r_2.G(composer, currentMap, L0.g_2.e)
            val setKeyHash = L0.g_2.g
            if (impl.S || impl.Q() != currentKey) {
                C3.l_2.q(currentKey, impl, currentKey, setKeyHash)
            }
            V.r_2.G(composer, mergedModifier, L0.g_2.d)
            val textStyle = this.textStyle
            x0_2.b(color, textStyle, content, composer, 0)
            impl.q(true)
        } else {
            impl.W()
        }
        return Unit
    }
}
