/*
 * Compose UI for push-to-talk, reading state from a session view model and from PttSessionMgr.
 * PttSessionScreen builds one permission request per session id and starts it when it enters
 * composition. Activity-result callbacks reach that request through a one-slot array, because the
 * launchers must be registered before the request exists. Each view-model flow is turned into a
 * MutableState holder and passed to PttSessionScreenContent, whose result the Scaffold draws. The
 * strip, member row and hold button hold no state of their own and draw only the values passed to
 * them.
 */
@file:JvmName("PttViewsKt")

package app.quabedex.ptt

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import app.quabedex.locale.localizedString
import app.quabedex.ptt.transport.PttPeerTransport
import app.quabedex.security.rememberNearbyAccess
import app.quabedex.services.AuthMgr
import app.quabedex.theme.AccentColor
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

// The push-to-talk screens: the labels the incoming card and the session's top bar show, the incoming
// overlay, and the session screen with its member rows, speaker strip and hold button.

val pttLabel: @Composable () -> Unit = {
    Text(localizedString("PTT"))
}
val pttIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Mic, null)
}
val callEndIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.CallEnd, null, tint = MaterialTheme.colorScheme.error)
}
/**
 * The RowScope receiver lets these labels be passed straight as a Button's content, as
 * PermissionButton takes them.
 */
val dismissLabel: @Composable RowScope.() -> Unit = {
    Text(localizedString("Dismiss"))
}
val joinLabel: @Composable RowScope.() -> Unit = {
    Text(localizedString("Join"))
}

/**
 * An incoming push-to-talk call as a centred card, optionally over a dimmed backdrop. A blocked
 * invite's decline goes to the manager by session id; accept and dismiss are the caller's.
 */
@Composable
fun PttIncomingOverlay(
    incoming: PttIncomingCall,
    onAccept: () -> Unit,
    onDismiss: () -> Unit,
    scrim: Boolean = true,
) {
    // The decline coroutine belongs to this composition's scope, so it is cancelled if the overlay
    // leaves composition before it completes.
    val scope = rememberCoroutineScope()
    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(if (scrim) Modifier.background(Color.Black.copy(alpha = 0.38f)) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        Card(
            Modifier.padding(28.dp),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        ) {
            // Only decline is wired here: it goes to PttSessionMgr with this invite's session id,
            // while accept and dismiss run the caller's lambdas.
            incomingOverlayCard(
                incoming,
                onDecline = { scope.launch { PttSessionMgr.declineIncoming(incoming.sessionId) } },
                onDismiss = onDismiss,
                onAccept = onAccept,
            )
        }
    }
}

/** The state flow's value as a holder the session body reads, set again on every emission. */
@Composable
private fun <T> StateFlow<T>.collectAsHolder(): MutableState<T> {
    // Keyed on the flow, so a different flow instance gets a fresh holder seeded with that flow's
    // current value, and the effect below restarts its collection.
    val holder = remember(this) { mutableStateOf(value) }
    LaunchedEffect(this) { collect { holder.value = it } }
    return holder
}

/**
 * The session screen: asks for the microphone, then joins through the view model; shows the
 * members, who speaks, the key state and the hold-to-talk button. Leaving stops the session.
 */
@Composable
fun PttSessionScreen(sessionId: Long, onBack: () -> Unit) {
    val context = LocalContext.current
    // The key holds the session id, so each session gets its own view model in the store, built by
    // a factory that is given that id.
    val vm: PttSessionVM = viewModel(key = "ptt-$sessionId", factory = PttSessionVMFactory(sessionId))
    // The signed-in session is captured once per session id. isCurrent compares by identity, so a
    // sign-out or switch of account makes a pending request stale.
    val session = remember(sessionId) { AuthMgr.session }
    // The launchers below are registered before the request object exists; this slot is filled
    // when the request is built. A callback that arrives while the slot is empty does nothing.
    val permissionRef = remember(sessionId) { arrayOfNulls<PttPermissionRequest>(1) }
    val nearby = rememberNearbyAccess("ptt-$sessionId") { vm.refreshPeerTransport(context) }
    val micLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        permissionRef[0]?.onMicResult(granted)
    }
    // Coming back from the settings screen re-checks through onForeground, whatever result code
    // that screen returned.
    val settingsLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        permissionRef[0]?.onForeground()
    }
    val permissions = remember(sessionId) {
        // Built once per session id, so its lambdas keep the context, launchers and view model
        // from that first composition. isCurrent holds only while the captured session is still
        // the signed-in one and the manager presents this session.
        PttPermissionRequest(
            hasMic = { ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED },
            isCurrent = { session != null && AuthMgr.session === session && PttSessionMgr.presentedSessionId.value == sessionId },
            launchMic = { micLauncher.launch(Manifest.permission.RECORD_AUDIO) },
            onMicDenied = { vm.setPermissionDenied() },
            start = { vm.start(context) },
            requestNearby = { nearby.request() },
            onError = { vm.setPermissionDenied() },
            sessionEnded = { PttSessionMgr.isSessionEnded(sessionId) },
            onSessionEnded = { vm.permissionSessionEnded() },
        ).also { permissionRef[0] = it }
    }
    // Keyed on the request object, so the request starts once per session id; disposal passes the
    // request, its slot, the id and the view model to PermissionRequestDisposable.
    DisposableEffect(permissions) {
        permissions.request()
        onDispose { PermissionRequestDisposable(permissions, permissionRef, sessionId, vm).dispose() }
    }
    // The transport path is null until PttPeerTransport.path first emits, and it is collected for
    // as long as the screen is composed.
    val transportPath = remember { mutableStateOf<PttPeerTransport.Path?>(null) }
    LaunchedEffect(Unit) { PttPeerTransport.path.collect { transportPath.value = it } }
    // The holders are handed over unread, so a new emission recomposes where the content reads
    // them rather than here.
    val body = PttSessionScreenContent(
        vm, settingsLauncher, context, nearby,
        vm.members.collectAsHolder(), vm.activeSpeakers.collectAsHolder(), vm.speakerLevels.collectAsHolder(),
        vm.state.collectAsHolder(), transportPath, vm.notice.collectAsHolder(), vm.localLevel.collectAsHolder(),
    )
    Scaffold(topBar = { pttSessionTopBar(vm, onBack) }) { padding -> body(padding) }
}

/** The state line under the speaker strip. */
@Composable
internal fun stateText(state: PttSessionState): String = localizedString(
    when (state) {
        // Each fixed state maps to a localization key. An Error also goes through localizedString,
        // but with its error's own text as the key.
        PttSessionState.Connecting -> "Connecting…"
        PttSessionState.Reestablishing -> "Renewing the session key…"
        PttSessionState.WaitingPermission -> "Waiting for microphone permission"
        PttSessionState.Joined -> "Connected"
        PttSessionState.Requesting -> "Requesting to talk…"
        PttSessionState.Speaking -> "Speaking"
        PttSessionState.Ended -> "Session ended"
        is PttSessionState.Error -> state.error.text
    },
)

/** Who speaks now, with each speaker's level. */
@Composable
internal fun PttSpeakerStrip(members: List<PttMember>, activeSpeakers: Set<String>, speakerLevels: Map<String, Float>) {
    // If two members share a safeId, associate keeps the last one's name; a speaker with no
    // matching member is shown by its raw id.
    val names = members.associate { it.safeId to it.displayName }
    // With nobody speaking, a placeholder line takes the strip's place and no column is drawn.
    if (activeSpeakers.isEmpty()) {
        Text(localizedString("Nobody is speaking"), color = MaterialTheme.colorScheme.onSurfaceVariant)
        return
    }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        activeSpeakers.forEach { id ->
            Text(
                "${names[id] ?: id} ${localizedString("is speaking")}",
                fontWeight = FontWeight.SemiBold,
                color = AccentColor,
            )
            LinearProgressIndicator(
                progress = { (speakerLevels[id] ?: 0f).coerceIn(0f, 1f) },
                modifier = Modifier.fillMaxWidth(),
                color = AccentColor,
            )
        }
    }
}

/** One member: name, online state, and a mark while speaking. */
@Composable
internal fun PttMemberRow(member: PttMember, speaking: Boolean) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(
            Modifier.size(10.dp).background(
                if (speaking) AccentColor else if (member.online) Color(0xFF4CAF50) else MaterialTheme.colorScheme.outline,
                CircleShape,
            ),
        )
        // The name takes the row's spare width, which pushes the status label to the row's end.
        Text(member.displayName, Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge)
        Text(
            localizedString(if (speaking) "Speaking" else if (member.online) "Online" else "Offline"),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}

/**
 * The hold-to-talk button: press on the first touch, release when the finger lifts or the gesture
 * is cancelled. Shown only while [idle] (joined, requesting or speaking); [pressed] while the floor
 * is asked for or held, when [level] is the microphone's.
 */
@Composable
internal fun PttHoldButton(pressed: Boolean, idle: Boolean, level: Float, onPress: () -> Unit, onRelease: () -> Unit) {
    // Outside the idle states the button is not composed at all, so no gesture handler exists.
    if (!idle) return
    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Box(
            Modifier
                .size(120.dp + (24 * level.coerceIn(0f, 1f)).dp)
                .background(if (pressed) AccentColor else MaterialTheme.colorScheme.primary, CircleShape)
                .pointerInput(onPress, onRelease) { awaitEachGesture { awaitHoldPress(onPress, onRelease) } },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                localizedString(if (pressed) "Release to stop" else "Hold to talk"),
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/** The button that opens the app's settings for the microphone permission. */
@Composable
internal fun PermissionButton(onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    // The content lambda goes straight to Button's content slot, which is why it needs a RowScope
    // receiver.
    Button(onClick = onClick, content = content)
}
