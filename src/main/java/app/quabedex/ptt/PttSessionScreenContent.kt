/*
 * Renders the body of a push-to-talk session screen from state holders owned by the caller.
 * Because it reads each holder's `.value` during composition, any change recomposes it. From top
 * to bottom it draws a speaker strip, a status area chosen by session state, the transport path
 * and nearby-access notice, an optional notice message, the member list and the hold-to-talk
 * button. User actions go to `vm` (`retry`, `press`, `release`) or to `settingsLauncher` for the
 * app settings page.
 */
package app.quabedex.ptt

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.quabedex.R
import app.quabedex.security.NearbyAccessNotice
import app.quabedex.security.NearbyAccessRequest
import app.quabedex.ui.showError
import app.quabedex.ptt.transport.PttPeerTransport.Path as PttTransportPath
import app.quabedex.ui.PttPathLabel

/**
 * The `MutableState` fields are only read in this class, so the screen always shows whatever the
 * owner last stored in them.
 */
internal class PttSessionScreenContent(
        private val vm: PttSessionVM,
        private val settingsLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
        private val context: android.content.Context,
        private val request: NearbyAccessRequest,
        private val members: androidx.compose.runtime.MutableState<List<PttMember>>,
        private val activeSpeakers: androidx.compose.runtime.MutableState<Set<String>>,
        private val speakerLevels: androidx.compose.runtime.MutableState<Map<String, Float>>,
        private val state: androidx.compose.runtime.MutableState<PttSessionState>,
        private val transportPath: androidx.compose.runtime.MutableState<PttTransportPath?>,
        private val notice: androidx.compose.runtime.MutableState<String?>,
        private val localLevel: androidx.compose.runtime.MutableState<Float>,
) {
    /**
     * The scaffold padding is applied first and the 20dp side margin is added inside it, so the
     * two insets add up.
     */
    @Composable operator fun invoke(padding: PaddingValues) {
        Column(
                Modifier.fillMaxSize()
                        .padding(padding)
                        .padding(horizontal = 20.dp),
                horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(12.dp))
            PttSpeakerStrip(members.value, activeSpeakers.value, speakerLevels.value)
            Spacer(Modifier.height(18.dp))
            // Error panel OR permission CTA OR state text.
            when (val s = state.value) {
                is PttSessionState.Error -> {
                    val err = s.error
                    // Keyed on `vm`, the retry lambda is only handed to `showError` when
                    // `err.isRetryable`; otherwise `onRetry` gets null.
                    val retry = remember(vm) { { vm.retry() } }
                    showError(err, onRetry = if (err.isRetryable) retry else null)
                }
                PttSessionState.WaitingPermission -> {
                    Text(
                            stringResource(R.string.err_mic_permission),
                            style = MaterialTheme.typography.titleMedium,
                            color = MaterialTheme.colorScheme.error)
                    // The Intent targets this app's own details page through the
                    // `package:<packageName>` URI and is rebuilt only when the launcher or context
                    // changes.
                    val openSettings = remember(settingsLauncher, context) {
                        {
                            settingsLauncher.launch(
                                    android.content.Intent(
                                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            android.net.Uri.parse("package:${context.packageName}")))
                        }
                    }
                    PermissionButton(onClick = openSettings) {
                        Text(stringResource(R.string.open_settings))
                    }
                }
                else -> Text(
                        stateText(state.value),
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Spacer(Modifier.height(8.dp))
            // The path label is drawn only when a transport path is known.
            transportPath.value?.let { PttPathLabel(it) }
            NearbyAccessNotice(request)
            // The spacer lives inside the `let`, so no gap is left when there is no notice.
            notice.value?.let { message ->
                Spacer(Modifier.height(8.dp))
                Text(
                        message,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.error)
            }
            Spacer(Modifier.height(14.dp))
            // `weight(1f)` lets the list take the remaining height, which keeps the hold button
            // and bottom spacer below it.
            LazyColumn(
                    Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Members are keyed by `safeId`, so rows keep their identity when the list
                // reorders. Each `safeId` must be unique, because lazy lists reject duplicate
                // keys.
                items(members.value, key = { member -> member.safeId }) { m ->
                    PttMemberRow(m, m.safeId in activeSpeakers.value)
                }
            }
            // `pressed` is true only in `Requesting` or `Speaking`. `visible` is passed as `idle`
            // and also covers `Joined`. For example, in `Joined` pressed is false and idle is
            // true, while every other state gives false for both.
            val pressEnabled = state.value.let { it is PttSessionState.Requesting || it is PttSessionState.Speaking }
            val visible = state.value.let {
                it is PttSessionState.Joined || it is PttSessionState.Requesting || it is PttSessionState.Speaking
            }
            PttHoldButton(
                    pressed = pressEnabled,
                    idle = visible,
                    level = localLevel.value,
                    onPress = remember(vm) { { vm.press() } },
                    onRelease = remember(vm) { { vm.release() } }
            )
            Spacer(Modifier.height(28.dp))
        }
    }

}
