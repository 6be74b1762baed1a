/*
 * Used as a DisposableEffect body, it returns a RequestInvalidator for the request, passing kind 0
 * or 1 through unchanged and mapping every other kind to 2.
 */
package app.exit

import androidx.compose.runtime.DisposableEffectScope
import app.quabedex.services.PageRefreshRequest

/** DisposableEffect body that returns the dispose handle matching [kind]. */
class DisposableEffectFactory(val request: PageRefreshRequest, val kind: Int) :
    (DisposableEffectScope) -> RequestInvalidator {
    override fun invoke(scope: DisposableEffectScope): RequestInvalidator =
        when (kind) {
            0 -> RequestInvalidator(request, 0)
            1 -> RequestInvalidator(request, 1)
            else -> RequestInvalidator(request, 2)
        }
}
