/*
 * Adds a settings row for account deletion and a confirmation dialog behind it. Tapping the row
 * only raises a remembered flag. The dialog clears that flag on dismiss, on Close and on Continue.
 * Continue also opens the account web page through the platform URI handler and then calls
 * onContinue. The two spacing constants set the padding around the warning icon and the gap
 * between the dialog's two paragraphs.
 */
package app.quabedex.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.error.StringResources

/** Source form of the decompiled DeleteAccountScreen.java (its slots are ScreenAction's cases 0-5). */
object DeleteAccountScreen {
    /**
     * Used as dp padding around the dialog's warning icon.
     */
    @JvmField val largeSpacing = 16f
    /**
     * Used as the dp gap between the two explanation paragraphs in the dialog.
     */
    @JvmField val smallSpacing = 8f

    /** Shows the delete-account list item; tapping it opens a confirmation dialog. */
    @Composable
    fun DeleteAccountScreenContent(onContinue: () -> Unit) {
        // CompositionLocal values can be read only during composition, so the handler is read here
        // and captured by the Continue click lambda.
        val uriHandler = LocalUriHandler.current
        // The dialog flag starts false and is remembered across recompositions.
        var showDialog by remember { mutableStateOf(false) }
        // The colour is read once and shared by the headline and the leading icon tint, so the two
        // always match.
        val error = MaterialTheme.colorScheme.error
        // Tapping the row only opens the dialog. Nothing leaves the app until Continue is pressed.
        ListItem(
            headlineContent = { Text(StringResources.stringResource("Delete Account"), color = error) },
            modifier = Modifier.testTag("settings.deleteAccount").clickable { showDialog = true },
            leadingContent = { Icon(Icons.Filled.DeleteForever, contentDescription = null, tint = error) },
        )
        // The dialog is composed only while the flag is true.
        if (showDialog) {
            // Tapping outside the dialog or pressing back goes through onDismissRequest, which
            // only clears the flag and never calls onContinue. In Continue, the flag is cleared
            // first, then the page is opened, then onContinue runs. The dialog is therefore
            // already closed whatever onContinue does next.
            AlertDialog(
                onDismissRequest = { showDialog = false },
                confirmButton = {
                    TextButton(
                        onClick = {
                            showDialog = false
                            uriHandler.openUri(ACCOUNT_PAGE)
                            onContinue()
                        },
                        modifier = Modifier.testTag("settings.deleteAccount.continue"),
                    ) {
                        // Both icons in the dialog buttons pass a null contentDescription, because
                        // the Text beside each one already labels the button for accessibility.
                        Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = null)
                        Text(StringResources.stringResource("Continue"))
                    }
                },
                dismissButton = {
                    TextButton(onClick = { showDialog = false }) {
                        Icon(Icons.Filled.Close, contentDescription = null)
                        Text(StringResources.stringResource("Close"))
                    }
                },
                icon = { Icon(Icons.Filled.Warning, contentDescription = null, modifier = Modifier.padding(largeSpacing.dp), tint = MaterialTheme.colorScheme.error) },
                title = { Text(StringResources.stringResource("Delete Account")) },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(smallSpacing.dp)) {
                        // The first paragraph says what Continue opens.
                        Text(StringResources.stringResource("Opens your account page on the web, where you can permanently delete your Yino account."))
                        // The second paragraph says that the separate sign-in account is not
                        // deleted by this step.
                        Text(StringResources.stringResource("Only your Yino account is deleted. Your KeyLockr (SafeID) account is separate; delete it yourself on the KeyLockr website."))
                    }
                },
            )
        }
    }

    /** The web page the app's other links open (app/exit/PermissionSettingsLambda.java). */
    private const val ACCOUNT_PAGE = "https://homepage.example"
}
