/*
 * Clears the error and holds the busy flag while requestNumbers runs.
 */
package app.quabedex.contacts

suspend fun loadingToggle(viewModel: LoginViewModel) {
    viewModel._isBusyState.value = true
    viewModel.errorState.value = null
    viewModel.requestNumbers()
    viewModel._isBusyState.value = false
}
