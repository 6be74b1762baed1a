/*
 * Renders the Compose screens, cards and banners for the user's own identity key and for a
 * contact's key, and runs the server fetch for a contact's key. For the own key, the state,
 * publicKey, holder and publishFailure flows of IdentityKeyMgr are collected and turned into one
 * banner model by ownIdentityBannerModel. That model picks the title, the body and the single
 * action button. For contacts, views read ContactKeyTrustStore directly and collect its revision
 * flow so that their remembered values are recomputed whenever the store changes.
 * rememberContactIdentityKeyState drives the store through beginRefresh and then either
 * completeRefresh or markUnavailable. Every reset button goes through IdentityResetDialog before
 * IdentityKeyMgr.startReset runs.
 */
package app.quabedex.security

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.quabedex.R
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.components.ActionText
import app.quabedex.components.PrimaryButton as YinoButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import app.quabedex.contacts.ContactsViewModel as ContactKeyViewModel
import kotlinx.coroutines.delay
import app.quabedex.theme.AccentColor
import app.error.StringResources.formatDateSeconds as formatTimestamp
import app.error.StringResources.stringResource as localized

/** Tags for the own-key banner and its actions. */
const val OWN_IDENTITY_BANNER_TAG = "ownIdentity.banner"
/**
 * Each of these tags is attached to exactly one action button in OwnIdentityBanner; the same
 * buttons in IdentityOwnKeyCard carry no tag, so a lookup by tag finds only the banner's copy.
 */
const val OWN_IDENTITY_BANNER_RETRY_TAG = "ownIdentity.banner.retry"
const val OWN_IDENTITY_BANNER_UPDATE_TAG = "ownIdentity.banner.update"
const val OWN_IDENTITY_BANNER_RESET_TAG = "ownIdentity.banner.reset"

/** Tag of the notice shown after the own identity key was reset automatically. */
const val OWN_KEY_AUTO_RESET_NOTICE_TAG = "ownIdentity.autoResetNotice"

/** Delay before the banner retries on its own while no action is offered. */
private const val OWN_KEY_WAIT_RECHECK_MS = 30_000L

/**
 * Padding, spacing and icon size are shared by OwnIdentityBanner and OwnKeyAutoResetNotice, so the
 * two strips line up when stacked.
 */
private val BANNER_PADDING_H = 16.dp
private val BANNER_PADDING_V = 12.dp
private val BANNER_SPACING = 10.dp
private val BANNER_ICON_SIZE = 20.dp
private val BANNER_BUTTON_MIN_HEIGHT = 48.dp
/**
 * VerifyButton reuses the banner's minimum height and icon size, so changing either banner
 * constant also changes the contact verify button.
 */
private val VERIFY_BUTTON_MIN_HEIGHT = BANNER_BUTTON_MIN_HEIGHT
private val VERIFY_PROGRESS_SIZE = BANNER_ICON_SIZE

private const val PLAY_STORE_PACKAGE = "com.android.vending"

/**
 * This is the only address openAppUpdate opens.
 */
private const val WEBSITE_URL = "https://website.example"

/** Full-screen notice shown while communication with a contact is blocked by key state. */
@Composable
fun ContactCommunicationBlockedView(
    state: ContactCommunicationGateState,
    onRetryContactKey: () -> Unit,
    onRetryIdentityKey: () -> Unit,
    modifier: Modifier = Modifier,
    contactName: String? = null,
) {
    // This flag lives in composition only; setting it true shows IdentityResetDialog, which is
    // drawn after the outer Column.
    var confirmReset by remember { mutableStateOf(false) }
    // Both loading states are treated alike: a spinner replaces the header icon and the Key icon
    // is used on the status line.
    val loading = state == ContactCommunicationGateState.CONTACT_KEY_LOADING ||
        state == ContactCommunicationGateState.IDENTITY_KEY_LOADING
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // The weighted, scrolling inner column takes all space left over, which keeps the reset
        // button pinned at the bottom however long the message is.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            if (loading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(48.dp),
                    color = AccentColor,
                )
            } else {
                // Among the settled states, only an identity-key mismatch gets the warning icon;
                // every other settled state shows the lock.
                Icon(
                    imageVector = if (state == ContactCommunicationGateState.IDENTITY_KEY_MISMATCH) {
                        Icons.Filled.Warning
                    } else {
                        Icons.Filled.Lock
                    },
                    contentDescription = null,
                    modifier = Modifier.size(64.dp),
                    tint = MaterialTheme.colorScheme.error,
                )
            }
            Text(
                text = localized("Peer-to-Peer Encryption"),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.headlineSmall,
            )
            // The resource with the contact's name is used only when both namedTextRes returns one
            // and contactName is given; otherwise the generic text from blockedMessage is
            // localized.
            val namedRes = state.namedTextRes()
            val message = if (namedRes != null && contactName != null) {
                stringResource(namedRes, contactName)
            } else {
                localized(state.blockedMessage())
            }
            // Red is kept for settled states that will not recheck by themselves; loading and
            // auto-rechecking states use the muted colour to signal that no user action is needed
            // yet.
            val statusColor = if (!loading && !state.autoRechecks) {
                MaterialTheme.colorScheme.error
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            }
            // The icon checks loading first, so a loading state that also auto-rechecks still
            // shows the Key icon rather than Schedule.
            Status(
                text = message,
                color = statusColor,
                icon = when {
                    loading -> Icons.Filled.Key
                    state.autoRechecks -> Icons.Filled.Schedule
                    else -> Icons.Filled.Warning
                },
                onRetry = when {
                    // When a state allows both retries, the contact-key retry wins; a null handler
                    // makes Status show plain text with no retry link.
                    state.canRetryContactKey -> onRetryContactKey
                    state.canRetryIdentityKey -> onRetryIdentityKey
                    else -> null
                },
            )
            // The hint only tells the user that a recheck will happen; this view itself schedules
            // nothing.
            if (state.autoRechecks) {
                Text(
                    text = stringResource(R.string.ui_security_auto_recheck_hint),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // The reset button sits outside the scrolling column and only opens the confirmation
        // dialog, so no reset happens on a single tap.
        if (state.canResetIdentityKey) {
            YinoButton(
                onClick = { confirmReset = true },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 52.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.error,
                    contentColor = MaterialTheme.colorScheme.onError,
                ),
            ) {
                Text(stringResource(R.string.ui_ui_reset_identity_key))
            }
        }
    }

    // Both Cancel and a confirmed reset call onDismiss, which clears the flag and removes the
    // dialog.
    if (confirmReset) {
        IdentityResetDialog(onDismiss = { confirmReset = false })
    }
}

/**
 * Shows one contact's key, its trust status and a verify action. The key comes from
 * ContactKeyTrustStore, or from a fallback that has to pass isValidFor for this safeId.
 */
@Composable
fun ContactIdentityKeyCard(
    safeId: String,
    fallbackKey: IdentityPublicKey?,
    modifier: Modifier = Modifier,
    displayName: String? = null,
    busy: Boolean = false,
    onVerify: ((IdentityPublicKey) -> Unit)? = null,
) {
    // The store is read with plain calls, not through state, so collecting revision is what makes
    // the remember blocks below run again after any store update.
    val revision by ContactKeyTrustStore.revision.collectAsState()
    // The store's key is preferred; the fallback is used only when the store has none and it is
    // valid for this safeId. A null result hides both the code and the verify button.
    val publicKey = remember(safeId, fallbackKey, revision) {
        ContactKeyTrustStore.currentKey(safeId)
            ?: fallbackKey?.takeIf { it.isValidFor(safeId) }
    }
    // The status is recomputed when the displayed key or the store revision changes, so it always
    // describes the key actually on screen.
    val status = remember(publicKey, revision) { ContactKeyTrustStore.status(safeId, publicKey) }
    // A null or blank display name falls back to the raw safeId as the card title.
    val label = displayName?.takeIf { it.isNotBlank() } ?: safeId
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(12.dp),
    ) {
        // Only the Anomaly status produces the warning line and the previous code; every other
        // status shows just the current key.
        val anomaly = status as? ContactKeyTrustStatus.Anomaly
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = label,
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
            )
            if (anomaly != null) {
                Status(
                    text = stringResource(R.string.ui_ui2_attached_key_changed_descript_16428b),
                    color = MaterialTheme.colorScheme.error,
                    icon = Icons.Filled.Warning,
                )
            }
            if (publicKey != null) {
                KeyMaterial(publicKey)
            }
            // An anomaly can carry a null pinnedBundle, in which case the warning is shown without
            // a previous code.
            anomaly?.pinnedBundle?.let { pinned ->
                PreviousCode(pinned)
            }
            // Both a key and a callback are required; the lambda captures the key shown in this
            // composition, so the callback verifies exactly the code the user saw.
            if (publicKey != null && onVerify != null) {
                VerifyButton(
                    busy = busy,
                    onVerify = { onVerify(publicKey) },
                )
            }
        }
    }
}

/** Screen content for comparing and verifying a contact's encryption code. */
@Composable
fun ContactIdentityKeyVerificationContent(
    key: IdentityPublicKey,
    status: ContactKeyTrustStatus,
    busy: Boolean,
    alreadyVerified: Boolean,
    modifier: Modifier = Modifier,
    onConfirm: () -> Unit,
) {
    // A non-null previous bundle switches the header to a red warning and adds the warning line
    // and the previous-code block below the current code.
    val previousBundle = (status as? ContactKeyTrustStatus.Anomaly)?.pinnedBundle
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 24.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            Icon(
                imageVector = if (previousBundle == null) Icons.Filled.Key else Icons.Filled.Warning,
                contentDescription = null,
                modifier = Modifier.size(64.dp),
                tint = if (previousBundle == null) AccentColor else MaterialTheme.colorScheme.error,
            )
            Text(
                text = localized("Verify encryption code"),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.headlineSmall,
            )
            if (previousBundle != null) {
                Status(
                    text = stringResource(R.string.ui_ui2_attached_key_changed_descript_16428b),
                    color = MaterialTheme.colorScheme.error,
                    icon = Icons.Filled.Warning,
                )
            }
            Text(
                text = localized("Compare this encryption code with the contact through a trusted offline channel before verifying it."),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            OutlinedCard(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.outlinedCardColors(
                    containerColor = MaterialTheme.colorScheme.surfaceContainerLowest,
                ),
            ) {
                Column(
                    modifier = Modifier.padding(20.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    KeyMaterial(key)
                    if (previousBundle != null) {
                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(
                                text = localized("Previous encryption code"),
                                style = MaterialTheme.typography.labelSmall,
                            )
                            SelectionContainer {
                                // The code is forced to left-to-right so that in right-to-left
                                // locales it reads in the same order on both devices being
                                // compared.
                                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                                    Text(
                                        text = previousBundle,
                                        fontFamily = FontFamily.Monospace,
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // The button is disabled while a verification is running or once the key is verified, so
        // onConfirm cannot fire twice for the same key.
        YinoButton(
            onClick = onConfirm,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 52.dp),
            enabled = !busy && !alreadyVerified,
        ) {
            // While busy, the spinner replaces the label inside the button and keeps its minimum
            // height.
            if (busy) {
                CircularProgressIndicator(modifier = Modifier.size(20.dp))
            } else {
                Text(
                    text = localized("Verify encryption code"),
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

/** Contact identity-key verification view backed by the view model. */
@Composable
fun ContactIdentityKeyVerificationView(
    safeId: String,
    key: IdentityPublicKey,
    status: ContactKeyTrustStatus,
    viewModel: ContactKeyViewModel,
    modifier: Modifier = Modifier,
    onVerified: () -> Unit = {},
    onConfirm: (() -> Unit)? = null,
    alreadyVerified: Boolean = false,
) {
    // busy is computed per contact from the view model's set, so a verification running for
    // another contact does not disable this button.
    val verifyingIds by viewModel.selectedIds.collectAsState()
    val busy = verifyingIds.contains(safeId)
    // A caller-supplied onConfirm replaces the view-model path entirely; in that case this view
    // never calls onVerified.
    val confirm = {
        if (onConfirm != null) {
            onConfirm()
        } else {
            // The view model receives the displayed key, the contact id and the completion
            // callback.
            viewModel.confirmIdentity(key, safeId, onVerified)
        }
    }
    ContactIdentityKeyVerificationContent(
        key = key,
        status = status,
        busy = busy,
        alreadyVerified = alreadyVerified,
        modifier = modifier,
        onConfirm = confirm,
    )
}

/** Own identity-key card with its current state and the action the state offers. */
@Composable
fun IdentityOwnKeyCard(modifier: Modifier = Modifier) {
    // Any emission from these four flows recomposes the card and rebuilds the banner model.
    val state by IdentityKeyMgr.state.collectAsState()
    val publicKey by IdentityKeyMgr.publicKey.collectAsState()
    val holder by IdentityKeyMgr.holder.collectAsState()
    val publishFailure by IdentityKeyMgr.publishFailure.collectAsState()
    val context = LocalContext.current
    var confirmReset by remember { mutableStateOf(false) }
    // A null model means there is nothing to report: the title, body and action button are all
    // omitted.
    val banner = ownIdentityBannerModel(state, holder, publishFailure)

    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
        shape = RoundedCornerShape(12.dp),
    ) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = stringResource(R.string.ui_ui_identity_key),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleSmall,
            )
            if (banner != null) {
                Text(
                    text = stringResource(banner.titleRes),
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(
                    text = ownIdentityBannerBody(banner),
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The own code is shown only in READY, even if publicKey is non-null in another state.
            if (state == IdentityKeyState.READY) {
                publicKey?.let { KeyMaterial(it) }
            }
            val buttonModifier = Modifier
                .fillMaxWidth()
                .heightIn(min = BANNER_BUTTON_MIN_HEIGHT)
            // A null model or a NONE action shows no button. Unlike OwnIdentityBanner, this card
            // never schedules an automatic retry.
            when (banner?.action) {
                // AuthMgr.safeId is read at click time, not at composition time.
                OwnBannerAction.RETRY -> YinoButton(
                    onClick = { IdentityKeyMgr.startRetry(AuthMgr.safeId) },
                    modifier = buttonModifier,
                ) { Text(stringResource(R.string.ui_ui_sync_retry)) }
                OwnBannerAction.UPDATE -> YinoButton(
                    onClick = { openAppUpdate(context) },
                    modifier = buttonModifier,
                ) { Text(stringResource(R.string.ui_ui_check_updates)) }
                OwnBannerAction.RESET -> YinoButton(
                    onClick = { confirmReset = true },
                    modifier = buttonModifier,
                ) { Text(stringResource(R.string.ui_ui_reset_identity_key)) }
                else -> {}
            }
        }
    }

    if (confirmReset) {
        IdentityResetDialog(onDismiss = { confirmReset = false })
    }
}

/** Confirmation before the own identity key is reset. */
@Composable
fun IdentityResetDialog(onDismiss: () -> Unit) {
    // Confirming first dismisses, which clears the caller's flag, and then starts the reset.
    // Cancel and tapping outside only dismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { IdentityResetDialogContent(onDismiss)() },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.ui_ui_cancel)) }
        },
        title = { Text(stringResource(R.string.ui_ui_reset_identity_key)) },
        text = { Text(stringResource(R.string.ui_ui_reset_identity_key_confirm)) },
    )
}

/**
 * Global identity-key status banner. When it offers no action, a retry is
 * started on its own after a delay.
 */
@Composable
fun OwnIdentityBanner(modifier: Modifier = Modifier) {
    val state by IdentityKeyMgr.state.collectAsState()
    val holder by IdentityKeyMgr.holder.collectAsState()
    val publishFailure by IdentityKeyMgr.publishFailure.collectAsState()
    // When there is no banner model, the banner emits nothing and the code below, including the
    // auto-retry effect, does not run.
    val banner = ownIdentityBannerModel(state, holder, publishFailure) ?: return
    val context = LocalContext.current
    var confirmReset by remember { mutableStateOf(false) }

    // The effect is keyed on the model, so a model unequal to the previous one cancels the pending
    // wait and starts a new one. While the model stays equal, only one retry is started.
    if (banner.action == OwnBannerAction.NONE) {
        LaunchedEffect(banner) {
            // The wait is 30,000 ms, that is 30 seconds, before startRetry is called with the
            // safeId current at that moment.
            delay(OWN_KEY_WAIT_RECHECK_MS)
            IdentityKeyMgr.startRetry(AuthMgr.safeId)
        }
    }

    // Text and icons use onError over the error background; the button colours below invert the
    // pair so the button stands out from the strip.
    val contentColor = MaterialTheme.colorScheme.onError
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.error, RectangleShape)
            .padding(
                horizontal = BANNER_PADDING_H,
                vertical = BANNER_PADDING_V,
            )
            .testTag(OWN_IDENTITY_BANNER_TAG),
        verticalArrangement = Arrangement.spacedBy(BANNER_SPACING),
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(BANNER_SPACING)) {
            Icon(
                imageVector = Icons.Filled.Lock,
                contentDescription = null,
                modifier = Modifier.size(BANNER_ICON_SIZE),
                tint = contentColor,
            )
            Column {
                Text(
                    text = stringResource(banner.titleRes),
                    color = contentColor,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                )
                Text(
                    text = ownIdentityBannerBody(banner),
                    color = contentColor,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        val buttonColors = ButtonDefaults.buttonColors(
            containerColor = contentColor,
            contentColor = MaterialTheme.colorScheme.error,
        )
        // NONE renders nothing here because its retry is already scheduled by the effect above.
        when (banner.action) {
            OwnBannerAction.RESET -> YinoButton(
                onClick = { confirmReset = true },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = BANNER_BUTTON_MIN_HEIGHT)
                    .testTag(OWN_IDENTITY_BANNER_RESET_TAG),
                colors = buttonColors,
            ) { Text(stringResource(R.string.ui_ui_reset_identity_key)) }
            OwnBannerAction.RETRY -> YinoButton(
                onClick = { IdentityKeyMgr.startRetry(AuthMgr.safeId) },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = BANNER_BUTTON_MIN_HEIGHT)
                    .testTag(OWN_IDENTITY_BANNER_RETRY_TAG),
                colors = buttonColors,
            ) { Text(stringResource(R.string.ui_ui_sync_retry)) }
            OwnBannerAction.UPDATE -> YinoButton(
                onClick = { openAppUpdate(context) },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = BANNER_BUTTON_MIN_HEIGHT)
                    .testTag(OWN_IDENTITY_BANNER_UPDATE_TAG),
                colors = buttonColors,
            ) { Text(stringResource(R.string.ui_ui_check_updates)) }
            OwnBannerAction.NONE -> {}
        }
    }

    if (confirmReset) {
        IdentityResetDialog(onDismiss = { confirmReset = false })
    }
}

/** Dismissible notice after the own identity key was reset automatically. */
@Composable
fun OwnKeyAutoResetNotice(modifier: Modifier = Modifier) {
    val state by IdentityKeyMgr.state.collectAsState()
    val holder by IdentityKeyMgr.holder.collectAsState()
    // The notice is shown only when the key is READY and the holder flags an auto-reset.
    // Dismissing it goes through IdentityKeyMgr, and the resulting flow update is what hides it.
    if (state != IdentityKeyState.READY || !holder.autoResetNotice) return
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(AccentColor, RectangleShape)
            .padding(
                horizontal = BANNER_PADDING_H,
                vertical = BANNER_PADDING_V,
            )
            .testTag(OWN_KEY_AUTO_RESET_NOTICE_TAG),
        horizontalArrangement = Arrangement.spacedBy(BANNER_SPACING),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Filled.Info,
            contentDescription = null,
            modifier = Modifier.size(BANNER_ICON_SIZE),
            tint = Color.White,
        )
        Text(
            text = stringResource(R.string.ui_ui_identity_key_auto_reset_notice),
            modifier = Modifier.weight(1f),
            color = Color.White,
            style = MaterialTheme.typography.bodySmall,
        )
        // The label is read outside the semantics lambda because stringResource must be called
        // during composition. The close icon has no description, so the button's semantics carry
        // the accessible name.
        val dismissLabel = stringResource(R.string.ui_ui_dismiss)
        TextButton(
            onClick = { IdentityKeyMgr.dismissAutoResetNotice() },
            modifier = Modifier.semantics { contentDescription = dismissLabel },
            colors = ButtonDefaults.textButtonColors(contentColor = Color.White),
        ) { Icon(imageVector = Icons.Filled.Close, contentDescription = null) }
    }
}

/** Selectable encryption code, always laid out left to right. */
@Composable
private fun KeyMaterial(key: IdentityPublicKey) {
    // KeyMaterial emits its label and code straight into the caller's layout with no container, so
    // the caller's spacing applies between them.
    Text(
        text = localized("Encryption code"),
        style = MaterialTheme.typography.labelSmall,
    )
    // SelectionContainer lets the user copy the code for comparison over another channel.
    SelectionContainer {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Text(
                text = key.bundle,
                fontFamily = FontFamily.Monospace,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Shows the previously pinned code with the same label, selection and left-to-right layout rules
 * as the current code in KeyMaterial.
 */
@Composable
private fun PreviousCode(bundle: String) {
    Text(
        text = localized("Previous encryption code"),
        style = MaterialTheme.typography.labelSmall,
    )
    SelectionContainer {
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Text(
                text = bundle,
                fontFamily = FontFamily.Monospace,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/** Status line with an icon; offers a retry action when one is given. */
@Composable
private fun Status(
    text: String,
    color: Color,
    icon: ImageVector,
    onRetry: (() -> Unit)? = null,
) {
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = color,
        )
        // With a handler, ActionText combines the message with a "Try Again" link and refresh icon
        // in the same colour and style; without one, only the plain message is shown.
        if (onRetry != null) {
            ActionText(
                text,
                localized("Try Again"),
                Icons.Filled.Refresh,
                onRetry,
                color = color,
                style = MaterialTheme.typography.bodySmall,
            )
        } else {
            Text(
                text = text,
                color = color,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Outlined verify button that cannot be tapped while busy; a spinner sized like a banner icon
 * replaces the icon and label during that time.
 */
@Composable
private fun VerifyButton(
    busy: Boolean,
    onVerify: () -> Unit,
) {
    OutlinedButton(
        onClick = onVerify,
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = VERIFY_BUTTON_MIN_HEIGHT),
        enabled = !busy,
    ) {
        if (busy) {
            CircularProgressIndicator(modifier = Modifier.size(VERIFY_PROGRESS_SIZE))
        } else {
            Icon(imageVector = Icons.Filled.VerifiedUser, contentDescription = null)
            Text(
                text = localized("Verify encryption code"),
                modifier = Modifier.padding(start = 8.dp),
            )
        }
    }
}

/** Version-update action: opens the app's website. */
fun openAppUpdate(context: Context) {
    context.packageName
    // A single view intent for the website address, started as a task of its own.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WEBSITE_URL)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** Banner body; the holder body lists one line per registered key holder. */
@Composable
internal fun ownIdentityBannerBody(model: OwnIdentityBannerModel): String {
    // Only the holder-row resource is expanded into one line per holder; every other body resource
    // is returned as its plain string.
    if (model.bodyRes != R.string.ui_ui_key_holder_row) {
        return stringResource(model.bodyRes)
    }
    val nativeBrand = stringResource(R.string.ui_ui_key_holder_native)
    // An empty holder list is replaced by one holder with platform "native" and registeredAt 0L,
    // so this body always has at least one line.
    val holders = model.holders.ifEmpty { listOf(OwnKeyHolder("native", 0L)) }
    // For example, two holders give two formatted rows joined by a newline. A platform with no
    // known brand falls back to the native label, and an empty formatted timestamp is shown as an
    // em dash.
    return holders
        .map { holder ->
            stringResource(
                R.string.ui_ui_key_holder_row,
                OwnKeyHolderPlatforms.brand(holder.platform) ?: nativeBrand,
                formatTimestamp(holder.registeredAt).ifEmpty { "\u2014" },
            )
        }
        .joinToString("\n")
}

/**
 * Keeps a contact's key state in step with the server. It seeds ContactKeyTrustStore with a
 * validated fallback, fetches the server key, reports the outcome back to the store, and returns
 * the current key, status, load state and a refresh trigger.
 */
@Composable
fun rememberContactIdentityKeyState(
    safeId: String,
    fallbackKey: IdentityPublicKey?,
): ContactIdentityKeyUiState {
    val revision by ContactKeyTrustStore.revision.collectAsState()
    // The fallback is validated once per safeId and fallbackKey pair; an invalid fallback becomes
    // null and is never observed or shown.
    val currentFallback = remember(safeId, fallbackKey) {
        fallbackKey?.takeIf { it.isValidFor(safeId) }
    }
    // Both values are remembered per safeId, so switching contacts resets the started flag and the
    // refresh counter.
    var startedRefresh by remember(safeId) { mutableStateOf(false) }
    var refreshRequest by remember(safeId) { mutableStateOf(0L) }
    // The effect is keyed on the fallback's bundle rather than the object, so an equal code passed
    // again does not refetch. Any key change cancels the running fetch and starts a new one.
    LaunchedEffect(safeId, currentFallback?.bundle, refreshRequest) {
        // A valid fallback is given to the store before the refresh begins, so the store already
        // knows the key when the result arrives.
        if (currentFallback != null) ContactKeyTrustStore.observe(safeId, currentFallback)
        // The version from beginRefresh is passed back with the outcome, which ties that outcome
        // to this particular refresh.
        val version = ContactKeyTrustStore.beginRefresh(safeId)
        // From now on the displayed key comes from the store instead of the local fallback.
        startedRefresh = true
        when (val result = API.identityKeyGet(safeId)) {
            is ApiResult.Success -> {
                val record = result.data
                val serverKey = record.key
                // The server key is passed only if the record was found, the key is non-null and
                // it is valid for this safeId; otherwise null is passed.
                ContactKeyTrustStore.completeRefresh(
                    safeId,
                    version,
                    if (record.found && serverKey != null && serverKey.isValidFor(safeId)) serverKey else null,
                )
            }
            is ApiResult.Error -> ContactKeyTrustStore.markUnavailable(safeId, version)
        }
    }
    // Before the first refresh starts, the validated fallback is shown. Afterwards the store's
    // current key is shown, which may be null.
    val serverKey = remember(startedRefresh, safeId, currentFallback, revision) {
        if (startedRefresh) {
            ContactKeyTrustStore.currentKey(safeId)
        } else {
            currentFallback
        }
    }
    val displayStatus = remember(safeId, serverKey, revision) { ContactKeyTrustStore.status(safeId, serverKey) }
    // The load state has no state of its own here; it is reread from the store on each revision
    // change.
    val loadState = remember(safeId, revision) { ContactKeyTrustStore.loadState(safeId) }
    // Each call bumps the counter, for example from 0 to 1, which relaunches the fetch effect
    // above.
    val refresh = { refreshRequest += 1L }
    return ContactIdentityKeyUiState(
        serverKey,
        displayStatus,
        loadState,
        refresh,
    )
}
