/*
 * Sizing constants and a composable that builds the alert entry's text styles: a title style from
 * bodyLarge with EntryFontSize and FontWeight.h, a plain body style, a nickname style and a
 * subtitle style taken from LocalTextStyle. It passes these, the texts and one remembered text
 * measurer to SafeIdRow. rememberLineLimits picks a TextLineLimit from the current font scale.
 */
package app.quabedex.pages

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val ContentWidth = 96.sp

val IconSize = 24.dp

val GapSize = 6.dp

val BorderWidth = 2.dp

/**
 * ShowAlertEntry also uses this value as the subtitle's font size.
 */
val LineSpacing = 14.sp

/** 警報入口內容：安全 ID + 暱稱 + 可選的附加文字 */
@Composable
fun ShowAlertEntry(
    safeId: String,
    nickname: String,
    subtitle: String? = null,
    modifier: Modifier = Modifier
) {
    val titleStyle = MaterialTheme.typography.bodyLarge.copy(fontSize = EntryFontSize, fontWeight = FontWeight.h)
    val bodyStyle = MaterialTheme.typography.bodyLarge
    val nicknameStyle = LocalTextStyle.current.copy(fontSize = EntryFontSize)
    val subtitleStyle = LocalTextStyle.current.copy(fontSize = LineSpacing)
    // rememberTextMeasurer keeps one measurer across recompositions, so it is not rebuilt on every
    // pass.
    val textMeasurer = rememberTextMeasurer()
    // The caller's modifier goes on this box, and SafeIdRow is composed inside the
    // BoxWithConstraints scope, where the incoming constraints are available.
    BoxWithConstraints(modifier = modifier) {
        SafeIdRow(safeId, titleStyle, bodyStyle, nickname, nicknameStyle, subtitle, subtitleStyle, textMeasurer)
    }
}

/** 字體放大（≥ 1.3）時不限行數並裁切，否則單行加省略號 */
@Composable
fun rememberLineLimits(): TextLineLimit {
    val d = LocalDensity.current
    // The threshold is inclusive. A fontScale of 1.3 or 1.5 gives TextLineLimit(Int.MAX_VALUE, 1),
    // and 1.0 or 1.29 gives TextLineLimit(1, 2).
    return if (d.fontScale >= 1.3f) TextLineLimit(Int.MAX_VALUE, 1) else TextLineLimit(1, 2)
}
