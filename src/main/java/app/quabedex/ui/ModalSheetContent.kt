/*
 * Renders the two bottom-sheet bodies, told apart by their parameter types: one offers ownership
 * transfer of a group to its other members, the other shows the result of an update check. The
 * transfer variant filters the member list and hands it to showTransferOwnership, whose dismissal
 * runs the caller's onTransfer and then closes the sheet through the shared showSheet flag. The
 * update variant picks one of three layouts from the UpdateInfo it receives. While an update is
 * available, the caller-owned visible flag and progress percentage decide between an Update button
 * and a progress bar.
 */
package app.quabedex.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.Group
import app.quabedex.models.GroupMember
import app.quabedex.services.AuthMgr
import app.quabedex.services.UpdateInfo
import app.quabedex.services.UpdateMgr
import app.quabedex.ui.components.AppButton
import app.quabedex.theme.Accent
import app.quabedex.locale.appVersionName as getVersionLabel
import app.error.StringResources.localizeFormatComposable as localize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Content composables used inside ModalBottomSheet.
 */

@Composable
fun ModalSheetContent(
    group: Group,
    members: List<GroupMember>,
    viewModel: GroupsViewModel,
    onTransfer: () -> Unit,
    showSheet: MutableState<Boolean>
) {
    // Each member whose safeId equals the signed-in user's safeId is dropped, so the current user
    // is never offered as the new owner.
    val myId = AuthMgr.safeId
    val others = members.filter { it.safeId != myId }
    // ArrayList(others) copies the filtered list into a new mutable list. onDismiss calls
    // onTransfer before setting showSheet to false, so the caller's handler runs while the sheet
    // is still marked open.
    showTransferOwnership(
        groupId = group.id,
        members = ArrayList(others),
        viewModel = viewModel,
        onDismiss = {
            onTransfer()
            showSheet.value = false
        }
    )
}

/**
 * A null info is treated as a failed update check, not as having no update.
 */
@Composable
fun ModalSheetContent(
    info: UpdateInfo?,
    progress: MutableState<Int>,
    scope: CoroutineScope,
    context: Context,
    visible: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            Icons.Default.SystemUpdate,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = Accent
        )
        Spacer(modifier = Modifier.height(16.dp))

        // The branches are chosen in order: null info shows the failure text, hasUpdate false
        // shows the up-to-date text, and anything else shows the update details.
        if (info == null) {
            Text(
                localize("Failed to check for updates"),
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                localize("Please try again later"),
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        } else if (!info.hasUpdate) {
            Text(
                localize("You are up to date"),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            // The %s placeholder is filled with the installed version label from getVersionLabel.
            Text(
                localize("Version %s", getVersionLabel()),
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        } else {
            Text(
                localize("New Version Available"),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Current version -> new version
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    getVersionLabel(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                Icon(
                    Icons.AutoMirrored.Filled.ArrowForward,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Accent
                )
                Text(
                    info.version,
                    color = Accent,
                    fontWeight = FontWeight.Bold
                )
            }
            // The changelog panel appears only for non-blank text, so an empty or whitespace-only
            // changelog adds neither the panel nor its spacer.
            if (info.changelog.isNotBlank()) {
                Spacer(modifier = Modifier.height(16.dp))
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    color = MaterialTheme.colorScheme.surfaceVariant
                ) {
                    Text(
                        info.changelog,
                        modifier = Modifier.padding(12.dp)
                    )
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // Progress replaces the install button once a download has reported progress.
            if (visible.value && progress.value > 0) {
                // The percentage is mapped to the indicator's 0 to 1 range, so a progress value of
                // 45 draws 0.45 of the bar.
                LinearProgressIndicator(
                    progress = { progress.value / 100f },
                    modifier = Modifier.fillMaxWidth(),
                    color = Accent
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The label shows the raw integer, so a value of 45 renders as "45%".
                Text(
                    "${progress.value}%",
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            } else {
                // While visible is true but progress is still 0, the button stays on screen but is
                // disabled. A click launches downloadAndInstall in the caller's scope, with the
                // same info this sheet is showing.
                AppButton(
                    onClick = { scope.launch { UpdateMgr.downloadAndInstall(context, info) } },
                    enabled = !visible.value,
                    colors = ButtonDefaults.buttonColors(containerColor = Accent)
                ) {
                    Text(localize("Update"))
                }
            }
        }
        // This bottom spacer is added in all three branches.
        Spacer(modifier = Modifier.height(32.dp))
    }
}
