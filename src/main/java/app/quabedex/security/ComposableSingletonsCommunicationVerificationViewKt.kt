/*
 * Holds one reusable row slot showing a single icon whose accessibility description is d2.d_2.e
 * applied to "Cancel".
 */
package app.quabedex.security

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object `ComposableSingletons$CommunicationVerificationViewKt` {
    internal val `lambda$665507504`: @Composable RowScope.() -> Unit = {
        Icon(n4.a_2.o(), contentDescription = d2.d_2.e("Cancel"))
    }
}
