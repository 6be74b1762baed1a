/*
 * Holds reusable row content for retry, confirm and reject buttons, each pairing an 18.dp icon
 * with a label padded 6.dp after it, plus one plain heading text for the web comparison code.
 */
package app.quabedex.security

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object `ComposableSingletons$KeyShareCardKt` {
    /**
     * Null descriptions keep these icons out of accessibility text, leaving the label beside each
     * to name the action.
     */
    internal val `lambda$_1669026414`: @Composable RowScope.() -> Unit = {
        Icon(Q2.c_2.E(), contentDescription = null, modifier = Modifier.size(18.dp))
        Text(d2.d_2.e("Retry"), modifier = Modifier.padding(start = 6.dp))
    }

    internal val `lambda$_2088197340`: @Composable () -> Unit = {
        Text(d2.d_2.e("Web comparison code"))
    }

    internal val `lambda$_144498`: @Composable RowScope.() -> Unit = {
        Icon(N4.l_2.s(), contentDescription = null, modifier = Modifier.size(18.dp))
        Text(d2.d_2.e("Confirm"), modifier = Modifier.padding(start = 6.dp))
    }

    /**
     * Shares the confirm row's layout; only the icon and the text differ.
     */
    internal val `lambda$_1641254693`: @Composable RowScope.() -> Unit = {
        Icon(n4.a_2.o(), contentDescription = null, modifier = Modifier.size(18.dp))
        Text(d2.d_2.e("Reject"), modifier = Modifier.padding(start = 6.dp))
    }
}
