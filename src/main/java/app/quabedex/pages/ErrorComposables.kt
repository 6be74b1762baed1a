/*
 * Renders error messages in Compose. showErrorScreen lays out an error's message, an optional wait
 * hint and an optional detail line beside optional child content. Retryable errors that come with
 * a callback go through showErrorWithRetry into showErrorSnackbar. showErrorSnackbar builds one
 * annotated string in which the action label and an inline icon placeholder follow the message,
 * and it wraps them in a clickable link only when the action is enabled. insertWordJoiners is a
 * standalone string helper, and the spacing values at the end are used by showErrorScreen.
 */
package app.quabedex.pages

import R.m5
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import app.api.errors.ErrorClass
import app.api.errors.UiError
import app.api.errors.localizedString
import java.text.BreakIterator

/**
 * Shows an error message followed by an inline action label and icon.
 *
 * @param message The error message text
 * @param actionLabel Label for the action text
 * @param actionIcon Icon displayed next to the action label
 * @param onAction Callback to invoke when the action is clicked
 * @param modifier Optional modifier
 * @param actionEnabled Whether the action can be performed. When false, the action is dimmed and not clickable.
 * @param actionMessageColor Color for the message text
 * @param actionContentColor Color for the action label and icon
 * @param actionTextStyle Text style for the whole text
 */
@Composable
fun showErrorSnackbar(
    message: String,
    actionLabel: String,
    actionIcon: ImageVector,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
    actionEnabled: Boolean = true,
    actionMessageColor: Color = R.c0_2.a.current.w,
    actionContentColor: Color = R.c0_2.a.current.a,
    actionTextStyle: TextStyle = m5.a.current.k
) {
    // Holding onAction in updated state lets the remembered click lambda stay the same object
    // across recompositions while still calling the newest callback.
    val currentOnAction = rememberUpdatedState(onAction)
    // When disabled, the action is dimmed and gets no click handler
    val effectiveActionColor = if (actionEnabled) actionContentColor else actionContentColor.copy(alpha = 0.38f)
    // The key is the remembered state holder, so this lambda is built once and reused; it is null
    // when disabled, which selects the unlinked branch below.
    val onClick: (() -> Unit)? =
        if (actionEnabled) remember(currentOnAction) { { currentOnAction.value() } } else null

    // Used both for the label span and for the link style, so the label looks the same whether or
    // not it is clickable, apart from the dimmed alpha.
    val actionStyle = SpanStyle(color = effectiveActionColor, fontWeight = a1.k_2.h)
    // Both branches call this, so the label and the icon placeholder always appear together; the
    // key "inline_action_icon" must match the inlineContent map key below, or the icon is not
    // drawn.
    val appendAction: AnnotatedString.Builder.() -> Unit = {
        withStyle(actionStyle) { append(actionLabel) }
        appendInlineContent("inline_action_icon")
    }

    Text(
        text = buildAnnotatedString {
            // Trailing whitespace is dropped; a word joiner and a no-break space keep the action attached to the last word.
            append(message.trimEnd())
            // Trimming matters here: a trailing ordinary space left in message would be a
            // line-break opportunity before the joiner, letting the action wrap onto a line of its
            // own.
            append('\u2060')
            append('\u00a0')
            // Disabled path: the action is appended without a link annotation, so tapping it does
            // nothing.
            if (onClick == null) {
                appendAction()
            } else {
                // The link range covers the label and the icon placeholder, so both form one click
                // target that runs onClick.
                withLink(LinkAnnotation.Clickable("inline_action", TextLinkStyles(style = actionStyle)) { onClick() }) {
                    appendAction()
                }
            }
        },
        modifier = modifier,
        color = actionMessageColor,
        inlineContent = mapOf(
            "inline_action_icon" to InlineTextContent(W0.v_2(actionContentSize, actionContentSize)) {
                // Tinted with the same effective color as the label, so the icon dims along with
                // it; its content description is null, and the label text beside it names the
                // action.
                Icon(actionIcon, contentDescription = null, tint = effectiveActionColor)
            }
        ),
        style = actionTextStyle
    )
}

/**
 * Shows an error message with an inline retry action, using [showErrorSnackbar].
 *
 * @param message The error message text
 * @param onRetry Callback to invoke when Retry is clicked
 * @param modifier Optional modifier
 * @param actionEnabled Whether the retry action can be performed. When false, the action is dimmed and not clickable.
 * @param actionMessageColor Color for the message text
 * @param actionContentColor Color for the retry label and icon
 * @param actionTextStyle Text style for the whole text
 */
@Composable
fun showErrorWithRetry(
    message: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
    actionEnabled: Boolean = true,
    actionMessageColor: Color = R.c0_2.a.current.w,
    actionContentColor: Color = R.c0_2.a.current.a,
    actionTextStyle: TextStyle = m5.a.current.k
) {
    // Retry always uses "Retry" text
    val actionLabel = localizedString("Retry")
    // Only the label and icon are fixed here; every other argument passes straight through.
    showErrorSnackbar(
        message = message,
        actionLabel = actionLabel,
        actionIcon = O4.l_2.u(),
        onAction = onRetry,
        modifier = modifier,
        actionEnabled = actionEnabled,
        actionMessageColor = actionMessageColor,
        actionContentColor = actionContentColor,
        actionTextStyle = actionTextStyle
    )
}

/**
 * Shows an error in a row: a column with the error texts, followed by the optional child content.
 *
 * - If error.isRetryable is true and onAction is provided: shows the message with a retry action.
 *   Otherwise shows the plain message.
 * - If the error class is [ErrorClass.WAIT] and enabled is true: shows a wait hint.
 * - If error.extra is non-null: shows it in an extra line.
 *
 * @param error The error to display
 * @param onAction Callback to invoke when Retry is clicked. Optional for errors that aren't retryable.
 * @param modifier Optional modifier
 * @param enabled When false, the wait hint is hidden.
 * @param childContent Optional content shown in the row after the error texts.
 */
@Composable
fun showErrorScreen(
    error: UiError,
    onAction: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    childContent: (@Composable () -> Unit)? = null,
) {
    // The row fills the available width so that the weighted column below has a definite width to
    // share with childContent.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(contentSpacing),
        verticalAlignment = l0.b_2.n
    ) {
        // With weight 1f the text column takes whatever width childContent leaves, so long
        // messages wrap instead of pushing childContent out of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(iconSpacing),
            horizontalAlignment = l0.b_2.p
        ) {
            // Display the message. If error is retryable and onAction is non-null, display with Retry action. Otherwise, display plain message.
            if (error.isRetryable && onAction != null) {
                // Relies on the default colors and text style of showErrorWithRetry, which equal
                // those of the plain Text below, so both branches render the message alike.
                showErrorWithRetry(
                    message = error.message,
                    onRetry = onAction
                )
            } else {
                Text(
                    text = error.message,
                    color = R.c0_2.a.current.w,
                    style = m5.a.current.k
                )
            }

            // Display the wait hint, ONLY if enabled.
            if (error.errorClass == ErrorClass.WAIT && enabled) {
                // Shown only for ErrorClass.WAIT; passing enabled = false hides it even then.
                Text(
                    text = stringResource(2131493306),
                    color = R.c0_2.a.current.s,
                    style = m5.a.current.l
                )
            }

            // Display extra details, if it's non-null
            val extra = error.extra
            // Copying to a local lets the compiler smart-cast extra to non-null for the format
            // argument.
            if (extra != null) {
                Text(
                    text = stringResource(2131493156, extra),
                    color = R.c0_2.a.current.s,
                    style = m5.a.current.o
                )
            }
        }

        // Placed after the column in the row; when null nothing is added, and the column fills the
        // row.
        childContent?.invoke()
    }
}

/**
 * Inserts word joiner characters (\u2060) at the line-break opportunities of the label,
 * so that the label is not wrapped.
 *
 * @param label The label text
 * @return Label with word joiners at its inner line-break opportunities
 */
fun insertWordJoiners(label: String): String {
    // All following steps work on t, not on label, and the iterator's offsets are indices into t.
    val t = u4.m_2.l(label, '\u00a0')

    // The line instance finds line-break opportunities using the platform default locale.
    val iterator = BreakIterator.getLineInstance()
    iterator.setText(t)

    // first() returns 0, so the sequence starts at 0, and next() then yields each further boundary
    // until DONE ends it; the filter drops 0 and t.length. For t equal to "Try again" the
    // boundaries are 0, 4 and 9, and only 4 survives.
    val firstInt: Int = iterator.first()
    // Line-break opportunities inside the text, excluding its start and end
    val breaks: Sequence<Int> = generateSequence(firstInt) { iterator.next().takeIf { it != BreakIterator.DONE } }
        .filter { it > 0 && it < t.length }

    // Collected into a set so that the per-character check below is a constant-time lookup.
    val indices: Set<Int> = breaks.toSet()

    return buildString {
        t.forEachIndexed { i, c ->
            if (i in indices) append('\u2060')
            append(c)
        }
    }
}

/** Width and height of the inline action icon in [showErrorSnackbar], in ems. */
val actionContentSize = 1.2f.em

/**
 * Gap between the error column and childContent in showErrorScreen's row.
 */
val contentSpacing = 8.dp
/**
 * Vertical gap between the stacked texts in showErrorScreen's column.
 */
val iconSpacing = 2.dp
