package app.quabedex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.quabedex.contacts.GroupSelection
import app.quabedex.contacts.PagesViewModel
import app.quabedex.locale.localizedString
import app.quabedex.models.Group
import icons.IncomingPttIcon
import icons.boardIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The group screen's action buttons (the source of the decompiled GroupCardContent.java), shown
 * in section 0 ([stateTick]): the board button starts a board with the group
 * (GroupNavigationAction kind 0: startBoardSession), the push-to-talk button a PTT session
 * (kind 1: startPttSession), each with its spinner while the start runs. The page button opens
 * the group's page sheet; the refresh button comes with its part. The first button opens the
 * group's find-me map ([mapVisible], StateResetAction kind 10); for an admin the alert button
 * enters alert mode for the group (CallbackLambda kind 23, the AlertButton of app/exit/AlertButtonKt.kt).
 */
@Suppress("UNUSED_PARAMETER")
@Composable
internal fun GroupActionButtons(
    stateTick: MutableIntState,
    scope: CoroutineScope,
    group: Group,
    mapVisible: MutableState<Boolean>,
    showInviteSheet: MutableState<Boolean>,
    showRenameDialog: MutableState<Boolean>,
    isAdmin: Boolean,
    pagesVm: PagesViewModel,
    currentGroup: Group,
    composeSheetVisible: MutableState<Boolean>,
) {
    val boardStarting = remember(group.id) { mutableStateOf(false) }
    val pttStarting = remember(group.id) { mutableStateOf(false) }
    if (stateTick.intValue != 0) return
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        FloatingActionButton(
            onClick = { mapVisible.value = true },
            modifier = Modifier.size(56.dp),
            containerColor = Color(0xFF9C27B0),
            contentColor = Color.White,
        ) { Icon(Icons.Filled.LocationOn, contentDescription = localizedString("Find me")) }
        FloatingActionButton(
            onClick = { if (!boardStarting.value) scope.launch { startBoardSession(group, boardStarting) } },
            modifier = Modifier.size(56.dp),
            containerColor = highlightColor,
            contentColor = Color.White,
        ) {
            if (boardStarting.value) CircularProgressIndicator(Modifier.size(24.dp), color = Color.White)
            else Icon(boardIcon, contentDescription = localizedString("Whiteboard"))
        }
        FloatingActionButton(
            onClick = { if (!pttStarting.value) scope.launch { startPttSession(group, pttStarting) } },
            modifier = Modifier.size(56.dp),
        ) {
            if (pttStarting.value) CircularProgressIndicator(Modifier.size(24.dp))
            else Icon(IncomingPttIcon, contentDescription = localizedString("Push-to-talk"))
        }
        if (isAdmin) FloatingActionButton(
            onClick = {
                pagesVm.enterAlertMode(GroupSelection(currentGroup.id, currentGroup.mode), currentGroup.name, currentGroup.quickReasons, currentGroup.includeLocation)
            },
            modifier = Modifier.size(56.dp),
            containerColor = Color(0xFFD32F2F),
            contentColor = Color.White,
        ) { Icon(Icons.Filled.Warning, contentDescription = localizedString("Alert")) }
        // The page button opens the group's page sheet (SendPageSheet).
        ExtendedFloatingActionButton(onClick = { composeSheetVisible.value = true }) {
            Icon(Icons.Filled.Notifications, contentDescription = null, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
            Text(localizedString("Page"))
        }
    }
}
