/*
 * Draws a contact header of a bold id, a separator dot, and details made of the nickname and an
 * optional parenthesised suffix. Every piece is measured in pixels with measureWidth inside
 * BoxWithConstraints, so the layout is picked before composing. It is stacked at font scale 1.3 or
 * more, or when id, dot, two gaps and the details width overflow the maximum width; with no
 * details, only the id width is compared. Nickname and suffix share a row if either is empty or
 * both fit in the width left beside the id, or the full width once stacked; otherwise they form a
 * column.
 */
package app.quabedex.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * SecondaryTextColor is turned into pixels and caps the details width in the stacking test, so
 * wider details count only as that much. At density 1 and font scale 1, a 6 px gap, a 120 px id, a
 * 4 px dot and 200 px of details give 96 + 12 + 124 = 232, which stacks only if the maximum width
 * is under 232. SeparatorSpacing is the width of the fade on the trailing edge of the scrolling id
 * row, on the left in right-to-left layouts, drawn only while it can scroll forward. SubtitleColor
 * is the suffix font size and TextGap the gap between pieces.
 */
val SecondaryTextColor = 96.sp; val SeparatorSpacing = 24.dp; val TextGap = 6.dp; val SubtitleColor = 14.sp; val ItemSpacing = 2.dp
// Large font scales let texts wrap freely, otherwise they stay on one ellipsized line
@Composable fun layoutLimits(): TextLinesLimit = if (LocalDensity.current.fontScale >= 1.3f) TextLinesLimit(Int.MAX_VALUE, TextOverflow.Clip) else TextLinesLimit(1, TextOverflow.Ellipsis)
// The id goes above the nickname and suffix when the font is scaled up or one row does not fit; the id row then scrolls horizontally
@Composable fun ContactHeader(safeId: String, nickname: String, suffix: String? = null, modifier: Modifier = Modifier) { val idStyle = MaterialTheme.typography.bodyLarge.copy(fontSize = ContactTextSize, fontWeight = FontWeight.SemiBold); val dotStyle = MaterialTheme.typography.bodyLarge; val nicknameStyle = LocalTextStyle.current.copy(fontSize = ContactTextSize); val suffixStyle = LocalTextStyle.current.copy(fontSize = SubtitleColor); val measurer = rememberTextMeasurer(); BoxWithConstraints(modifier = modifier) { val density = LocalDensity.current; val gapPx = with(density) { TextGap.roundToPx() }; val idWidth = measurer.measureWidth(safeId, idStyle); val dotWidth = measurer.measureWidth("\u00b7", dotStyle); val nicknameWidth = measurer.measureWidth(nickname, nicknameStyle); val suffixWidth = if (!suffix.isNullOrEmpty()) measurer.measureWidth("($suffix)", suffixStyle) else 0; val hasDetails = nickname.isNotEmpty() || !suffix.isNullOrEmpty(); val detailsWidth = if (nicknameWidth > 0 && suffixWidth > 0) nicknameWidth + gapPx + suffixWidth else nicknameWidth + suffixWidth; val maxDetailsPx = with(density) { SecondaryTextColor.roundToPx() }; val stacked = density.fontScale >= 1.3f || (if (hasDetails) minOf(detailsWidth, maxDetailsPx) + (gapPx * 2 + (idWidth + dotWidth)) else idWidth) > constraints.maxWidth; val fitsOnOneLine = nicknameWidth == 0 || suffixWidth == 0 || (if (nicknameWidth > 0 && suffixWidth > 0) nicknameWidth + gapPx else nicknameWidth) + suffixWidth <= (if (!stacked) constraints.maxWidth - idWidth - dotWidth - gapPx * 2 else constraints.maxWidth); val idText = @Composable { Text(text = safeId, style = idStyle) }; val limits = layoutLimits(); val nicknameText = @Composable { Text(text = nickname, style = nicknameStyle, maxLines = limits.maxLines, overflow = limits.overflow) }; val suffixText = @Composable { if (suffix != null) Text(text = "($suffix)", style = suffixStyle, maxLines = limits.maxLines, overflow = limits.overflow) }; val details: @Composable (Modifier) -> Unit = { detailsModifier -> if (fitsOnOneLine) Row(modifier = detailsModifier, horizontalArrangement = Arrangement.spacedBy(TextGap), verticalAlignment = Alignment.CenterVertically) { nicknameText(); suffixText() } else Column(modifier = detailsModifier) { nicknameText(); suffixText() } }; if (stacked) { Column(verticalArrangement = Arrangement.spacedBy(4.dp)) { val scrollState = rememberScrollState(); val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl; Row(modifier = Modifier.graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen).drawWithContent { drawContent(); if (scrollState.canScrollForward) { val fade = SeparatorSpacing.toPx(); val fadeStart = if (isRtl) 0f else size.width - fade; drawRect(brush = Brush.horizontalGradient(if (isRtl) listOf(Color.Transparent, Color.Black) else listOf(Color.Black, Color.Transparent), startX = fadeStart, endX = fadeStart + fade), topLeft = Offset(fadeStart, 0f), size = Size(fade, size.height), blendMode = BlendMode.DstIn) } }.horizontalScroll(scrollState)) { idText() }; if (hasDetails) details(Modifier) } } else { Row(horizontalArrangement = Arrangement.spacedBy(TextGap), verticalAlignment = Alignment.CenterVertically) { idText(); if (hasDetails) { Text(text = "\u00b7", color = MaterialTheme.colorScheme.onSurfaceVariant, style = dotStyle); details(Modifier.weight(1f)) } } } } }
