/*
 * Builds start, end, cancel and drag callbacks around viewModel, wraps the start and end
 * callbacks, and combines them with an initial MergedAction into a q.G_2.
 */
package app.quabedex.callbacks

import model.MergedAction
import ui.MergedCallback

/** Builds the callbacks for [viewModel] and runs them on [scope]. */
suspend fun initScreen(
    scope: F0.D_2,
    viewModel: A.K0_2
) {
    val startCallback = A.B0_2(viewModel, 0)
    val endCallback = A.C0_2(viewModel, 0)
    val cancelCallback = A.C0_2(viewModel, 1)
    val dragCallback = A.z_2(2, viewModel)
    val threshold = q.J_2.a
    val wrappedStart = D4.e_2(5, startCallback)
    val wrappedEnd = MergedCallback(6, endCallback)
    val initialAction = MergedAction(19)
    val detector = q.G_2(initialAction, wrappedStart, dragCallback, cancelCallback, wrappedEnd, null)
    // The detector is passed to x3.b_2.k on the given scope.
    x3.b_2.k(scope, detector)
}
