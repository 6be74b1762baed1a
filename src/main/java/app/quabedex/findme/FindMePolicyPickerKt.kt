/*
 * Renders the Find Me controls: a three-way picker that sets one contact's outgoing sharing
 * policy, and a card that reruns a restore step for viewers whose outgoing policies fail the local
 * consent check. Both composables send their Auto or restore action through
 * rememberBackgroundLocationOptIn, and the server write happens only in its completion lambda,
 * never on the click itself. Local Compose state tracks loading, in-flight writes and errors, and
 * it disables the controls while a write or an opt-in is running. The functions at the end read
 * the location permissions and map them to the next opt-in permission step.
 */
package app.quabedex.findme

import android.Manifest
import android.content.Context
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
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.services.ApiResult
import contacts.ContactRepository
import kotlinx.coroutines.launch
import app.error.UiError
import messages.UiErrors
import messages.localized
import theme.AccentColor
import ui.ErrorBanner
import ui.ErrorReporter
import ui.PrimaryButton

/**
 * Applied to the restore card as its testTag so UI tests can find it.
 */
const val FIND_ME_RESTORE_TAG = "findMe.restore"

private val RESTORE_CARD_PADDING = 16.dp
private val RESTORE_BUTTON_MIN_HEIGHT = 48.dp

@Composable
fun FindMePolicyPicker(viewerId: String) {
    // policy is what the picker highlights and passes through LocationConsent.effectivePolicy,
    // while savedPolicy holds the raw value last loaded or written; remember is keyed on viewerId,
    // so both reset to REQUEST for a new contact.
    var policy by remember(viewerId) { mutableStateOf(FindMePolicy.REQUEST) }
    var savedPolicy by remember(viewerId) { mutableStateOf(FindMePolicy.REQUEST) }
    // isLoaded and isSaving gate both savePolicy and the clicks, so nothing is written before the
    // stored policy arrives or while another write is pending.
    var isLoaded by remember(viewerId) { mutableStateOf(false) }
    var isSaving by remember(viewerId) { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    fun savePolicy(nextPolicy: FindMePolicy) {
        // Saves only once loaded and while no save runs; an unchanged Auto
        // selection is not sent again, other unchanged selections only when
        // the local consent allows.
        if (isLoaded && !isSaving && (nextPolicy != policy || nextPolicy != savedPolicy || nextPolicy != FindMePolicy.AUTO && LocationConsent.allows(viewerId))) {
            // Captured before the optimistic update, so a failed write rolls the highlight back to
            // the last confirmed value and not to the one just tapped.
            val previousPolicy = savedPolicy
            policy = nextPolicy
            isSaving = true
            scope.launch {
                when (val result = FindMeApi.setPolicy(viewerId, nextPolicy)) {
                    is ApiResult.Success<*> -> {
                        savedPolicy = nextPolicy
                        // savedPolicy keeps the raw server value while the highlight goes through
                        // effectivePolicy, so the two can differ. That is why the guard compares
                        // against both.
                        policy = LocationConsent.effectivePolicy(nextPolicy, viewerId)
                    }
                    is ApiResult.Error -> {
                        policy = LocationConsent.effectivePolicy(previousPolicy, viewerId)
                        ErrorReporter.report(UiErrors.fromApiError(result))
                    }
                }
                // Runs after either branch and re-enables the options.
                isSaving = false
            }
        }
    }

    // The first lambda accepts only a ContactAuto target for this viewer whose account is still
    // current and whose viewer is still among the contacts. The second saves Auto for a matching
    // target.
    val optIn = rememberBackgroundLocationOptIn(
        "contact:$viewerId",
        { target ->
            target is OptInTarget.ContactAuto && target.viewerId == viewerId && isOptInAccountCurrent(target) &&
                ContactRepository.instance.contacts.value.any { it.safeId == viewerId }
        },
        { target ->
            if (target is OptInTarget.ContactAuto && target.viewerId == viewerId) {
                // Auto is written only here, after the opt-in completes, never straight from a
                // click.
                savePolicy(FindMePolicy.AUTO)
            }
        }
    )

    // Reruns when viewerId changes. The first outgoing policy whose id matches is used, and
    // REQUEST is the default when none matches.
    LaunchedEffect(viewerId) {
        val policies = FindMeApi.getPolicies("out")
        val match = policies.firstOrNull { it.first == viewerId }
        val storedPolicy = match?.second ?: FindMePolicy.REQUEST
        policy = LocationConsent.effectivePolicy(storedPolicy, viewerId)
        savedPolicy = storedPolicy
        // Set last, so the options unlock only after both policy values are in place.
        isLoaded = true
    }

    // List order fixes the left-to-right order of the options. Each Triple holds the policy, the
    // icon and the label.
    val options = listOf(
        Triple(FindMePolicy.REQUEST, Icons.AutoMirrored.Outlined.HelpOutline, localized("Ask")),
        Triple(FindMePolicy.AUTO, x3.b_2.t(), localized("Auto")),
        Triple(FindMePolicy.REJECT, n4.a_2.y(), localized("Reject"))
    )

    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // weight(1f) gives every option an equal share of the row width.
        for ((nextPolicy, icon, label) in options) {
            val isSelected = policy == nextPolicy
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(10))
                    .background(if (isSelected) AccentColor.copy(alpha = 0.15f) else Color.Transparent)
                    .clickable(enabled = isLoaded && !isSaving && !optIn.isActive) {
                        // Auto starts the opt-in instead of saving. With no current opt-in
                        // account, the click does nothing.
                        if (nextPolicy == FindMePolicy.AUTO) {
                            val account = currentOptInAccount()
                            if (account != null) {
                                optIn.start(OptInTarget.ContactAuto(account, viewerId))
                            }
                        } else {
                            savePolicy(nextPolicy)
                        }
                    }
                    .padding(vertical = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(icon, label, tint = if (isSelected) AccentColor else Color.Gray)
                Text(text = label, color = if (isSelected) AccentColor else Color.Gray, fontSize = 11.sp)
            }
        }
    }
}

@Composable
fun FindMeRestoreCard() {
    // Collected as state, so a change in identity readiness or in the contact list recomposes the
    // card.
    val identity by IdentityKeyMgr.state.collectAsState()
    val contacts by ContactRepository.instance.contacts.collectAsState()
    var candidates by remember { mutableStateOf(emptyList<String>()) }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<UiError?>(null) }
    var permissionMissing by remember { mutableStateOf(false) }
    var writeFailures by remember { mutableStateOf(emptySet<String>()) }
    val scope = rememberCoroutineScope()

    // Candidates come from the outgoing Find Me policies fetched from the API
    LaunchedEffect(identity) {
        // An identity that is not READY clears the candidates, and the empty-list return below
        // then hides the card.
        if (identity != IdentityKeyState.READY) {
            candidates = emptyList()
            return@LaunchedEffect
        }
        candidates = FindMeRestore.candidates(FindMeApi.getPolicies("out")) { LocationConsent.check(it) }
    }

    // Accepts only a Restore target whose account is still current while the identity is READY.
    // The last lambda only sets permissionMissing, which shows the permission message.
    val optIn = rememberBackgroundLocationOptIn(
        "restore",
        { target ->
            target is OptInTarget.Restore && isOptInAccountCurrent(target) &&
                IdentityKeyMgr.state.value == IdentityKeyState.READY
        },
        { target ->
            if (target is OptInTarget.Restore && !busy) {
                busy = true
                scope.launch {
                    // The previous run's writeFailures are passed back in together with lambdas
                    // that refetch policies, list contact ids, recheck account and identity, and
                    // check, grant or test consent per viewer.
                    val outcome = FindMeRestore.restoreAfterOptIn(
                        target.viewerIds,
                        { FindMeApi.getPoliciesResult("out") },
                        { ContactRepository.instance.contacts.value.mapTo(LinkedHashSet()) { it.safeId } },
                        { isOptInAccountCurrent(target) && IdentityKeyMgr.state.value == IdentityKeyState.READY },
                        { LocationConsent.check(it) },
                        { LocationConsent.grant(it, true) },
                        writeFailures,
                        { LocationConsent.isBlockedWithoutRecord(it) }
                    )
                    when (outcome) {
                        is FindMeRestoreOutcome.PolicyUnavailable -> {
                            error = UiErrors.fromRestoreError(outcome.error)
                        }
                        // A stale outcome changes nothing but busy.
                        FindMeRestoreOutcome.Stale -> Unit
                        is FindMeRestoreOutcome.Restored -> {
                            // The failed ids become both the new candidates and the failure set
                            // for the next run. If every viewer succeeds, the list is empty and
                            // the card disappears.
                            writeFailures = outcome.failures.map { it.first }.toSet()
                            candidates = outcome.failures.map { it.first }
                            // Only the first failure produces an error. With no failures this is
                            // null, which clears any earlier banner.
                            error = outcome.failures.firstOrNull()?.second?.let { UiErrors.fromCode(6, it.code) }
                        }
                    }
                    busy = false
                }
            }
        },
        { permissionMissing = true }
    )

    // Does nothing while busy, while an opt-in is active, or without a current account. It passes
    // the current candidates to the opt-in.
    fun restore() {
        if (!busy && !optIn.isActive) {
            val account = currentOptInAccount()
            if (account != null) {
                // Cleared before each attempt, so the message comes back only if the last opt-in
                // lambda fires again.
                permissionMissing = false
                optIn.start(OptInTarget.Restore(account, candidates))
            }
        }
    }

    // Returns only after every remember and effect above has been set up.
    if (candidates.isEmpty()) return

    // Ids without a matching contact show as the raw id. For example, candidates a and b with only
    // a stored as Ann give "Ann, b".
    val names = candidates.joinToString(", ") { id -> contacts.firstOrNull { it.safeId == id }?.displayName ?: id }

    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp).testTag(FIND_ME_RESTORE_TAG),
        shape = RoundedCornerShape(12)
    ) {
        Column(modifier = Modifier.padding(RESTORE_CARD_PADDING), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(x3.b_2.t(), null, tint = AccentColor)
                Text(text = stringResource(2131493322), style = MaterialTheme.typography.titleMedium)
            }
            Text(text = stringResource(2131493643, names), style = MaterialTheme.typography.bodyMedium)
            if (permissionMissing) {
                Text(
                    text = localized("Location permission is required to share your location."),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
            val currentError = error
            if (currentError != null) {
                // The retry action is offered only for errors marked canRetry.
                ErrorBanner(currentError, if (currentError.canRetry) { { restore() } } else null)
            }
            PrimaryButton(
                onClick = { restore() },
                modifier = Modifier.fillMaxWidth().heightIn(min = RESTORE_BUTTON_MIN_HEIGHT),
                enabled = !busy && !optIn.isActive
            ) {
                Text(text = "Restore")
            }
        }
    }
}

fun hasFindMeBackgroundLocation(ctx: Context): Boolean {
    // Background location became a separate permission in API 29, so earlier versions count as
    // granted. The value 0 is PackageManager.PERMISSION_GRANTED.
    return Build.VERSION.SDK_INT < 29 || ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == 0
}

fun hasFindMeForegroundLocation(ctx: Context): Boolean {
    val p1 = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
    // Either fine or coarse location is enough. Coarse is checked only when fine is missing.
    var granted = 0 == p1
    if (!granted) {
        val p2 = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION)
        granted = 0 == p2
    }
    return granted
}

/**
 * Foreground location is checked first, before any version test. For example, API 30 with
 * foreground granted and background missing gives SHOW_BACKGROUND_EDUCATION, while API 28 with the
 * same flags gives COMPLETE.
 */
fun locationOptInPermissionStep(sdkInt: Int, hasForegroundLocation: Boolean, hasBackgroundLocation: Boolean): LocationOptInPermissionStep {
    if (!hasForegroundLocation) {
        return LocationOptInPermissionStep.REQUEST_FOREGROUND
    }
    if (sdkInt < 29) {
        return LocationOptInPermissionStep.COMPLETE
    }
    if (hasBackgroundLocation) {
        return LocationOptInPermissionStep.COMPLETE
    }
    // Only API 29 gets a direct background request. Every later version gets the education step.
    return if (sdkInt == 29) {
        LocationOptInPermissionStep.REQUEST_BACKGROUND
    } else {
        LocationOptInPermissionStep.SHOW_BACKGROUND_EDUCATION
    }
}
