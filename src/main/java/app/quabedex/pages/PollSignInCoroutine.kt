/*
 * Suspends through one viewModel.poll() call and returns when that call does.
 */
package app.quabedex.pages

import app.quabedex.security.WebSignInVM

suspend fun pollSignIn(viewModel: WebSignInVM) {
    viewModel.poll()
}
