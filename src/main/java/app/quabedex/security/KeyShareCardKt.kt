/*
 * Shows a card that lets the signed-in user confirm a key-sharing request from Web by tapping the
 * matching code. It turns the KeyShareVM state flows into text, code buttons and remedy actions.
 * KeyShareCard builds one model per session, context and activity-result registry, and polls it
 * while the screen is resumed. Taps reach the model through a single-slot runner, so only one
 * choose or retry runs at a time. Each failure maps through its remedy to an icon, a message
 * resource and an action resource, and the settings remedy opens device settings with a fallback.
 */
package app.quabedex.security

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.Settings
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
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Security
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.quabedex.services.AuthMgr
import app.quabedex.services.Logger
import core.FailureKind
import core.localizedFormat
import core.localizedString
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import widgets.YinoOutlinedButton
import widgets.YinoTextButton

private val CHOICE_INSET = 12.dp
private val KEY_SHARE_BUTTON_MIN_HEIGHT = 44.dp
private val KEY_SHARE_ACTION_ICON_SIZE = 18.dp
private val KEY_SHARE_ACTION_ICON_GAP = 6.dp
/**
 * Caps the scrolling column, so a long list of codes scrolls inside the card at 480dp instead of
 * making the card taller.
 */
private val KEY_SHARE_MAX_CARD_HEIGHT = 480.dp

/**
 * Outlined button with a leading icon and a label, held to at least 44dp tall; the icon has a null
 * content description because the label beside it names the action.
 */
@Composable
private fun KeyShareActionButton(
    icon: ImageVector,
    label: String,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    YinoOutlinedButton(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier.heightIn(min = KEY_SHARE_BUTTON_MIN_HEIGHT),
        content = {
            Icon(
                icon,
                null,
                Modifier.size(KEY_SHARE_ACTION_ICON_SIZE),
            )
            Text(
                label,
                Modifier.padding(start = KEY_SHARE_ACTION_ICON_GAP),
            )
        },
    )
}

@Composable
fun KeyShareCard(
    enabled: Boolean = true,
    onVisibleChange: (Boolean) -> Unit = {},
) {
    val owner = AuthMgr.session
    val sessionKey = KeyShareOwnerKey(owner)
    val lifecycle = LocalLifecycleOwner.current
    val context = LocalContext.current
    val registry = LocalActivityResultRegistryOwner.current?.activityResultRegistry
    val scope = rememberCoroutineScope()
    // Keying remember on sessionKey, context and registry means a change in any of them builds a
    // fresh KeyShareVM. Because the operation slot is remembered on model too, that also resets
    // it.
    val model = remember(
        sessionKey,
        context,
        registry,
    ) {
        KeyShareVM(
            session = owner,
            verifyOwner = {
                if (registry == null) {
                    KeyShareAuthenticationResult.Failed
                } else {
                    KeyShareAuthentication.authenticate(context, registry)
                }
            },
        )
    }
    var operation: Job? by remember(model) { mutableStateOf(null) }
    // Cancels any running choose or retry when the model is replaced or the card leaves
    // composition.
    DisposableEffect(model) {
        onDispose { operation?.cancel() }
    }
    val request by model.request.collectAsState()
    val busy by model.busy.collectAsState()
    val loadFailed by model.loadFailed.collectAsState()
    val loading by model.loading.collectAsState()
    val failure by model.failure.collectAsState()
    val choices by model.choices.collectAsState()
    val mismatchRejected by model.mismatchRejected.collectAsState()

    // Runs at most one operation at a time and clears it when it ends.
    fun launchOperation(action: suspend () -> Unit) {
        // A second tap while a job is pending is dropped, not queued.
        if (operation != null) return
        // Started lazily so operation is assigned before the action can run, whatever dispatcher
        // the scope uses. This keeps the finally block's reset from being overwritten by a later
        // assignment, which would leave a finished job blocking every later launch.
        val job = scope.launch(start = CoroutineStart.LAZY) {
            try {
                action()
            } finally {
                operation = null
            }
        }
        operation = job
        job.start()
    }

    fun choose(current: KeyShareRequest, choice: KeyShareChoice) =
        launchOperation { model.choose(current, choice) }

    fun retry(current: KeyShareRequest) = launchOperation { model.retry(current) }

    // repeatOnLifecycle starts model.poll each time the screen reaches RESUMED and cancels it when
    // the screen drops below RESUMED; with no session, nothing is polled.
    LaunchedEffect(model, lifecycle) {
        if (owner != null) {
            lifecycle.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                model.poll()
            }
        }
    }

    val current = request
    // Counts as visible when there is a request or any of three error states to show. The enabled
    // flag only hides the card further down, so the caller still hears the real visibility while
    // the card is disabled.
    val visible = current != null ||
            loadFailed ||
            mismatchRejected ||
            failure != null
    // rememberUpdatedState lets the effect, which restarts only when visible flips, call the
    // newest callback the caller passed.
    val latestOnVisibleChange by rememberUpdatedState(onVisibleChange)
    LaunchedEffect(visible) {
        latestOnVisibleChange(visible)
    }
    // On leaving composition the caller is told false, since the LaunchedEffect above is cancelled
    // and cannot report it.
    DisposableEffect(Unit) {
        onDispose { latestOnVisibleChange(false) }
    }
    if (!visible || !enabled) return

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
    ) {
        Column(
            modifier = Modifier
                .heightIn(max = KEY_SHARE_MAX_CARD_HEIGHT)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                localizedString("Enable peer-to-peer encryption on Web"),
                style = MaterialTheme.typography.titleMedium,
            )
            if (loadFailed) {
                Text(
                    localizedString("Unable to read Web key-sharing requests."),
                    color = MaterialTheme.colorScheme.error,
                )
                // This retry calls model.refresh directly rather than through the operation slot;
                // the button is held off only while loading or busy.
                KeyShareActionButton(
                    icon = Icons.Filled.Refresh,
                    label = localizedString("Retry"),
                    enabled = !loading && !busy,
                    onClick = {
                        scope.launch { model.refresh() }
                    },
                )
            }
            // Built once here because the no-request mismatch notice and the locked-choices notice
            // show the same text.
            val mismatchText = localizedString(
                "The code you picked did not match, so this request was rejected. Start again on Web.",
            )
            if (current == null) {
                if (mismatchRejected) {
                    Text(
                        mismatchText,
                        color = MaterialTheme.colorScheme.error,
                    )
                    YinoTextButton(
                        onClick = { model.dismissMismatch() },
                    ) { Text(localizedString("Dismiss")) }
                }
                // With no current request, a leftover failure is shown with its code forced to
                // key_share_expired and its kind to TERMINAL, and its button only dismisses it.
                // Icon and action label still follow the remedy, and for RETRY the forced code
                // always selects the general message rather than the storage one.
                failure?.let { currentFailure ->
                    KeyShareFailureRow(
                        failure = currentFailure.copy(
                            code = "key_share_expired",
                            kind = FailureKind.TERMINAL,
                        ),
                        enabled = true,
                        onClick = { model.dismissFailure() },
                    )
                }
            } else {
                // When the model locks choices for this request, the mismatch text appears and the
                // code buttons are disabled. None match stays available while not busy.
                val choicesLocked = model.choicesLocked(current)
                Text(
                    localizedString(
                        "Tap the code that is exactly the same as the one shown on Web, comparing every group. If none matches, tap None match. Your private keys and verified contacts will be shared.",
                    ),
                )
                if (choicesLocked) {
                    Text(
                        mismatchText,
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                // Codes are shown only if they were built for this same request. Choices left over
                // from an earlier request yield no buttons until fresh ones arrive.
                val codes = choices?.takeIf { it.request == current }?.codes
                codes?.forEachIndexed { index, code ->
                    KeyShareChoiceButton(
                        index = index,
                        code = code,
                        enabled = !busy && !choicesLocked,
                        onClick = {
                            choose(current, KeyShareChoice.Code(code))
                        },
                    )
                }
                failure?.let { currentFailure ->
                    KeyShareFailureRow(
                        failure = currentFailure,
                        enabled = !busy,
                        onClick = {
                            when (currentFailure.remedy) {
                                // The failure is dismissed first, then device settings open;
                                // nothing is retried afterwards by this code.
                                KeyShareRemedy.OPEN_SETTINGS -> {
                                    model.dismissFailure()
                                    context.openSecuritySettings()
                                }

                                KeyShareRemedy.START_AGAIN_ON_WEB -> model.dismissFailure()
                                // Both rerun the current request through retry, which uses the
                                // operation slot and so is ignored while another operation runs.
                                KeyShareRemedy.RETRY,
                                KeyShareRemedy.VERIFY_AGAIN,
                                -> retry(current)
                            }
                        },
                    )
                }
                YinoTextButton(
                    onClick = {
                        choose(current, KeyShareChoice.NoneMatch)
                    },
                    enabled = !busy,
                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
                ) { Text(localizedString("None match")) }
            }
        }
    }
}

@Composable
private fun KeyShareChoiceButton(
    index: Int,
    code: String,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // index + 1 numbers the options from 1 for display.
    val label = localizedFormat("Code option %d", index + 1)
    YinoOutlinedButton(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier
            .fillMaxWidth()
            .semantics {
                // Joining the space-separated groups with commas makes them read as separate
                // items. For example, code "12 34 56" at index 0 with an English label gives "Code
                // option 1: 12, 34, 56".
                contentDescription = "$label: ${code.split(" ").joinToString(", ")}"
            },
        contentPadding = PaddingValues(CHOICE_INSET),
        content = {
            Text(
                code,
                modifier = Modifier.fillMaxWidth(),
                softWrap = true,
                style = MaterialTheme.typography.titleLarge.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily.Monospace,
                    textDirection = TextDirection.Ltr,
                ),
            )
        },
    )
}

@Composable
private fun KeyShareFailureRow(
    failure: KeyShareFailure,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // The when is exhaustive, so a new remedy must be given an icon here and entries in both
    // resource maps below.
    val icon = when (failure.remedy) {
        KeyShareRemedy.RETRY -> Icons.Filled.Refresh
        KeyShareRemedy.OPEN_SETTINGS -> Icons.Filled.Security
        KeyShareRemedy.VERIFY_AGAIN -> Icons.Filled.Fingerprint
        KeyShareRemedy.START_AGAIN_ON_WEB -> Icons.Filled.Language
    }
    Text(
        stringResource(keyShareFailureText(failure)),
        color = MaterialTheme.colorScheme.error,
    )
    KeyShareActionButton(
        icon = icon,
        label = stringResource(keyShareFailureAction(failure.remedy)),
        enabled = enabled,
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick,
    )
}

/**
 * Returns the string resource id of the failure message. Only RETRY also looks at the code,
 * picking a separate message when the code is e2ee_storage_unavailable.
 */
fun keyShareFailureText(failure: KeyShareFailure): Int = when (failure.remedy) {
    KeyShareRemedy.RETRY -> if (failure.code == "e2ee_storage_unavailable") {
        2131493690
    } else {
        2131493689
    }

    KeyShareRemedy.OPEN_SETTINGS -> 2131493691
    KeyShareRemedy.VERIFY_AGAIN -> 2131493693
    KeyShareRemedy.START_AGAIN_ON_WEB -> 2131493692
}

/**
 * Returns the string resource id for the action button label, chosen by remedy alone.
 */
fun keyShareFailureAction(
    remedy: KeyShareRemedy,
): Int = when (remedy) {
    KeyShareRemedy.RETRY -> 2131493812
    KeyShareRemedy.OPEN_SETTINGS -> 2131493661
    KeyShareRemedy.VERIFY_AGAIN -> 2131493668
    KeyShareRemedy.START_AGAIN_ON_WEB -> 2131493088
}

/**
 * Tries the security settings screen first, then the main settings screen.
 */
private fun Context.openSecuritySettings() {
    val actions = listOf(
        Settings.ACTION_SECURITY_SETTINGS,
        Settings.ACTION_SETTINGS,
    )
    // The loop stops at the first start that succeeds; if neither screen can be started, nothing
    // opens and two warnings are logged.
    for (action in actions) {
        try {
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a Context that is not an
            // Activity.
            startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            break
        } catch (e: ActivityNotFoundException) {
            // Only the exception's class name is logged, not its message.
            Logger.warning(
                "Security settings unavailable type=${e.javaClass.simpleName}",
                "KeyShare",
            )
        }
    }
}
