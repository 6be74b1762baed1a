/*
 * Opens the privacy policy link through the Compose UriHandler; if opening throws, it logs only
 * the exception's class name.
 */
package app.quabedex.ui

import androidx.compose.ui.platform.UriHandler
import app.quabedex.services.Logger

class PrivacyPolicyOpener(text: W0.d_2, private val uriHandler: UriHandler) {

    fun open(link: W0.n_2) {
        val error = runCatching {
            uriHandler.openUri("https://docs.example/privacy")
        }.exceptionOrNull()
        if (error != null) {
            Logger.error("Privacy policy open failed: " + error.javaClass.simpleName, "DebugReport")
        }
    }
}
