/*
 * Supplies the setup step of a disposable effect, returning a PageRefreshDisposable for the
 * request with the variant chosen by impl.
 */
package app.quabedex.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import app.quabedex.services.PageRefreshRequest

class PageRefreshEffect(val request: PageRefreshRequest, val impl: Int) : Function1<DisposableEffectScope, DisposableEffectResult> {
    /**
     * impl values other than 0 and 1 fall through to variant 2.
     */
    override fun invoke(innerLabels: DisposableEffectScope): DisposableEffectResult = when (this.impl) { 0 -> PageRefreshDisposable(request, 0); 1 -> PageRefreshDisposable(request, 1); else -> PageRefreshDisposable(request, 2) }
}
