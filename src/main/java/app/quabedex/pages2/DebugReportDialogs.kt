/*
 * Provides the Compose UI for sending debug reports: a consent card whose message links the policy
 * name, and a bottom sheet driven by DebugReportViewModel state. The sheet reads the view model's
 * uiState and passes the fields, along with two saveable flags, down to SendDebugLogsSheetContent.
 * The cancel-confirmation dialog drawn over the sheet shares the confirmCancel flag with that
 * content. Both flags start over whenever state.generation changes, and the view model is reset
 * when the sheet leaves composition.
 */
package app.quabedex.pages2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import app.feedback.DebugReportViewModel
import app.i18n.localized
import app.i18n.localizedFormat
import app.theme.Blue
import app.theme.CardShape

val DialogPadding = 16.dp
val DialogSpacing = 12.dp
val ButtonHeight = 48.dp
val DialogWidth = 420.dp

// -------------------- First-send consent --------------------
@Composable
fun showDebugReportConsent(
    hasExistingToken: Boolean,
    onClose: () -> Unit,
    onSend: () -> Unit,
    modifier: Modifier,
) {
    val uriHandler = LocalUriHandler.current
    val policy = localized("Privacy Policy")
    val message = localizedFormat("See our %s for how diagnostic reports are handled.", policy)
    // indexOf returns -1 when the localized message does not contain the localized policy text
    // verbatim, and in that case the whole message is appended without a link.
    val start = message.indexOf(policy)
    // The policy name inside the message becomes a link; without it the message stays plain.
    val text = buildAnnotatedString {
        if (start < 0) {
            append(message)
        } else {
            // Example: if the policy text starts at index 8, the first 8 characters are plain, the
            // policy text becomes the link, and the remainder starts at 8 plus the policy length.
            append(message.substring(0, start))
            withLink(
                LinkAnnotation.Url(
                    "https://app.example/privacy",
                    TextLinkStyles(style = SpanStyle(color = Blue, textDecoration = TextDecoration.Underline)),
                ) { uriHandler.openUri((it as LinkAnnotation.Url).url) },
            ) {
                append(policy)
            }
            append(message.substring(start + policy.length))
        }
    }

    Surface(
        modifier = modifier.fillMaxWidth().testTag("logs.consent"),
        shape = CardShape,
        tonalElevation = 2.dp,
    ) {
        DebugReportConsentContent(onSend, hasExistingToken, onClose, text)
    }
}

// -------------------- Send-logs dialog --------------------
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showSendDebugLogsDialog(onDismiss: () -> Unit, viewModel: DebugReportViewModel = viewModel()) {
    val state by viewModel.uiState.collectAsState()
    val drives = state.logs
    val busy = state.isSending
    val submittedCode = state.sentCode
    val failure = state.error
    val cooldown = state.cooldownRemaining

    // First-send consent disclosure; reset for every new report generation.
    val showConsent = rememberSaveable(state.generation) { mutableStateOf(false) }

    // Confirmation shown over the sheet before cancelling.
    val confirmCancel = rememberSaveable(state.generation) { mutableStateOf(false) }

    val context = LocalContext.current
    val title = localized("Send debug logs")
    // onDispose runs when the sheet leaves composition or when a different viewModel instance
    // arrives, and in either case it calls reset.
    DisposableEffect(viewModel) {
        onDispose { viewModel.reset() }
    }

    // With skipPartiallyExpanded set, the sheet opens straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
        onDismissRequest = { if (!busy) onDismiss() },
        sheetState = sheetState,
    ) {
        SendDebugLogsSheetContent(
            logs = drives,
            busy = busy,
            showConsent = showConsent,
            viewModel = viewModel,
            sentCode = submittedCode,
            failure = failure,
            onDismiss = onDismiss,
            context = context,
            cooldown = cooldown,
            title = title,
            confirmCancel = confirmCancel,
        )
    }

    // The dialog is emitted after the sheet, and dismissing it only clears the flag without
    // cancelling anything.
    if (confirmCancel.value) {
        AlertDialog(
            onDismissRequest = { confirmCancel.value = false },
            confirmButton = { CancelSendConfirmButton(confirmCancel, viewModel) },
            dismissButton = { CancelSendDismissButton(confirmCancel) },
            title = DebugReportSections.cancelTitle,
        )
    }
}
