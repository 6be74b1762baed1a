/*
 * Shows a rationale banner for nearby-device permissions and builds the request object behind it.
 * rememberNearbyAccess creates one NearbyAccessRequest per key and wires its callbacks to
 * NearbyPermissions, the AuthMgr session, a multi-permission launcher, a relay warning banner and
 * the logger. NearbyAccessNotice draws only while that request is in RATIONALE, and its buttons
 * call allow or relay. The launcher result is routed back into onResult, and disposal cancels the
 * request.
 */
package app.quabedex.security

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.collectAsState
import app.quabedex.ui.MessageBanner
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.quabedex.services.AuthMgr
import app.quabedex.services.Logger
import app.quabedex.services.PermMgr
import androidx.compose.foundation.layout.fillMaxWidth
import app.error.StringResources

@Composable
fun NearbyAccessNotice(request: NearbyAccessRequest) {
    val step = request.step.collectAsState().value
    // Only RATIONALE shows the banner; collecting the flow makes it appear and vanish as the step
    // changes.
    if (step != NearbyAccessRequest.Step.RATIONALE) return
    val t = MaterialTheme.colorScheme.surfaceVariant
    Surface(
        modifier = Modifier.fillMaxWidth(1f),
        color = t,
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(StringResources.stringResource(
                "Direct Bluetooth connections need nearby access or, " +
                    "on Android 11 and earlier, precise location.",
            ))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton({ request.allow() }) {
                    Text(StringResources.stringResource("Allow"))
                }
                TextButton({ request.relay() }) {
                    Text(StringResources.stringResource("Use Relay"))
                }
            }
        }
    }
}

@Composable
fun rememberNearbyAccess(key: String, onReady: () -> Unit): NearbyAccessRequest {
    val ctx = LocalContext.current
    // Read through state holders because the request below is remembered per key, so its lambdas
    // would otherwise keep the first onReady and the first warning text.
    val readyState = rememberUpdatedState(onReady)
    val relayWarning = rememberUpdatedState(StringResources.stringResource(
        "Using encrypted server relay for this request.",
    ))
    // Captured once per key; isCurrent compares identity with the live session, so any later
    // session change makes the request stale, and a null session here keeps it stale for good.
    val session = remember(key) { AuthMgr.session }
    // Lets the permission result callback reach the request built below.
    val controller = remember(key) { arrayOfNulls<NearbyAccessRequest>(1) }
    val launcher = androidx.compose.runtime.key(key) {
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // Runs before onResult, which calls missing() again to choose between ready and relay.
            PermMgr.checkPermissions()
            controller[0]?.onResult()
        }
    }
    val value = remember(key) {
        NearbyAccessRequest(
            missing = { NearbyPermissions.missing(ctx) },
            wasAsked = { NearbyPermissions.wasAsked(ctx) },
            markAsked = { NearbyPermissions.markAsked(ctx) },
            isCurrent = { session != null && AuthMgr.session === session },
            launch = { launcher.launch(it) },
            warnRelay = { MessageBanner.showWarning(relayWarning.value) },
            onReady = { readyState.value() },
            onError = { Logger.error(
                "Nearby device permission request failed; using encrypted relay; type=${it.javaClass.simpleName}",
                "NearbyAccess",
            ) },
        ).also { controller[0] = it }
    }
    // Keyed on the request, so a new key or leaving composition resets the old request to IDLE and
    // empties the slot; a result arriving afterwards reaches nothing.
    DisposableEffect(value) {
        onDispose {
            value.cancel()
            controller[0] = null
        }
    }
    return value
}
