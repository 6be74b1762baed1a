/*
 * Renders the panel for a message whose encrypted content can't be shown. It has a header row with
 * an invisible lock toggle, and below that an explanation with action buttons that appear only
 * while the shared UnreadableState is locked. The toggle and every button flip that same state, so
 * pressing an action hides the panel before its callback runs. Which buttons appear depends on the
 * flags from unreadableActions for the code and on whether a callback was supplied.
 */
package app.exit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.quabedex.services.unreadableActions
import app.quabedex.services.unreadableExplanation
import app.api.errors.StringResolver
import androidx.compose.material3.TextButton
import app.theme.ComposeShapes
import java.text.DateFormat
import java.util.Date

val contentPadding = 14.dp

// Minimum touch target for the lock toggle and the action buttons.
val actionSize = 48.dp

val mediumSpacing = 16.dp

val tinySpacing = 4.dp

val smallSpacing = 6.dp

@Composable
fun UnreadableActions(state: UnreadableState, onRetry: () -> Unit, onVerify: (() -> Unit)?,modifier: Modifier = Modifier,onGroupSecurity: (() -> Unit)? = null) {
    // Nothing is drawn until the state is locked, and a fresh state starts unlocked, so the panel
    // stays hidden until the lock toggle is pressed.
    if (!state.locked.value) return
    val code=state.code
    Column (modifier.fillMaxWidth() .testTag ("unreadable.explanation"), verticalArrangement = Arrangement.spacedBy(tinySpacing)){
        Text(StringResolver.localizeComposable(unreadableExplanation(code)),color = MaterialTheme.colorScheme.onSurfaceVariant,style = MaterialTheme.typography.bodySmall)
        if (unreadableActions(code).retry) {
            // Toggling first sets locked back to false, so the panel collapses on the next
            // recomposition, and then onRetry runs.
            TextButton(onClick = { state.toggle(); onRetry() }, modifier = Modifier .sizeIn(minWidth = actionSize, minHeight = actionSize)  .testTag("unreadable.retry")) {
                Text(StringResolver.localizeComposable("Retry"))
            }
        }
           	// A null onVerify hides this button even when the code's verify flag is set.
           	if (unreadableActions(code).verify && onVerify != null) {
				TextButton(onClick = { state.toggle(); onVerify() },modifier = Modifier .sizeIn(minWidth = actionSize, minHeight = actionSize) .testTag( "unreadable.verify")) { Text(StringResolver.localizeComposable("Verify safety number")) }
		}
		// UnreadableMessageView passes no onGroupSecurity, so this button never appears through
		// that path.
		if (unreadableActions(code).groupSecurity && onGroupSecurity != null) {
				TextButton(onClick = { state.toggle(); onGroupSecurity() },modifier = Modifier .sizeIn(minWidth = actionSize, minHeight = actionSize). testTag("unreadable.group_security")) { Text(StringResolver.localizeComposable("Group security")) }
		}

    }
}
		@Composable
		fun LockToggle(
			state: UnreadableState,
			modifier: Modifier = Modifier
		) {
			// The explanation doubles as the accessibility label, because the surface has no
			// visible content of its own.
			val explanation = StringResolver.localizeComposable(unreadableExplanation(state.code))
			Surface(
				onClick = state::toggle,
				modifier = modifier
					.sizeIn(minWidth = actionSize, minHeight = actionSize)
					.testTag("unreadable.lock")
					.semantics { contentDescription = explanation },
				shape = ComposeShapes.shape,
				color = Color.Transparent
			) {}
		}
@Composable
fun UnreadableMessageView(code: String, headerDescription: String?, onRetry: () -> Unit, onVerifyFingerprint: (() -> Unit)?, header: @Composable () -> Unit = {}, ) {
    // The state is keyed on code and headerDescription, so a different message or header resets
    // the panel to unlocked.
    val state = rememberUnreadableState(code, headerDescription)
    Column( modifier = Modifier .fillMaxWidth()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            header()
            LockToggle(state)
        }
        UnreadableActions( state,onRetry = onRetry,onVerify = onVerifyFingerprint,)
    }
	}

// A fresh state is created whenever the code or the reset key changes.
@Composable
fun rememberUnreadableState(code: String, resetKey: Any?): UnreadableState = remember(code, resetKey) {
    UnreadableState(code, showDetails = true)
}


@Composable
fun describeMessageHeader(sender: String, timestamp: Long): String {
    // The formatted text is cached per timestamp, so recompositions with the same value reuse it.
    val timeText = remember (timestamp){
        // The timestamp is taken as seconds: 1700 becomes Date(1700000) in milliseconds, then it
        // is formatted with short date and time styles in the default locale.
        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,).format(Date(timestamp * 1000L))
    }
    // The result joins sender, time and the localized notice with commas, as a single description
    // string.
    return "$sender, $timeText, ${StringResolver.localizeComposable("Encrypted content unavailable")}"
}
