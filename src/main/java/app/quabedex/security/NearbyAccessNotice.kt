package app.quabedex.security

import R.c0_2
import Z1.H2_2
import Z1.z1_2
import a.a_2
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
import app.feedback.d_2
import t.l0_2

@Composable
fun NearbyAccessNotice(request: NearbyAccessRequest) {
    // Only the rationale step draws the notice; in IDLE and SYSTEM nothing is shown, so the system
    // dialog never sits on top of it.
    val step = a_2.f(request.step).value
    if (step != NearbyAccessRequest.Step.RATIONALE) return
    val t = c0_2.a.current.r
    Surface(
        modifier = l0_2.d(Modifier, 1f),
        color = t,
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(d_2.e(
                "Direct Bluetooth connections need nearby access or, " +
                    "on Android 11 and earlier, precise location.",
            ))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                H2_2.g({ request.allow() }) {
                    Text(d_2.e("Allow"))
                }
                H2_2.g({ request.relay() }) {
                    Text(d_2.e("Use Relay"))
                }
            }
        }
    }
}

@Composable
fun rememberNearbyAccess(key: String, onReady: () -> Unit): NearbyAccessRequest {
    val ctx = LocalContext.current
    val readyState = rememberUpdatedState(onReady)
    val relayWarning = rememberUpdatedState(d_2.e(
        "Using encrypted server relay for this request.",
    ))
    // The session is captured once per key; a later sign-out or account switch makes isCurrent
    // false and drops completion callbacks.
    val session = remember(key) { AuthMgr.session }
    // Lets the permission result callback reach the request built below.
    val controller = remember(key) { arrayOfNulls<NearbyAccessRequest>(1) }
    // Keying the launcher on key registers a fresh one when the key changes, matching the request
    // rebuilt below.
    val launcher = androidx.compose.runtime.key(key) {
        rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            // The callback ignores the granted map and lets the request re-read missing
            // permissions, so a partial grant still counts as missing.
            PermMgr.checkPermissions()
            // After dispose the slot is null, so a late permission result reaches no request.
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
            warnRelay = { z1_2.c(relayWarning.value) },
            onReady = { readyState.value() },
            onError = { Logger.error(
                "Nearby device permission request failed; using encrypted relay; type=${it.javaClass.simpleName}",
                "NearbyAccess",
            ) },
        ).also { controller[0] = it }
    }
    DisposableEffect(value) {
        onDispose {
            // Cancelling on dispose returns the request to IDLE, so a result arriving later fails
            // the SYSTEM check in onResult.
            value.cancel()
            controller[0] = null
        }
    }
    return value
}
