package app.quabedex.callbacks

/** Runs the handler built for [viewModel] on [scope]. */
suspend fun loadSession(
    scope: F0.D_2,
    viewModel: A.K0_2
) {
    // The handler is built before launch, with null as its second argument.
    val handler = A.G0_2(viewModel, null)
    x3.b_2.k(scope, handler)
}
