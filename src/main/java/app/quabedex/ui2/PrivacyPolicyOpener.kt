package app.quabedex.ui2

import app.quabedex.services.Logger

internal class PrivacyPolicyOpener(
  @Suppress("UNUSED_PARAMETER") source: W0.d_2,
  @JvmField val linkOpener: M0.Y_2,
) {
  // Opens the privacy policy; a failure is only logged with its exception type.
  fun onLinkClick(link: W0.n_2) {
    try {
      linkOpener.a("https://policy.example/privacy")
    } catch (error: Throwable) {
      // Catching Throwable keeps any failure inside the click, and only the class name is logged,
      // never the message.
      Logger.error("Privacy policy open failed: ${error::class.java.simpleName}", "DebugReport")
    }
  }
}
