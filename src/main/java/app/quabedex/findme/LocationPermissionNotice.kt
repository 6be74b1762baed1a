/*
 * Shows a card while LocationMgr reports a permission requirement, and shows nothing when that
 * requirement is null. The requirement is collected as Compose state. A foreground permission
 * launcher and a background opt-in flow are created, and each calls refreshPermissionNotice when
 * it finishes. The Enable button picks one of three paths from the requirement and the current
 * grants, and Retry passes control back to LocationMgr.
 */
package app.quabedex.findme

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.material3.TextButton
import app.quabedex.locale.localizedString

@Composable
fun LocationPermissionNotice() {
    val requirement by LocationMgr.permissionRequirement.collectAsState()
    val context = LocalContext.current
    // A null requirement means no card, and returning here also skips creating the launcher and
    // the opt-in flow.
    val requirementNow = requirement ?: return
    val launchForegroundPermissions = rememberForegroundLocationRequest {
        LocationMgr.refreshPermissionNotice()
    }
    // The predicate accepts a result only for a banner target whose account is still current, and
    // only while the live requirement is still BACKGROUND. Both callbacks just refresh the notice.
    val requestBackgroundPermission = rememberBackgroundLocationOptIn(
        "banner",
        { target ->
            target is OptInTarget.BannerRequirement &&
                isOptInAccountCurrent(target) &&
                LocationMgr.permissionRequirement.value == LocationPermissionRequirement.BACKGROUND
        },
        { LocationMgr.refreshPermissionNotice() },
        { LocationMgr.refreshPermissionNotice() },
    )

    Card(
        modifier = Modifier
            .fillMaxWidth(fraction = 1f)
            .padding(horizontal = 16.dp, vertical = 6.dp),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
        ) {
            Text(localizedString("Location permission is required to share your location."))
            // The extra line appears only for the BACKGROUND requirement.
            if (requirementNow == LocationPermissionRequirement.BACKGROUND) {
                Text(localizedString("Background location for Find Me"))
            }
            Row {
                // The button is disabled while the background opt-in flow is active.
                TextButton(
                    onClick = {
                        val hasForeground = hasFindMeForegroundLocation(context)
                        // Background needs the opt-in flow unless both grants are already present.
                        if (requirementNow == LocationPermissionRequirement.BACKGROUND &&
                            (!hasForeground || !hasFindMeBackgroundLocation(context))
                        ) {
                            val account = currentOptInAccount()
                            // If there is no current opt-in account, the click does nothing.
                            if (account != null) {
                                requestBackgroundPermission.start(OptInTarget.BannerRequirement(account))
                            }
                        } else if (!hasForeground) {
                            launchForegroundPermissions.requestPermission()
                        } else {
                            // This branch runs when foreground is granted and background is either
                            // not required or already granted, so the button opens settings
                            // instead.
                            launchForegroundPermissions.openSettings()
                        }
                    },
                    enabled = !requestBackgroundPermission.isActive,
                ) {
                    Text(localizedString("Enable Location"))
                }
                TextButton(
                    onClick = LocationMgr::retryRequirements,
                ) {
                    Text(localizedString("Retry"))
                }
            }
        }
    }
}
