/*
 * Renders a contact's nickname and optional remark as separate Text lambdas that share the
 * overflow and maxLines rules from ContactIdentity. Each lambda takes its modifier from the caller
 * and emits nothing when its text is empty.
 */
package app.quabedex.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle

fun contactNicknameLabel(
    nickname: String,
    config: ContactIdentity,
    textStyle: TextStyle,
): @Composable (textModifier: Modifier) -> Unit = { textModifier ->
    if (nickname.isNotEmpty()) {
        // The test tag is appended to the caller's modifier, so the caller's layout settings are
        // kept.
        Text(
            text = nickname,
            modifier = textModifier.testTag("contact.identity.nickname"),
            color = MaterialTheme.colorScheme.onSurface,
            overflow = config.overflow,
            maxLines = config.maxLines,
            style = textStyle,
        )
    }
}

fun contactRemarkLabel(
    remark: String?,
    config: ContactIdentity,
    textStyle: TextStyle,
): @Composable (textModifier: Modifier) -> Unit = { textModifier ->
    if (!remark.isNullOrEmpty()) {
        // The remark is wrapped in parentheses, for example "work" becomes "(work)", and muted
        // with onSurfaceVariant; a null or empty remark emits nothing.
        Text(
            text = "($remark)",
            modifier = textModifier.testTag("contact.identity.remark"),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            overflow = config.overflow,
            maxLines = config.maxLines,
            style = textStyle,
        )
    }
}
