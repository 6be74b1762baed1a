/*
 * Builds start, end, drag and extra callbacks around one GestureObserver and wraps some of them in
 * adapters. It then bundles them into a q.H_2 block and hands that block to q.d0_2.d on the given
 * scope.
 */
package app.main

import app.quabedex.pages2.CallbackAdapter

/**
 * Builds the callbacks for [colorTokenState], wraps them in a `q.H_2` block
 * and runs it on the [svsService] scope.
 */
suspend fun composeSetupCoroutine(svsService: F0.D_2, colorTokenState: GestureObserver) {
    val startCallback = GestureStartCallback(colorTokenState, 0)
    val endCallback = GestureEndCallback(colorTokenState, 0)
    // The two end callbacks differ only by case number. Case 1 goes into the block as it is, while
    // case 0 reaches it through CallbackAdapter case 13.
    val secondEndCallback = GestureEndCallback(colorTokenState, 1)
    val dragCallback = GestureDragCallback(2, colorTokenState)
    val defaultValue = q.K_2.a
    val startAdapter = E4.e_2(5, startCallback)
    val endAdapter = CallbackAdapter(13, endCallback)
    val extraCallback = e2.n_2(9)
    val h = q.H_2(extraCallback, startAdapter, dragCallback, secondEndCallback, endAdapter, null)
    q.d0_2.d(svsService, h)
}
