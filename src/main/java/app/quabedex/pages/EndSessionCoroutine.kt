/*
 * Forwards a possibly null session to the view model's suspending end call.
 */
package app.quabedex.pages

import app.quabedex.security.WebSignInVM
import app.quabedex.services.WebSignInSession

private suspend fun WebSignInVM.endSession(session: WebSignInSession?) {
    end(session)
}
