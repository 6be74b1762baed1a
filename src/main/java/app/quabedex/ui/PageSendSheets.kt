/*
 * Builds the Compose sheet for sending a page: the user types a message, picks call or
 * notification delivery, may attach location, and presses send, which hands everything to
 * PagesViewModel.startSend. GroupPageSendSheet and SafePageSendSheet only build the recipient, a
 * GroupRef or a ContactId, and pass it to PageSendContent. The message text and delivery mode live
 * in the PageGroupName draft's state holders, so the sheet reads and writes them there instead of
 * keeping its own. Send progress and the recovery hold come from view model flows; the hold is
 * refreshed on each ON_RESUME while the sheet is composed, and send state is reset when the
 * signed-in user changes.
 */
package app.quabedex.ui

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.quabedex.contacts.AlertTarget
import app.quabedex.contacts.ContactId
import app.quabedex.contacts.GroupSelection as GroupRef
import app.quabedex.contacts.PagesViewModel
import app.quabedex.contacts.SendState as SendStatus
import app.quabedex.contacts.SentResult
import app.quabedex.findme.LocationOneShot
import app.quabedex.models.GroupMode
import app.quabedex.models.PageDelivery
import app.quabedex.services.AuthMgr
import components.RecoveryBanner
import components.locationOffIcon
import components.locationOnIcon
import strings.translate
import strings.translateFormat
import app.quabedex.theme.BrandColor
import theme.ChipShape

/**
 * Sheet content for composing a page to a group or to a safe id. Both entry points
 * share [PageSendContent]; only the group variant can offer the security recovery banner.
 */

private val HORIZONTAL_PAD = 16.dp
private val BUTTON_HEIGHT = 52.dp
private val SPACING_SMALL = 12.dp
private val SPACING_TINY = 8.dp
private val SPACING_MEDIUM = 20.dp
private val STROKE_WIDTH = 2.dp

/**
 * The title lambda ignores the delivery mode it is given and formats groupMode.name instead, so
 * the title stays the same when the user switches between Call and Notification.
 */
@Composable
fun GroupPageSendSheet(
    groupId: Int,
    groupName: String,
    groupMode: GroupMode,
    pagesViewModel: PagesViewModel,
    showLocation: Boolean,
    draft: PageGroupName,
    onGroupSecurity: () -> Unit,
    onSent: () -> Unit,
    onDismiss: () -> Unit,
) {
    PageSendContent(
        title = { translateFormat("Page %s", groupMode.name) },
        recipientLabel = groupName,
        deliveryTarget = GroupRef(groupId, groupMode),
        pagesViewModel = pagesViewModel,
        showLocation = showLocation,
        draft = draft,
        onGroupSecurity = onGroupSecurity,
        onSent = onSent,
        onDismiss = onDismiss,
    )
}

/**
 * Passes no group security callback and a ContactId target, so the recovery banner condition in
 * PageSendContent can never hold for this sheet.
 */
@Composable
fun SafePageSendSheet(
    targetName: String,
    safeId: String,
    pagesViewModel: PagesViewModel,
    showLocation: Boolean,
    onSent: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Remembered so the same draft instance, and with it the typed text and chosen mode, survives
    // recomposition; without remember every recomposition would build a fresh draft and lose the
    // input.
    val noopDraft = remember { PageGroupName { true } }
    PageSendContent(
        title = { translate("Page") },
        recipientLabel = targetName,
        deliveryTarget = ContactId(safeId),
        pagesViewModel = pagesViewModel,
        showLocation = showLocation,
        draft = noopDraft,
        onGroupSecurity = null,
        onSent = onSent,
        onDismiss = onDismiss,
    )
}

/**
 * Shows whether location can be attached and offers an Allow button when it cannot. onClick is
 * called on its own whenever access is granted, not by a tap; enabled only affects the Allow
 * button.
 */
@Composable
fun LocationAttachRow(enabled: Boolean, onClick: () -> Unit) {
    val context = LocalContext.current
    // Read once on first composition and again only in the permission result callback, so a grant
    // made outside this dialog is not seen until the row is composed anew.
    val hasAccess = remember { mutableStateOf(LocationOneShot.canAccessNow(context)) }
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        // Re-read the real permission state after the system dialog closes.
        hasAccess.value = LocationOneShot.canAccessNow(context)
    }
    // Lets the effect below call the caller's latest onClick without restarting the effect each
    // time the caller passes a new lambda.
    val currentOnClick by rememberUpdatedState(onClick)

    // Runs on first composition and on every change of hasAccess. If access is already granted,
    // onClick fires immediately; after a denial the value stays false and nothing is called.
    LaunchedEffect(hasAccess.value) {
        if (hasAccess.value) currentOnClick()
    }

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = if (hasAccess.value) locationOnIcon else locationOffIcon,
            contentDescription = null,
            tint = if (hasAccess.value) BrandColor else MaterialTheme.colorScheme.error,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = translate(
                if (hasAccess.value) {
                    "Your location will be attached"
                } else {
                    "Allow location access to attach your location"
                }
            ),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodySmall,
        )

        if (!hasAccess.value) {
            TextButton(
                onClick = { permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION) },
                enabled = enabled,
            ) {
                Text(text = translate("Allow"))
            }
        }
    }
}

@Composable
fun PageSendContent(
    title: @Composable (PageDelivery) -> String,
    recipientLabel: String,
    deliveryTarget: AlertTarget,
    pagesViewModel: PagesViewModel,
    showLocation: Boolean,
    draft: PageGroupName,
    onGroupSecurity: (() -> Unit)? = null,
    onSent: () -> Unit,
    onDismiss: () -> Unit,
) {
    // While the draft is inactive, the field shows an empty string and the mode falls back to
    // CALL, whatever the draft holds. The send button uses these same two values, so what is sent
    // matches what is shown.
    val tag = if (draft.isActive()) draft.nameState.value else ""
    val mode = if (draft.isActive()) draft.modeState.value else PageDelivery.CALL

    // Any state other than IDLE counts as sending. That disables close, the chips, the text field,
    // the Allow button and send, which prevents a second send or dismissal mid-send.
    val isSending = pagesViewModel.sendStateFlow.collectAsState().value != SendStatus.IDLE
    val securityHold by pagesViewModel.recoveryFlow.collectAsState()
    val context = LocalContext.current
    val currentOnSent by rememberUpdatedState(onSent)
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on both owner and view model, so the observer is moved if either changes. onDispose
    // removes it so a closed sheet stops triggering refreshRecovery.
    DisposableEffect(lifecycleOwner, pagesViewModel) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) pagesViewModel.refreshRecovery()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    val myId = AuthMgr.currUser.collectAsState().value?.id
    // Captures the user id from first composition. For example, if it starts as A and later
    // becomes B or null, the effect below resets the send state. If it returns to A, nothing
    // happens, because the comparison is always against the first value.
    val initialId = remember { myId }
    LaunchedEffect(myId) {
        // A different signed-in user must not inherit the previous user's send state.
        if (myId != initialId) pagesViewModel.resetState()
    }
    val canSend = !isSending

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = HORIZONTAL_PAD)
            .navigationBarsPadding()
            .imePadding(),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(
                onClick = onDismiss,
                enabled = canSend,
            ) {
                Icon(imageVector = Icons.Filled.Close, contentDescription = translate("Close"))
            }
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = title(mode),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
            Spacer(modifier = Modifier.weight(1f))
            // Balances the close button so the title stays centred.
            Spacer(modifier = Modifier.size(48.dp))
        }

        // A weight with fill = false lets this scrolling area shrink to the space left over, so
        // the send button stays visible above the keyboard. The area never grows past its content.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState()),
        ) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = translateFormat("To: %s", recipientLabel),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(modifier = Modifier.height(16.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The chips write straight into the draft's mode state. The selection follows
                // mode, so while the draft is inactive Call always shows as selected.
                FilterChip(
                    selected = mode == PageDelivery.CALL,
                    onClick = { draft.modeState.value = PageDelivery.CALL },
                    label = { Text(text = translate("Call")) },
                    modifier = Modifier.weight(1f),
                    enabled = canSend,
                    shape = ChipShape,
                )
                FilterChip(
                    selected = mode == PageDelivery.NOTIFICATION,
                    onClick = { draft.modeState.value = PageDelivery.NOTIFICATION },
                    label = { Text(text = translate("Notification")) },
                    modifier = Modifier.weight(1f),
                    enabled = canSend,
                    shape = ChipShape,
                )
            }
            Spacer(modifier = Modifier.height(16.dp))

            Text(text = translate("Message"), style = MaterialTheme.typography.labelLarge)
            Spacer(modifier = Modifier.height(8.dp))
            // Each edit is stored as typed in the draft's name state. minLines and maxLines only
            // bound the field's visible height.
            OutlinedTextField(
                value = tag,
                onValueChange = { draft.nameState.value = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = canSend,
                placeholder = { Text(text = translate("Type a message")) },
                maxLines = 5,
                minLines = 3,
            )
            Text(
                text = translate("Max 200 characters"),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )

            if (showLocation) {
                Spacer(modifier = Modifier.height(12.dp))
                // Because LocationAttachRow calls onClick as soon as access is present, tracking
                // starts as soon as this row appears with permission already granted, not when a
                // page is sent.
                LocationAttachRow(enabled = canSend, onClick = { pagesViewModel.startLocationTracking(true) })
            }

            // The local copies let the null checks below smart-cast. securityHold is a delegated
            // property and cannot be smart-cast directly.
            val recovery = securityHold
            val groupTarget = deliveryTarget as? GroupRef
            val onSecurity = onGroupSecurity
            // The banner needs all of these: a current hold with no alert session yet, a draft
            // whose condition is met, a group target whose id equals the hold's groupId, and a
            // callback. For example, a hold for group 7 shows on group 7's sheet but not on group
            // 8's.
            if (recovery != null &&
                recovery.current() &&
                recovery.alertSessionId == null &&
                draft.isConditionMet() &&
                groupTarget != null &&
                groupTarget.groupId == recovery.groupId &&
                onSecurity != null
            ) {
                RecoveryBanner(recovery, canSend) { onSecurity() }
            }
        }

        Spacer(modifier = Modifier.height(SPACING_SMALL))
        // The message and mode passed are the displayed tag and mode. onSent runs only on
        // SentResult.Delivered, so any other result leaves the sheet open. currentOnSent makes a
        // late result call the newest onSent.
        Button(
            onClick = {
                pagesViewModel.startSend(
                    deliveryTarget, tag, null, mode, showLocation, {}, {}, {},
                ) { if (it is SentResult.Delivered) currentOnSent() }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(BUTTON_HEIGHT)
                .testTag("page.compose.send"),
            enabled = !isSending && draft.isConditionMet(),
            colors = ButtonDefaults.buttonColors(containerColor = BrandColor),
        ) {
            // While a send is in progress, the button shows a small spinner with "Sending" in
            // place of its label.
            if (isSending) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(SPACING_MEDIUM),
                        strokeWidth = STROKE_WIDTH,
                    )
                    Spacer(modifier = Modifier.width(SPACING_TINY))
                    Text(text = translate("Sending"))
                }
            } else {
                Text(text = translate("Send"))
            }
        }
    }
}
