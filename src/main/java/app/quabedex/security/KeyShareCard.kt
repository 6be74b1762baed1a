/*
 * Shows a card that asks the user to confirm a key-sharing request from Web by tapping the code
 * that matches the one shown there, or None match. KeyShareCard keeps a view model for the current
 * session, polls it while the screen is resumed, and draws the card from the view model's state
 * flows. User actions go through a single operation slot, so only one choose or retry runs at a
 * time. The caller is told whether the card has anything to show. Helper functions draw the choice
 * buttons and failure rows, map each remedy to its text and icon, and open the security settings.
 */
package app.quabedex.security

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Web
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.quabedex.R
import app.quabedex.services.AuthMgr
import app.quabedex.services.Logger
import app.error.ErrorClass
import app.api.errors.StringResolver.localized
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton

/**
 * The visible flag only hides the card. Polling and visibility reporting keep running, and
 * onVisibleChange gets whether there is something to show, whatever visible is set to.
 */
@Composable
fun KeyShareCard(
    visible: Boolean = true,
    onVisibleChange: (Boolean) -> Unit = {},
) {
    val session = AuthMgr.session
    val lifecycleOwner = LocalLifecycleOwner.current
    val context = LocalContext.current
    // The registry can be null when no owner is provided. In that case authenticate returns Failed
    // right away, without asking the user.
    val registry = LocalActivityResultRegistryOwner.current?.activityResultRegistry
    val scope = rememberCoroutineScope()
    // A new view model is made when the session key, the context or the registry changes. When
    // that happens, the DisposableEffect below cancels the old view model's running operation.
    val vm = remember(
        KeyShareOwnerKey(session),
        context,
        registry,
    ) {
        KeyShareVM(
            session,
            authenticate = {
                if (registry == null) {
                    KeyShareAuthenticationResult.Failed
                } else {
                    KeyShareAuthentication.authenticate(context, registry)
                }
            },
        )
    }
    // The slot is keyed to vm, so a new view model starts with an empty slot.
    var operation by remember(vm) { mutableStateOf<Job?>(null) }
    // Cancels the running job when vm is replaced or the card leaves composition. Its finally
    // block then frees the slot.
    androidx.compose.runtime.DisposableEffect(vm) {
        onDispose {
            operation?.cancel()
        }
    }

    // Runs at most one operation at a time; the slot is freed when it ends.
    fun launchOperation(action: suspend () -> Unit) {
        // A tap that comes while an operation is running is dropped, not queued.
        if (operation != null) return
        // The lazy start makes sure the job is stored in operation before its body runs. If the
        // action finished before that store, the finally would clear the slot first, and the
        // finished job would then stay in it and block later taps.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                action()
            } finally {
                // Runs on normal completion, on an exception and on cancellation, so the slot
                // never stays taken.
                operation = null
            }
        }
        operation = job
        job.start()
    }

    // The request shown on screen is passed along, so the view model can tell which request the
    // choice was made for.
    fun choose(current: KeyShareRequest, choice: KeyShareChoice) {
        launchOperation { vm.choose(current, choice) }
    }

    fun retry(current: KeyShareRequest) {
        launchOperation { vm.retry(current) }
    }

    val request by vm.request.collectAsState()
    val busy by vm.busy.collectAsState()
    val loadFailed by vm.loadFailed.collectAsState()
    val loading by vm.loading.collectAsState()
    val failure by vm.failure.collectAsState()
    val choices by vm.choices.collectAsState()
    val mismatchRejected by vm.mismatchRejected.collectAsState()
    // Does nothing without a session. Otherwise repeatOnLifecycle starts vm.poll each time the
    // owner reaches RESUMED and cancels it when the owner drops below RESUMED.
    androidx.compose.runtime.LaunchedEffect(vm, lifecycleOwner) {
        session ?: return@LaunchedEffect
        lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            vm.poll()
        }
    }
    // The card has content when there is a pending request, a load error, a rejected mismatch or
    // an active failure.
    val showCard = request != null || loadFailed || mismatchRejected || failure != null
    // Lets the effects below call the newest callback without restarting when the caller passes a
    // new lambda.
    val latestOnVisibleChange by rememberUpdatedState(onVisibleChange)
    // Runs on first composition and again each time showCard flips, so the caller hears only about
    // changes.
    androidx.compose.runtime.LaunchedEffect(showCard) {
        latestOnVisibleChange(showCard)
    }
    // When the card leaves composition, the caller is told there is nothing to show, even if
    // showCard was last true.
    androidx.compose.runtime.DisposableEffect(Unit) {
        onDispose {
            latestOnVisibleChange(false)
        }
    }
    // This return comes after every effect has been set up, so a hidden card keeps polling and
    // reporting.
    if (!showCard || !visible) return
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
    ) {
        // The height is capped at KEY_SHARE_MAX_CARD_HEIGHT, and long content scrolls inside the
        // card.
        Column(
            modifier = Modifier
                .heightIn(max = KEY_SHARE_MAX_CARD_HEIGHT)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                localized("Enable peer-to-peer encryption on Web"),
                style = MaterialTheme.typography.titleMedium,
            )
            if (loadFailed) {
                Text(localized("Unable to read Web key-sharing requests."), color = MaterialTheme.colorScheme.error)
                TextButton(
                    onClick = { scope.launch { vm.refresh() } },
                    enabled = !loading && !busy,
                ) { Text(stringResource(R.string.key_share_retry)) }
            }
            val mismatchMessage =
                localized("The code you picked did not match, so this request was rejected. Start again on Web.")
            // Copied to a local value so it can be smart-cast. The delegated property can't be
            // smart-cast.
            val currentRequest = request
            if (currentRequest == null) {
                if (mismatchRejected) {
                    Text(
                        mismatchMessage,
                        color = MaterialTheme.colorScheme.error,
                    )
                    TextButton(onClick = { vm.dismissMismatch() }) {
                        Text(stringResource(R.string.key_share_dismiss))
                    }
                }
                // With no pending request, an active failure is shown with its code replaced by
                // "key_share_expired" and its class set to TERMINAL. Its action only dismisses the
                // failure.
                failure?.let { active ->
                    val terminal = active.copy(
                        code = "key_share_expired",
                        cls = ErrorClass.TERMINAL,
                    )
                    KeyShareFailureRow(terminal, enabled=true, onAction={ vm.dismissFailure() })
                }
            } else {
                // When locked, the code buttons are disabled and the mismatch message is shown.
                // None match stays usable unless an operation is busy.
                val locked = vm.choicesLocked(currentRequest)
                Text(
                    localized(
                        "Tap the code that is exactly the same as the one shown on Web, comparing every group. " +
                            "If none matches, tap None match. Your private keys and verified contacts will be shared.",
                    ),
                )
                if (locked) {
                    Text(
                        mismatchMessage,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                // Codes are shown only if they belong to the request on screen. Codes left over
                // from an earlier request are not drawn.
                choices?.takeIf { it.request == currentRequest }?.codes?.forEachIndexed { index, code ->
                    KeyShareChoiceButton(
                        index,
                        code,
                        enabled = !busy && !locked,
                        onClick = { choose(currentRequest, KeyShareChoice.Code(code)) },
                    )
                }
                failure?.let { active ->
                    KeyShareFailureRow(active, enabled = !busy, onAction = {
                        when (active.remedy) {
                            KeyShareRemedy.RETRY, KeyShareRemedy.VERIFY_AGAIN ->
                                retry(currentRequest)
                            KeyShareRemedy.OPEN_SETTINGS -> {
                                vm.dismissFailure()
                                openSecuritySettings(context)
                            }
                            KeyShareRemedy.START_AGAIN_ON_WEB -> vm.dismissFailure()
                        }
                    })
                }
                TextButton(
                    onClick = {
                        choose(currentRequest, KeyShareChoice.NoneMatch)
                    },
                    enabled = !busy,
                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
                ) {
                    Text(stringResource(R.string.key_share_none_match))
                }
            }
        }
    }
}

private val CHOICE_INSET = 12.dp
internal val KEY_SHARE_MAX_CARD_HEIGHT = 480.dp

/**
 * The label numbers the options from 1, so index 0 is formatted as option 1. The accessibility
 * text splits the code at spaces and joins the groups with commas. For example, "AB CD" becomes
 * "label: AB, CD", so a screen reader reads each group on its own.
 */
@Composable
private fun KeyShareChoiceButton(index: Int, code: String, enabled: Boolean, onClick: () -> Unit) {
    val label = app.error.StringResources.formatStringResource("Code option %d", arrayOf(index + 1))
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .semantics { contentDescription = "$label: ${code.split(" ").joinToString(", ")}" },
        enabled = enabled,
        contentPadding = PaddingValues(CHOICE_INSET),
    ) {
        Text(
            code,
            modifier = Modifier.fillMaxWidth(),
            softWrap = true,
            style = MaterialTheme.typography.titleLarge.copy(
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.Monospace,
            ),
        )
    }
}

@Composable
private fun KeyShareFailureRow(failure: KeyShareFailure, enabled: Boolean, onAction: () -> Unit) {
    // The message comes from keyShareFailureText, so two RETRY failures can show different text
    // depending on their code.
    Text(
        stringResource(
            keyShareFailureText(failure),
        ),
        color = MaterialTheme.colorScheme.error,
    )
    val icon = when (failure.remedy) {
        KeyShareRemedy.RETRY -> Icons.Filled.Refresh
        KeyShareRemedy.OPEN_SETTINGS -> Icons.Filled.Settings
        KeyShareRemedy.VERIFY_AGAIN -> Icons.Filled.Fingerprint
        KeyShareRemedy.START_AGAIN_ON_WEB -> Icons.Filled.Web
    }
    TextButton(
        onClick = onAction,
        enabled = enabled,
    ) {
        // The icon has no content description because the button's text label right after it
        // already names the action.
        Icon(icon, contentDescription = null, modifier = Modifier.size(18.dp))
        Text(
            stringResource(keyShareFailureAction(failure.remedy)),
            modifier = Modifier.padding(start = 6.dp),
        )
    }
}

/**
 * Maps a failure to its message resource by remedy. A RETRY failure whose code is
 * "e2ee_storage_unavailable" gets the storage message, and any other RETRY code gets the general
 * retry message.
 */
fun keyShareFailureText(failure: KeyShareFailure): Int = when(failure.remedy) {
    KeyShareRemedy.RETRY -> if (failure.code == "e2ee_storage_unavailable") R.string.key_share_storage_failed_message else R.string.key_share_retry_message
    KeyShareRemedy.OPEN_SETTINGS -> R.string.key_share_settings_message
    KeyShareRemedy.VERIFY_AGAIN -> R.string.key_share_verify_again_message
    KeyShareRemedy.START_AGAIN_ON_WEB -> R.string.key_share_start_on_web_message
}
/**
 * START_AGAIN_ON_WEB is labelled as close, because its action in the card only dismisses the
 * failure.
 */
fun keyShareFailureAction(remedy: KeyShareRemedy): Int = when(remedy) {
    KeyShareRemedy.RETRY -> R.string.key_share_retry
    KeyShareRemedy.OPEN_SETTINGS -> R.string.key_share_open_settings
    KeyShareRemedy.VERIFY_AGAIN -> R.string.key_share_verify_again
    KeyShareRemedy.START_AGAIN_ON_WEB -> R.string.key_share_close
}
/**
 * Tries the security settings screen first and the main settings screen second, and stops at the
 * first one that starts. If neither exists, it only logs a warning and returns without throwing.
 * FLAG_ACTIVITY_NEW_TASK lets the call work from a context that is not an activity.
 */
internal fun openSecuritySettings(context: android.content.Context) {
    for (action in listOf(
        android.provider.Settings.ACTION_SECURITY_SETTINGS,
        android.provider.Settings.ACTION_SETTINGS,
    )) {
        try {
            context.startActivity(
                Intent(action)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
            return
        } catch (failure: ActivityNotFoundException) {
            // Only the exception's class name is logged, not its message.
            Logger.warning("Security settings unavailable type=${failure::class.java.simpleName}", "KeyShare")
        }
    }
}
