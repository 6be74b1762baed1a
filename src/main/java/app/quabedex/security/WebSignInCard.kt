/*
 * Renders one Web sign-in from a WebSignInState as a card. It always shows a header row. When a
 * session is present, it adds how the session signed in, when, which browser and system it
 * reported, a warning, and two buttons that pass the session to onEnd or onDismiss. A failure in
 * the state is shown through ShowErrorScreen, and an ended state adds a confirmation with a Done
 * button wired to onDismissSuccess. The card keeps no state of its own; the busy and loading flags
 * only gate the buttons and retry.
 */
package app.quabedex.security

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DesktopWindows
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.api.errors.ErrorClass
import app.api.errors.ErrorMapper
import app.api.errors.UiError
import app.api.errors.stringFormat
import app.api.errors.stringResource
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import app.quabedex.components.ErrorBanner as ShowErrorScreen
import app.quabedex.components.PrimaryButton as ActionButton
import app.quabedex.services.WebSignInSession
import java.text.DateFormat
import java.util.Date

/**
 * Used for the gap between the card's stacked rows and between the icon and the title; it is
 * internal so other code in the module can match it.
 */
internal val WEB_SIGNIN_SPACING = 8.dp
private val WEB_SIGNIN_INSET = 12.dp
/**
 * signedInAt is in seconds, and this factor turns it into the milliseconds Date expects, so
 * 1_700_000_000 becomes 1_700_000_000_000.
 */
private const val WEB_SIGNIN_MILLIS_PER_SECOND = 1_000L

/** Card that shows a Web sign-in session and lets the user end or dismiss it. */
@Composable
fun WebSignInCard(
    state: WebSignInState,
    onEnd: (WebSignInSession) -> Unit,
    onDismiss: (WebSignInSession) -> Unit,
    onRetry: () -> Unit,
    onDismissSuccess: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(WEB_SIGNIN_INSET),
        verticalArrangement = Arrangement.spacedBy(WEB_SIGNIN_SPACING)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(WEB_SIGNIN_SPACING)
        ) {
            // The icon is decorative and has a null contentDescription, so screen readers skip it
            // and the title carries the meaning.
            Icon(Icons.Filled.DesktopWindows, contentDescription = null)
            Text(
                stringResource("New Web sign-in"),
                style = MaterialTheme.typography.titleSmall
            )
        }
        // When session is null the whole block is skipped, so a card that holds only a failure or
        // an ended state still shows its header.
        state.session?.let { session ->
            Text(
                if (session.source == "sso") stringResource("Signed in with KeyLockr")
                else stringResource("Signed in with a verification code")
            )
            // Uses the device's default locale and time zone, with a medium date and a short time.
            Text(DateFormat.getDateTimeInstance(
                DateFormat.MEDIUM,
                DateFormat.SHORT
            ).format(Date(session.signedInAt * WEB_SIGNIN_MILLIS_PER_SECOND)))
            // The placeholders are filled in order, browser first and then system; unrecognised
            // keys become the localized fallbacks.
            Text(
                stringFormat(
                    "Browser reports %@ on %@.",
                    _browser(session.browser, stringResource("Unknown browser")),
                    _system(session.os, stringResource("Unknown system"))
                ), style = MaterialTheme.typography.bodySmall,
            )
            Text(
                stringResource(
                    "If this wasn't you, end it now. Only approve KeyLockr sign-ins you started yourself."
                ), style = MaterialTheme.typography.bodyMedium,
            )
            // Both buttons are disabled while busy, so a second end or dismiss can't start before
            // the first one finishes.
            ActionButton(
                onClick = { onEnd(session) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.busy,
            ) {
                Text(stringResource("This wasn't me — end it"))
            }
            OutlinedButton(
                onClick = { onDismiss(session) },
                modifier = Modifier.fillMaxWidth(), enabled = !state.busy,
            ) {
                Text(stringResource("Not now"))
            }
        }
        state.failure?.let { failure ->
            ShowErrorScreen(
                error = if (failure.step == WebSignInStep.DISMISS) UiError(
                    code = failure.code,
                    cls = ErrorClass.RETRYABLE,
                    text = stringResource("Couldn't save your choice on this phone. Try again.")
                ) else ErrorMapper.uiErrorForCode(0, failure.code),
                onRetry = if (state.busy || state.loading) null else onRetry,
            )
        }
        // This is checked on its own, so the session, failure and ended blocks can all appear
        // together if the state sets them.
        if (state.ended) {
            Text(stringResource("Web session ended."))
            TextButton(onClick = onDismissSuccess) {
                Text(stringResource("Done"))
            }
        }
    }

}

/**
 * Matching is exact and case-sensitive, so "Chrome" with a capital or a null browser gets the
 * fallback.
 */
private fun _browser(browser: String?, fallback: String): String = when (browser) {
    "edge" -> "Edge"
    "chrome" -> "Chrome"
    "samsung" -> "Samsung Internet"
    "firefox" -> "Firefox"
    "opera" -> "Opera"
    "safari" -> "Safari"
    else -> fallback
}

/**
 * Follows the same exact, case-sensitive matching as _browser, using operating system keys.
 */
private fun _system(system: String?, fallback: String): String = when (system) {
    "ios" -> "iOS"
    "windows" -> "Windows"
    "android" -> "Android"
    "macos" -> "macOS"
    "linux" -> "Linux"
    "chromeos" -> "ChromeOS"
    else -> fallback
}
