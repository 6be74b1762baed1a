/*
 * A thin wrapper over the material3 Button that passes its parameters straight through.
 */
package app.quabedex.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The screen's main action: a filled button with the theme's padding. */
@Composable
fun PrimaryButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    content: @Composable RowScope.() -> Unit,
) {
    // No contentPadding is passed here, unlike ColoredButton and TonalButton, so Button's default
    // content padding applies.
    Button(onClick, modifier, enabled, colors = colors, content = content)
}
