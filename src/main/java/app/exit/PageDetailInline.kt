/*
 * Shows a page's safe id with its nickname and optional subtitle, using a bold id style and a dot
 * style taken from the theme. These styles and a remembered text measurer go to PageLayoutLambda,
 * which picks the arrangement from the box's width constraints.
 */
package app.exit

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp

val IconSize = 64.dp
val Spacing = 6.dp

@Composable fun PageDetailInline(
	safeId: String,
	nickname: String,
	subtitle: String? = null,
	modifier: Modifier = Modifier
) {
	val t = MaterialTheme.typography
	val idStyle = t.bodyLarge.copy(fontSize = SafeIdFontSize, fontWeight = FontWeight.Bold)
	val dotStyle = t.bodyLarge
	val measurer = rememberTextMeasurer()

	BoxWithConstraints(modifier = modifier) {
		// The lambda is invoked with the BoxWithConstraints scope, so it can read maxWidth.
		PageLayoutLambda(measurer, safeId, idStyle, dotStyle, nickname, subtitle)(this)
	}
}
