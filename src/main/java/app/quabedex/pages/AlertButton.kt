/*
 * Builds a fixed-size alert button. The caller's modifier is extended with size, a test tag and a
 * content description from stringResource("Alert"). It then goes to ButtonContent along with the
 * click handler, the ColorsAlert.Accent pulse color, the Color.d icon color and a null argument.
 * The alert drawable is the button's content.
 */
package app.quabedex.pages

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.quabedex.R

/** 按鈕尺寸 */
val ButtonSize = 56.dp

val IconInset = 28.dp

/**
 * 警報入口按鈕：以「Alert」作為無障礙描述的圖示按鈕。
 *
 * @param onClick 點擊回呼
 * @param modifier Modifier
 */
@Composable
fun AlertButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val l = stringResource("Alert")
    val pulseColor = ColorsAlert.Accent
    val iconColor = Color.d
    // The size, tag and semantics are chained after the caller's modifier, so anything the caller
    // supplied is applied first.
    val boxMod = modifier
        .size(ButtonSize)
        .testTag("alert.entry")
        .semantics { contentDescription = l }

    ButtonContent(
        onClick,
        boxMod,
        pulseColor,
        iconColor,
        null,
    ) {
        // The icon's contentDescription is null because the enclosing box already carries the
        // description, so the icon is not announced a second time.
        Icon(
            painter = painterResource(id = R.drawable.ic_alert),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
    }
}
