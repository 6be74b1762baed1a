/*
 * Builds the Compose UI for choosing each viewer's outbound FindMe policy and for restoring
 * policies after a background-location opt-in, plus the location-permission checks behind that
 * opt-in. FindMePolicyPicker loads outbound policies, shows each one passed through
 * LocationConsent.effectivePolicy, and saves through _savePolicy. Picking AUTO starts a
 * background-location opt-in, and the save happens only when the opt-in reports its target back.
 * FindMeRestoreCard works out restore candidates once the identity key is READY. Its button,
 * through restore, starts an opt-in, and the completion callback then runs
 * FindMeRestore.restoreAfterOptIn and narrows the card to the viewers that failed.
 */
package app.quabedex.findme

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material.icons.outlined.Block
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import app.quabedex.R
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.services.ApiResult
import app.api.errors.ErrorMapper
import app.api.errors.StringResolver
import app.api.errors.UiError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.quabedex.components.ErrorBanner
import app.quabedex.components.PrimaryButton
import app.quabedex.pages.ToastController
import app.quabedex.theme.AccentColor
// The shared contacts view model, read here under its class's name.
import app.quabedex.contacts.ContactsViewModel.Companion.DEFAULT as ContactsViewModel

/**
 * The restore card is marked with this tag through testTag, so lookups by tag find that card.
 */
const val FIND_ME_RESTORE_TAG = "findMe.restore"

private val RESTORE_CARD_PADDING = 16.dp
private val RESTORE_BUTTON_MIN_HEIGHT = 48.dp

/**
 * Lets the user pick the outbound FindMe policy for [viewerId].
 * Picking AUTO goes through the background-location opt-in first.
 */
@Composable
fun FindMePolicyPicker(viewerId: String) {
    // policy is the value shown on screen, which can differ from savedPolicy, the raw value from
    // the server. All four states are keyed on viewerId, so a new viewer starts again at REQUEST
    // with loading not yet finished.
    val policy = remember(viewerId) { mutableStateOf(FindMePolicy.REQUEST) }
    val savedPolicy = remember(viewerId) { mutableStateOf(FindMePolicy.REQUEST) }
    // This stays false until the LaunchedEffect below has filled both policies. Both the clickable
    // options and _savePolicy check it, so nothing is written before the real value is known.
    val isLoaded = remember(viewerId) { mutableStateOf(false) }
    val isSaving = remember(viewerId) { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // The key includes the viewer id, so each viewer gets its own opt-in key, for example
    // "contact:42".
    val contactKey = "contact:$viewerId"
    // An AUTO opt-in only counts while the viewer is still a contact of the current account.
    val isOptedIn = remember(viewerId) {
        { target: OptInTarget ->
            target is OptInTarget.ContactAuto &&
                target.viewerId == viewerId &&
                isOptInAccountCurrent(target) &&
                ContactsViewModel.contacts.value.any { it.safeId == viewerId }
        }
    }
    // An opt-in result only saves AUTO when it is a ContactAuto target for this same viewer; any
    // other target is ignored. The lambda is keyed on scope so the save coroutine runs in the
    // current composition's scope.
    val onTarget = remember(viewerId, scope) {
        { target: OptInTarget ->
            if (target is OptInTarget.ContactAuto && target.viewerId == viewerId) {
                _savePolicy(
                    viewerId, scope, isLoaded, isSaving, policy, savedPolicy, FindMePolicy.AUTO,
                )
            }
        }
    }
    // The picker reads optIn.isActive to disable every option while an opt-in is running.
    val optIn = rememberBackgroundLocationOptIn(contactKey, isOptedIn, onTarget)

    // Fetches every outbound policy and keeps the entry for this viewer, using REQUEST when there
    // is none. isLoaded is set last, so clicks are enabled only after both the shown and the saved
    // value are in place.
    LaunchedEffect(viewerId) {
        val policies = FindMeApi.getPolicies("out")
        val loaded = policies.firstOrNull { it.first == viewerId }?.second ?: FindMePolicy.REQUEST
        policy.value = LocationConsent.effectivePolicy(loaded, viewerId)
        savedPolicy.value = loaded
        isLoaded.value = true
    }

    // The order of this list sets the left-to-right order of the three options.
    val options = listOf(
        Triple(FindMePolicy.REQUEST, Icons.AutoMirrored.Outlined.HelpOutline, StringResolver.get("Ask")),
        Triple(FindMePolicy.AUTO, Icons.Outlined.LocationOn, StringResolver.get("Auto")),
        Triple(FindMePolicy.REJECT, Icons.Outlined.Block, StringResolver.get("Reject")),
    )

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Selection follows the shown policy, so a pending save shows as selected right away.
        options.forEach { (optionPolicy, icon, label) ->
            val selected = policy.value == optionPolicy
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(10.dp))
                    .background(
                        if (selected) {
                            AccentColor.copy(alpha = 0.15f)
                        } else {
                            Color.Transparent
                        },
                    )
                    .clickable(
                        // Disabled until the saved policy has loaded, while saving, and during an opt-in.
                        enabled = isLoaded.value && !isSaving.value && !optIn.isActive,
                        onClick = {
                            if (optionPolicy == FindMePolicy.AUTO) {
                                // AUTO needs the background-location disclosure first.
                                currentOptInAccount()?.let {
                                    // If currentOptInAccount() returns null, tapping AUTO does
                                    // nothing. When it succeeds, the save itself comes later
                                    // through onTarget.
                                    optIn.start(OptInTarget.ContactAuto(it, viewerId))
                                }
                            } else {
                                // REQUEST and REJECT need no opt-in and are saved at once.
                                _savePolicy(
                                    viewerId, scope, isLoaded, isSaving, policy, savedPolicy, optionPolicy,
                                )
                            }
                        },
                    )
                    .padding(vertical = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    icon,
                    contentDescription = label,
                    tint = if (selected) AccentColor else Color.Gray,
                )
                Text(
                    label,
                    color = if (selected) AccentColor else Color.Gray,
                    fontSize = 11.sp,
                )
            }
        }
    }
}

/**
 * Updates the picker's state holders optimistically: it shows the new policy and marks saving,
 * then writes it with FindMeApi.setPolicy. On success the saved value changes; on error the shown
 * value goes back to the earlier saved policy.
 */
private fun _savePolicy(
    _viewer: String,
    _scope: CoroutineScope,
    _loaded: MutableState<Boolean>,
    _saving: MutableState<Boolean>,
    _policy: MutableState<FindMePolicy>,
    _saved: MutableState<FindMePolicy>,
    _nextPolicy: FindMePolicy,
) {
    // This repeats the click guard because onTarget can call it outside the clickable's enabled
    // check, for example while a save is still running.
    if (!_loaded.value || _saving.value) return

    // Re-picking the shown and saved policy is a no-op, except for a non-AUTO policy while
    // LocationConsent still allows the viewer.
    if (_nextPolicy == _policy.value &&
        _nextPolicy == _saved.value &&
        (_nextPolicy == FindMePolicy.AUTO || !LocationConsent.allows(_viewer))
    ) {
        // For example, with shown and saved both AUTO it returns here. With shown and saved both
        // REJECT while LocationConsent.allows is true, it goes on and writes REJECT again.
        return
    }

    // Captured before the launch, so the error branch falls back to the policy that was saved at
    // the time of the click.
    val previous = _saved.value
    _policy.value = _nextPolicy
    // This disables all options until the coroutine clears it below.
    _saving.value = true
    _scope.launch {
        when (val result = FindMeApi.setPolicy(_viewer, _nextPolicy)) {
            is ApiResult.Success -> {
                _saved.value = _nextPolicy
                // After a successful write the shown value is recomputed with effectivePolicy, so
                // it can differ from the policy that was just saved.
                _policy.value = LocationConsent.effectivePolicy(_nextPolicy, _viewer)
            }
            is ApiResult.Error -> {
                // Fall back to the last saved policy.
                _policy.value = LocationConsent.effectivePolicy(previous, _viewer)
                // The error is turned into message text by ErrorMapper and shown as a warning
                // toast.
                ToastController.showWarning(ErrorMapper.messageFor(result))
            }
        }
        // This runs after either branch and enables the options again.
        _saving.value = false
    }
}

/**
 * Offers to restore FindMe policies after a background-location opt-in.
 * Shown only while there are restore candidates.
 */
@Composable
fun FindMeRestoreCard() {
    // Collected as state, so every change of the identity state runs the LaunchedEffect below
    // again.
    val identityState by IdentityKeyMgr.state.collectAsState()
    val friends by ContactsViewModel.contacts.collectAsState()
    // Holds the viewer ids offered for restore. The card draws nothing while this list is empty.
    val candidates = remember { mutableStateOf(listOf<String>()) }
    val permissionMissing = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<UiError?>(null) }
    val busy = remember { mutableStateOf(false) }
    // Holds the ids that failed in the last restore. They are passed back into the next
    // restoreAfterOptIn call.
    val writeFailures = remember { mutableStateOf(setOf<String>()) }
    val scope = rememberCoroutineScope()

    // If the identity key is not READY, the candidates are cleared, which hides the card.
    // Otherwise they are computed from the outbound policies, using LocationConsent.check for each
    // id.
    LaunchedEffect(identityState) {
        if (identityState != IdentityKeyState.READY) {
            candidates.value = emptyList()
            return@LaunchedEffect
        }
        val policies = FindMeApi.getPolicies("out")
        candidates.value = FindMeRestore.candidates(policies) { LocationConsent.check(it) }
    }

    // A Restore opt-in counts only for the current account and only while the identity key is
    // READY.
    val isOptedIn = remember {
        { target: OptInTarget ->
            target is OptInTarget.Restore &&
                isOptInAccountCurrent(target) &&
                IdentityKeyMgr.state.value == IdentityKeyState.READY
        }
    }

    // The busy guard stops a second restore from starting while one is still running. Each input
    // is passed as a lambda, so it is read when restoreAfterOptIn calls it and not when the opt-in
    // finishes.
    val onOptIn = remember(scope) {
        { target: OptInTarget ->
            if (target is OptInTarget.Restore && !busy.value) {
                busy.value = true
                scope.launch {
                    when (val outcome = FindMeRestore.restoreAfterOptIn(
                        target.viewerIds,
                        { FindMeApi.getPoliciesResult("out") },
                        { ContactsViewModel.contacts.value.mapTo(LinkedHashSet()) { it.safeId } },
                        {
                            // This repeats the isOptedIn condition, so it can be checked again
                            // while the restore is running.
                            isOptInAccountCurrent(target) &&
                                IdentityKeyMgr.state.value == IdentityKeyState.READY
                        },
                        { LocationConsent.check(it) },
                        { LocationConsent.grant(it, true) },
                        writeFailures.value,
                        { LocationConsent.isBlockedWithoutRecord(it) },
                    )) {
                        is FindMeRestoreOutcome.Restored -> {
                            // After a restore, both the write failures and the candidates become
                            // the ids that failed. For example, if a, b and c are tried and only b
                            // fails, the card shows only b. If none fail, the card hides.
                            writeFailures.value = outcome.failures.map { it.first }.toSet()
                            candidates.value = outcome.failures.map { it.first }
                            error.value = outcome.failures.firstOrNull()?.second?.let {
                                // Only the first failure's code becomes the banner error. When
                                // nothing failed, the error is cleared.
                                ErrorMapper.uiErrorForCode(6, it.code)
                            }
                        }
                        // A Stale outcome leaves the candidates and the error as they were; busy
                        // is still cleared below.
                        FindMeRestoreOutcome.Stale -> Unit
                        is FindMeRestoreOutcome.PolicyUnavailable -> {
                            error.value = ErrorMapper.uiErrorFor(outcome.error)
                        }
                    }
                    // Cleared after every outcome, which enables the restore button again.
                    busy.value = false
                }
            }
        }
    }

    // A declined opt-in shows the permission warning; the next call to restore clears it.
    val onDeclined = remember {
        { _: OptInDeclineReason -> permissionMissing.value = true }
    }
    val optIn = rememberBackgroundLocationOptIn("restore", isOptedIn, onOptIn, onDeclined)

    // The early return comes after all remember and opt-in calls, so they run in the same order on
    // every composition whether or not the card is shown.
    if (candidates.value.isEmpty()) return

    // Each id is shown by the display name of its contact, or as the raw id if there is none. For
    // example, ids a and x, where only a is the contact Ana, give "Ana, x".
    val names = candidates.value.joinToString(separator = ", ") { id ->
        friends.firstOrNull { it.safeId == id }?.displayName ?: id
    }

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .testTag(FIND_ME_RESTORE_TAG),
        shape = RoundedCornerShape(12.dp),
    ) {
        Column(
            modifier = Modifier.padding(RESTORE_CARD_PADDING),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.Outlined.LocationOn,
                    contentDescription = null,
                    tint = AccentColor,
                )
                Text(stringResource(R.string.find_me_restore_title), style = MaterialTheme.typography.titleMedium)
            }
            Text(
                stringResource(R.string.find_me_restore_body, names),
                style = MaterialTheme.typography.bodyMedium,
            )
            if (permissionMissing.value) {
                Text(
                    StringResolver.get("Location permission is required to share your location."),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // A retry action is offered only when the mapped error allows it, and it goes through
            // the same restore path as the main button.
            error.value?.let { mapped ->
                val retry: (() -> Unit)? = if (mapped.isRetryable) {
                    { restore(optIn, busy, permissionMissing, candidates) }
                } else {
                    null
                }
                ErrorBanner(
                    error = mapped,
                    onRetry = retry,
                )
            }
            // Disabled while a restore is running or an opt-in is active, which matches the guard
            // inside restore.
            PrimaryButton(
                onClick = { restore(optIn, busy, permissionMissing, candidates) },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = RESTORE_BUTTON_MIN_HEIGHT),
                enabled = !busy.value && !optIn.isActive,
            ) {
                Text(stringResource(R.string.find_me_restore_cta))
            }
        }
    }
}

/**
 * Only starts the opt-in, using a snapshot of the current candidates. The policy writes happen
 * later in the onOptIn callback. It does nothing while busy, while an opt-in is active, or when
 * there is no current account.
 */
private fun restore(
    optIn: BackgroundLocationOptIn,
    busy: MutableState<Boolean>,
    permissionMissing: MutableState<Boolean>,
    candidates: MutableState<List<String>>,
) {
    if (busy.value || optIn.isActive) return
    val account = currentOptInAccount() ?: return
    // A new attempt clears the earlier permission warning.
    permissionMissing.value = false
    optIn.start(OptInTarget.Restore(account, candidates.value))
}

/**
 * Before Android 10 background location is not a separate permission, so this returns true there.
 */
fun hasFindMeBackgroundLocation(ctx: Context): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

/**
 * Either fine or coarse location counts as foreground access.
 */
fun hasFindMeForegroundLocation(ctx: Context): Boolean =
    ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

/**
 * Next permission step for the location opt-in. Background location exists only from Android 10;
 * Android 10 can request it directly, later versions show background education instead.
 */
fun locationOptInPermissionStep(
    sdkInt: Int,
    foregroundGranted: Boolean,
    backgroundGranted: Boolean,
): LocationOptInPermissionStep =
    when {
        // Foreground is checked first, so it is requested on any version where it is missing. With
        // foreground granted and background not: SDK 28 gives COMPLETE, 29 gives
        // REQUEST_BACKGROUND, and 30 gives SHOW_BACKGROUND_EDUCATION.
        !foregroundGranted -> LocationOptInPermissionStep.REQUEST_FOREGROUND
        sdkInt < Build.VERSION_CODES.Q || backgroundGranted -> LocationOptInPermissionStep.COMPLETE
        sdkInt == Build.VERSION_CODES.Q -> LocationOptInPermissionStep.REQUEST_BACKGROUND
        else -> LocationOptInPermissionStep.SHOW_BACKGROUND_EDUCATION
    }
