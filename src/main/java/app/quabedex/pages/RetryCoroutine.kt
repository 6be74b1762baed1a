/*
 * Private suspending extension that only delegates to the view model's retry call.
 */
package app.quabedex.pages

import app.quabedex.security.WebSignInVM

private suspend fun WebSignInVM.retrySignIn() {
    retry()
}
