/*
 * Keyed on request. When request changes or leaves composition, onDispose runs the previous
 * request's afterTransition, if both are non-null.
 */
package app.quabedex.pages

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import app.quabedex.services.PageRefreshRequest

/** 頁面刷新請求的釋放 effect */
@Composable
private fun DisposableRefreshEffect(
    request: PageRefreshRequest?,
) {
    DisposableEffect(request) {
        onDispose { request?.afterTransition?.invoke() }
    }
}
