/*
 * Reusable composable lambdas that fill the content slots of buttons and one bottom sheet, with
 * every label passed through loc for localization. Each RowScope lambda lays out an optional icon,
 * an 8 dp gap and a label. The ColumnScope lambda shows a scrollable "What's New" list with the
 * app version and one bullet row per WelcomeReleaseLog entry. As vals of an object, each lambda is
 * built once and can be passed wherever a matching slot parameter is expected.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.quabedex.models.PageDelivery
import app.quabedex.services.WelcomeReleaseLog
import clipboard.copyIcon
import feedback.feedbackIcon
import localization.getVersionLabel
import localization.loc
import login.loginIcon
import theme.ButtonColorDefaults

internal object ActionSlots {

    /**
     * The icon's content description is null, so it is treated as decorative and the text that
     * follows carries the meaning.
     */
    val copyButton: @Composable RowScope.() -> Unit = {
        Icon(
            copyIcon,
            null
        )
        Spacer(Modifier.width(8.dp))
        Text(loc("Copy"))
    }

    val okButton: @Composable RowScope.() -> Unit = {
        Text(loc("OK"))
    }

    val okTextButton: @Composable RowScope.() -> Unit = {
        Text(loc("OK"))
    }

    val okTextButtonAlt: @Composable RowScope.() -> Unit = {
        Text(loc("OK"))
    }

    /**
     * This icon is fixed at 20 dp, unlike the copy and login icons, which keep the default Icon
     * size.
     */
    val createFeedbackButton: @Composable RowScope.() -> Unit = {
        androidx.compose.material3.Icon(
            feedbackIcon,
            null,
            Modifier.size(20.dp)
        )
        Spacer(Modifier.width(8.dp))
        Text(loc("Create Feedback"))
    }

    /**
     * verticalScroll comes before both paddings, so the padding sits inside the scrolled content
     * and the 40 dp bottom gap scrolls into view at the end of the list.
     */
    val whatsNewSheet: @Composable ColumnScope.() -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp)
                .padding(bottom = 40.dp)
        ) {
            Text(
                text = loc("What's New"),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall
            )
            Spacer(Modifier.height(8.dp))
            // The version label is shown with a leading "v", for example "v" followed by whatever
            // getVersionLabel returns.
            Text(
                text = "v${getVersionLabel()}",
                color = ButtonColorDefaults.accent,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.height(20.dp))
            // Each entry becomes one row: an accent bullet, a 12 dp gap, and the entry passed
            // through loc.
            WelcomeReleaseLog.entries.forEach { item ->
                Row(
                    modifier = Modifier.padding(bottom = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    androidx.compose.material3.Text(
                        text = "•",
                        color = ButtonColorDefaults.accent,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(Modifier.width(12.dp))
                    val text = loc(item)
                    // weight(1f) gives the text all the width left after the bullet and gap, so
                    // long entries wrap instead of overflowing the row.
                    Text(text, modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
                }
            }
        }
    }

    val outlinedLoginButton: @Composable RowScope.() -> Unit = {
        Icon(
            loginIcon,
            null
        )
        Spacer(Modifier.width(8.dp))
        Text(loc("Login with KeyLockr"))
    }

    /**
     * The PageDelivery argument is ignored, and the result is the same localized label every time.
     */
    val sendPageAction: @Composable (PageDelivery) -> String = {
        loc("Send Page")
    }
}
