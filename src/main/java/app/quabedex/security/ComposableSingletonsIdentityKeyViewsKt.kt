/*
 * Holds reusable composable content for a flow that resets peer-to-peer encryption keys, with
 * every string passed through d2.d_2.e before display. Row-scoped lambdas fill row slots such as
 * button content, while the plain ones fill single-text slots. The content comes in two nearly
 * identical sets; the second differs only by centering its retry and reset labels.
 */
package app.quabedex.security

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

object `ComposableSingletons$IdentityKeyViewsKt` {
    /**
     * The icon has no description, so the label after it, padded 8.dp from it, names the action.
     */
    internal val `lambda$2002188392`: @Composable RowScope.() -> Unit = {
        Icon(Q2.c_2.E(), contentDescription = null)
        Text(d2.d_2.e("Try Again"), modifier = Modifier.padding(start = 8.dp))
    }

    internal val `lambda$878445151`: @Composable RowScope.() -> Unit = {
        Text(d2.d_2.e("Reset peer-to-peer encryption"))
    }

    /**
     * Takes the theme's error color, which sets this confirm label apart from the plain cancel
     * label.
     */
    internal val `lambda$_1501853301`: @Composable RowScope.() -> Unit = {
        Text(d2.d_2.e("Confirm"), color = MaterialTheme.colorScheme.error)
    }

    internal val `lambda$_1030496951`: @Composable RowScope.() -> Unit = {
        Text(d2.d_2.e("Cancel"))
    }

    internal val `lambda$1625808852`: @Composable () -> Unit = {
        Text(d2.d_2.e("Reset peer-to-peer encryption"))
    }

    internal val `lambda$1861487027`: @Composable () -> Unit = {
        Text(d2.d_2.e("This creates new encryption keys. Every contact must verify your encryption code again before communication resumes."))
    }

    /**
     * Matches the first retry row except that its text is centered.
     */
    internal val `lambda$288643712`: @Composable RowScope.() -> Unit = {
        Icon(Q2.c_2.E(), contentDescription = null)
        Text(
            d2.d_2.e("Try Again"),
            modifier = Modifier.padding(start = 8.dp),
            textAlign = TextAlign.Center
        )
    }

    internal val `lambda$493058537`: @Composable RowScope.() -> Unit = {
        Text(d2.d_2.e("Reset peer-to-peer encryption"), textAlign = TextAlign.Center)
    }

    internal val `lambda$347463691`: @Composable RowScope.() -> Unit = {
        Text(d2.d_2.e("Confirm"), color = MaterialTheme.colorScheme.error)
    }

    internal val `lambda$367004813`: @Composable RowScope.() -> Unit = {
        Text(d2.d_2.e("Cancel"))
    }

    internal val `lambda$1572922530`: @Composable () -> Unit = {
        Text(d2.d_2.e("Reset peer-to-peer encryption"))
    }

    /**
     * Same body text as the first set, warning that contacts must verify the code again.
     */
    internal val `lambda$1582693091`: @Composable () -> Unit = {
        Text(d2.d_2.e("This creates new encryption keys. Every contact must verify your encryption code again before communication resumes."))
    }
}
