/*
 * Extends LazyItemScope, so it can be called only inside lazy list item content, and passes the
 * request straight to NearbyAccessNotice.
 */
package app.quabedex.pages2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.quabedex.security.NearbyAccessNotice
import app.quabedex.security.NearbyAccessRequest

/** Nearby-access notice shown as a lazy list item. */
@Composable
fun LazyItemScope.NearbyAccessItem(request: NearbyAccessRequest) {
    NearbyAccessNotice(request)
}
