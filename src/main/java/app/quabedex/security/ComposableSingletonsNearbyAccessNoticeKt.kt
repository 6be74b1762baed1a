/*
 * Holds two row-scoped text labels, one to continue setup and one to decline for now, each string
 * passed through d2.d_2.e.
 */
package app.quabedex.security

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object `ComposableSingletons$NearbyAccessNoticeKt` {
    internal val `lambda$1465399206`: @Composable RowScope.() -> Unit = {
        Text(d2.d_2.e("Continue setup"))
    }

    internal val `lambda$_758865571`: @Composable RowScope.() -> Unit = {
        Text(d2.d_2.e("Not now"))
    }
}
