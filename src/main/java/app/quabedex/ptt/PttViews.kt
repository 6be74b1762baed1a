package app.quabedex.ptt

import R.S4_2
import R.c0_2
import R.j1_2
import androidx.compose.runtime.Composable
import s0.P
import s0.s_2
import t.B0_2
import x3.b_2
import y0.e_2
import H2.f_2
import B3.l_2
import app.error.o_2

val pttLabel: @Composable () -> Unit = {
    S4_2.b(o_2.b("PTT"))
}
val pttIcon: @Composable () -> Unit = {
    j1_2.a(b_2.n(), null)
}
val callEndIcon: @Composable () -> Unit = {
    // The Filled.CallEnd vector is built on first use and cached
    var callEnd = f_2.d_3
    if (callEnd == null) {
        // The path below fills this builder, which becomes the icon once built.
        val builder = e_2("Filled.CallEnd", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
        val tint = P(s_2.b)
        val pathBuilder = l_2.d(12.0f, 9.0f)
        pathBuilder.e(-1.6f, 0f, -3.15f, 0.25f, -4.6f, 0.72f)
        pathBuilder.o(3.1f)
        pathBuilder.e(0f, 0.39f, -0.23f, 0.74f, -0.56f, 0.9f)
        pathBuilder.e(-0.98f, 0.49f, -1.87f, 1.12f, -2.66f, 1.85f)
        pathBuilder.e(-0.18f, 0.18f, -0.43f, 0.28f, -0.7f, 0.28f)
        pathBuilder.e(-0.28f, 0f, -0.53f, -0.11f, -0.71f, -0.29f)
        pathBuilder.h(0.29f, 13.08f)
        pathBuilder.e(-0.18f, -0.17f, -0.29f, -0.42f, -0.29f, -0.7f)
        pathBuilder.e(0f, -0.28f, 0.11f, -0.53f, 0.29f, -0.71f)
        pathBuilder.d(3.34f, 8.78f, 7.46f, 7.0f, 12.0f, 7.0f)
        pathBuilder.l(8.66f, 1.78f, 11.71f, 4.67f)
        pathBuilder.e(0.18f, 0.18f, 0.29f, 0.43f, 0.29f, 0.71f)
        pathBuilder.e(0f, 0.28f, -0.11f, 0.53f, -0.29f, 0.71f)
        pathBuilder.i(-2.48f, 2.48f)
        pathBuilder.e(-0.18f, 0.18f, -0.43f, 0.29f, -0.71f, 0.29f)
        pathBuilder.e(-0.27f, 0f, -0.52f, -0.11f, -0.7f, -0.28f)
        pathBuilder.e(-0.79f, -0.74f, -1.69f, -1.36f, -2.67f, -1.85f)
        pathBuilder.e(-0.33f, -0.16f, -0.56f, -0.5f, -0.56f, -0.9f)
        pathBuilder.o(-3.1f)
        pathBuilder.d(15.15f, 9.25f, 13.6f, 9.0f, 12.0f, 9.0f)
        pathBuilder.c()
        e_2.a(builder, pathBuilder.a, 0, tint)
        callEnd = builder.b()
        // The cache is written only after the path is complete, so later calls never get a
        // half-built vector.
        f_2.d_3 = callEnd
    }
    j1_2.a(callEnd, null, null, c0_2.a.current.w)
}
/**
 * These two labels take their text from resource ids. The labels below pass literal text instead.
 */
val textButtonLabel: @Composable B0_2.() -> Unit = {
    S4_2.b(f_2.Y(2131493627))
}
val outlinedButtonLabel: @Composable B0_2.() -> Unit = {
    S4_2.b(f_2.Y(2131493081))
}
val dismissLabel: @Composable B0_2.() -> Unit = {
    S4_2.b(o_2.b("Dismiss"))
}
val joinLabel: @Composable B0_2.() -> Unit = {
    S4_2.b(o_2.b("Join"))
}
