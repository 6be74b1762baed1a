/*
 * Lays out a header, a weighted middle part and a footer within the box constraints. They go in
 * one row when the available width allows it, and otherwise in a header-and-footer row above a
 * full-width middle part.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class WeightedColumnLayout(
    val spacing: Dp,
    val headerContent: @Composable (Modifier) -> Unit,
    val weightedContent: @Composable (Modifier) -> Unit,
    val footerContent: @Composable () -> Unit,
) : @Composable BoxWithConstraintsScope.() -> Unit {
    @Composable
    override fun invoke(scope: BoxWithConstraintsScope) { with(scope) {
        // Everything goes on one row only when the width covers all items and gaps.
        val wideWidth = ButtonWidth * 1 + (3 * LabelSpacing + spacing) + SmallSpacing
        when {
            maxWidth >= wideWidth -> Row(
                horizontalArrangement = Arrangement.spacedBy(LabelSpacing),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                headerContent(Modifier)
                weightedContent(Modifier.weight(1f, true))
                footerContent()
            }
            else -> Column(Modifier.fillMaxWidth()) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(LabelSpacing),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // In the narrow case the header takes the weight instead, so the footer keeps
                    // its own width at the row's end, while the middle part moves below and is
                    // inset from the end by EndInset.
                    headerContent(Modifier.weight(1f, true))
                    footerContent()
                }
                weightedContent(Modifier.fillMaxWidth().padding(end = EndInset))
            }
        }
    }}
}
