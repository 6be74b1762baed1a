/*
 * Supplies ready-made composable lambdas for a settings screen: lazy-list items, button contents,
 * a scrollable release-notes column and a label function. Most visible text is looked up through
 * StringResources by its English key. The list items need a LazyItemScope receiver, the buttons a
 * RowScope and the release-notes sheet a ColumnScope, so each lambda can only be invoked inside a
 * matching container.
 */
package app.quabedex.ui2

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
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.error.StringResources
import app.error.appVersionLabel
import app.quabedex.models.PageDelivery
import app.quabedex.services.WelcomeReleaseLog
import auth.KeyLockrIcon
import feedback.FeedbackIcon
import icons.ThemeIcons
import rating.RatingItem
import theme.ThemeColors

/**
 * Each property is created once, when the object is initialized, so every caller reuses the same
 * lambda instance instead of building a new one on each recomposition.
 */
internal object SettingsComposables {
    val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(8.dp))
    }

    val generalHeaderItem: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(StringResources.stringResource("General"))
    }

    val dividerItem: @Composable LazyItemScope.() -> Unit = {
        SettingsScreenDivider()
    }

    val aboutHeaderItem: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(StringResources.stringResource("About"))
    }

    val ratingItem: @Composable LazyItemScope.() -> Unit = {
        RatingItem()
    }

    /**
     * InfoItem is always given null here, so every use of this list item renders the same way.
     */
    val infoItem: @Composable LazyItemScope.() -> Unit = {
        InfoItem(null)
    }

    /**
     * The icon has a null contentDescription, so accessibility services read only the text beside
     * it as the button's label; the same holds for the other icon buttons below.
     */
    val downloadButton: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Download, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text(StringResources.stringResource("Download & Install"))
    }

    val copyButton: @Composable RowScope.() -> Unit = {
        Icon(ThemeIcons.copy, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text(StringResources.stringResource("Copy"))
    }

    val okButton: @Composable RowScope.() -> Unit = {
        Text(StringResources.stringResource("OK"))
    }

    /**
     * Unlike the other button icons, this one is fixed at 20dp rather than left at Icon's default
     * size.
     */
    val createFeedbackButton: @Composable RowScope.() -> Unit = {
        Icon(FeedbackIcon.icon, contentDescription = null, modifier = Modifier.size(20.dp))
        Spacer(Modifier.width(8.dp))
        Text(StringResources.stringResource("Create Feedback"))
    }

    /**
     * The two padding calls stack, giving 24dp on each side plus 40dp at the bottom. The
     * remembered scroll state lets the whole column scroll when the release notes are taller than
     * the space available.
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
                text = StringResources.stringResource("What's New"),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall
            )
            Spacer(Modifier.height(8.dp))
            // Prefixes the label with "v", so a label of "2.3" is shown as "v2.3".
            Text(
                text = "v" + appVersionLabel(),
                color = ThemeColors.accent,
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.height(20.dp))
            // One bulleted row per release note entry
            for (s1 in WelcomeReleaseLog.entries) {
                // Top alignment keeps the bullet level with the first line of text when an entry
                // wraps.
                Row(
                    modifier = Modifier.padding(bottom = 16.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "\u2022",
                        color = ThemeColors.accent,
                        style = MaterialTheme.typography.titleMedium
                    )
                    Spacer(Modifier.width(12.dp))
                    // Weight 1f gives the text whatever width remains after the bullet and the
                    // 12dp spacer, so long notes wrap instead of overflowing the row.
                    Text(
                        text = StringResources.stringResource(s1),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            }
        }
    }

    /**
     * This label is read through Compose's stringResource by integer id, unlike the other labels,
     * which go through StringResources by key text.
     */
    val textButtonItem: @Composable RowScope.() -> Unit = {
        Text(stringResource(2131493277))
    }

    val keyLockrLoginButton: @Composable RowScope.() -> Unit = {
        Icon(KeyLockrIcon.icon, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text(StringResources.stringResource("Login with KeyLockr"))
    }

    /**
     * The PageDelivery argument is ignored, so every value gets the same label.
     */
    val sendPageItem: @Composable (PageDelivery) -> String = {
        StringResources.stringResource("Send Page")
    }
}
