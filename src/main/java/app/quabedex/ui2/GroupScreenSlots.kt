/*
 * Holds ready-made composable lambdas as vals in a singleton, so each reference gives the same
 * function instance on every recomposition. The receiver type of each val decides where it fits.
 * LazyItemScope slots go into lazy-list item blocks, RowScope slots into button content, and the
 * SnackbarData slot into a snackbar host. Labels mostly come from StringResources.localize with
 * English keys; one label comes from an Android resource id. No state is shared: each lambda reads
 * MaterialTheme values only when it composes.
 */
package app.quabedex.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.error.StringResources
import app.quabedex.findme.FindMeRestoreCard
import app.quabedex.security.IdentityOwnKeyCard
import glyphs.SendIcon
import theme.AccentColor
import vectors.CancelIcon
import vectors.EmptyGroupsIcon

/**
 * Shared composable content slots used by list items, buttons and snackbars of the group and settings screens.
 */
object GroupScreenSlots {

    /**
     * Adds a fixed 80dp of empty height wherever it is placed as an item, typically after the last
     * real entry of a list.
     */
    val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(80.dp))
    }

    /**
     * The same label appears in errorCancelButtonContent and deleteCancelButtonContent, but as
     * separate vals, so changing one button's text leaves the others unchanged.
     */
    val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = StringResources.localize("Cancel"))
    }

    /**
     * The icon's contentDescription is null because the Text next to it already carries the label
     * for accessibility. The gap uses the package-level SpacingSmall, the same value used in the
     * ownership header below.
     */
    val cancelOutlinedButtonContent: @Composable RowScope.() -> Unit = {
        Icon(CancelIcon, contentDescription = null)
        Spacer(Modifier.width(SpacingSmall))
        Text(text = StringResources.localize("Cancel"))
    }

    /**
     * Emits a title, an explanation and a label above the candidate list, all inside one list
     * item. The spacers use SpacingSmall and SpacingMedium, so changing those values shifts this
     * block together with the other slots that use them.
     */
    val transferOwnershipHeaderItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = StringResources.localize("Transfer Ownership"),
            modifier = Modifier.padding(top = SpacingMedium),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleLarge
        )
        Spacer(Modifier.height(SpacingSmall))
        Text(
            text = StringResources.localize("After transfer, you will become an admin"),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(Modifier.height(SpacingMedium))
        Text(
            text = StringResources.localize("Select New Owner"),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge
        )
        Spacer(Modifier.height(SpacingSmall))
    }

    val groupSettingsTitleItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = StringResources.localize("Group Settings"),
            modifier = Modifier.padding(vertical = SpacingMedium),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium
        )
    }

    val emptyInlineEditRowContent: @Composable RowScope.() -> Unit = {
    }

    val transferButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = StringResources.localize("Transfer"))
    }

    /**
     * Uses fixed dp paddings instead of the Spacing values, so it does not follow changes to those
     * values.
     */
    val groupInvitesHeaderItem: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = StringResources.localize("Group Invites"),
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 4.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.labelMedium
        )
    }

    /**
     * The 4dp vertical padding gives the divider a total height of 8dp plus its own thickness.
     */
    val dividerItem: @Composable LazyItemScope.() -> Unit = {
        HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
    }

    /**
     * fillMaxWidth is needed for the centering. Without it the Column would shrink to its content,
     * and CenterHorizontally would center the children only within that narrow column, not across
     * the item.
     */
    val noGroupsItem: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon is decorative and has no description. The 64dp size and the
            // onSurfaceVariant tint match the muted subtitle below it.
            Icon(
                EmptyGroupsIcon,
                contentDescription = null,
                modifier = Modifier.size(64.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // A 16dp gap between the icon and the title, then an 8dp gap before the subtitle,
            // keeps the title closer to its explanation.
            Spacer(Modifier.height(16.dp))
            Text(
                text = StringResources.localize("No Groups"),
                style = MaterialTheme.typography.titleLarge
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = StringResources.localize("Create a group to start team paging"),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }

    val errorCancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = StringResources.localize("Cancel"))
    }

    val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = StringResources.localize("Retry"))
    }

    val deleteButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = StringResources.localize("Delete"))
    }

    val deleteCancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = StringResources.localize("Cancel"))
    }

    val sendButtonContent: @Composable RowScope.() -> Unit = {
        Icon(SendIcon, contentDescription = null)
        Spacer(Modifier.width(6.dp))
        Text(text = StringResources.localize("Send"))
    }

    val clearButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = StringResources.localize("Clear"))
    }

    val notNowButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = StringResources.localize("Not now"))
    }

    val updateButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = StringResources.localize("Update"))
    }

    /**
     * Inverse surface colors make the snackbar contrast with the screen. Using AccentColor for the
     * action ties it to the same accent used by groupSecurityButtonContent.
     */
    val snackbarContent: @Composable (SnackbarData) -> Unit = { data ->
        Snackbar(
            snackbarData = data,
            containerColor = MaterialTheme.colorScheme.inverseSurface,
            contentColor = MaterialTheme.colorScheme.inverseOnSurface,
            actionColor = AccentColor
        )
    }

    /**
     * Sets AccentColor on the Text itself, which overrides the content color the enclosing button
     * would otherwise supply.
     */
    val groupSecurityButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = StringResources.localize("Group security"), color = AccentColor)
    }

    val allowButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = StringResources.localize("Allow"))
    }

    /**
     * Unlike the other labels, this one is resolved by stringResource from an Android resource id,
     * so it follows the platform's resource localization rather than StringResources. The 8dp
     * start padding on the Text plays the role that a Spacer plays in the other icon buttons.
     */
    val doneAllButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.DoneAll, contentDescription = null)
        Text(
            text = stringResource(2131493637),
            modifier = Modifier.padding(start = 8.dp)
        )
    }

    /**
     * 16dp gap item, half of mediumSpacerItem's 32dp.
     */
    val smallSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(16.dp))
    }

    val settingsCardPlaceholderItem: @Composable LazyItemScope.() -> Unit = {
        SettingsCardPlaceholder(palette = null)
    }

    /**
     * Wraps the localized "Privacy" text in SectionTitle, so the section heading takes its styling
     * from that composable rather than being styled here.
     */
    val privacySectionTitleItem: @Composable LazyItemScope.() -> Unit = {
        SectionTitle(StringResources.localize("Privacy"))
    }

    val mediumSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(32.dp))
    }

    /**
     * Item slots from here down only forward to other composables, with no arguments or with a
     * fixed null argument, so any layout or behavior they show lives in those composables.
     */
    val findMeRestoreCardItem: @Composable LazyItemScope.() -> Unit = {
        FindMeRestoreCard()
    }

    val appearanceSectionItem: @Composable LazyItemScope.() -> Unit = {
        AppearanceSection()
    }

    val retentionDialogItem: @Composable LazyItemScope.() -> Unit = {
        RetentionDialog(prefs = null)
    }

    val identityOwnKeyCardItem: @Composable LazyItemScope.() -> Unit = {
        IdentityOwnKeyCard()
    }
}
