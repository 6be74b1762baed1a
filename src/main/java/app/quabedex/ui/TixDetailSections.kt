/*
 * One instance renders a single block of the ticket detail screen. Mode 0 shows the header card
 * and mode 1 the description card. Mode 2 shows a replies heading with the comment count, and mode
 * 3 shows an inline labelled description. Every other value shows a summary with the title and
 * status chip, a category row and a time row. All content comes from the one TixDetail, and the
 * scope argument is ignored.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Label
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.icons.TimeIcons
import app.quabedex.board.BoardUtils
import app.quabedex.models.TixDetail
import java.util.Locale

// Content blocks of the ticket detail screen; mode picks the block.
class TixDetailSections(
    private val detail: TixDetail,
    private val mode: Int,
) {
    /**
     * As an operator, invoke lets an instance be called like a composable function, with any value
     * passed as scope.
     */
    @Composable
    operator fun invoke(scope: Any) {
        when (this.mode) {
            0 -> {
                TixHeaderCard(this.detail)
            }
            1 -> {
                TixDescriptionCard(this.detail)
            }
            2 -> {
                // The localized template must keep a %d for the count: 3 comments yields "Replies
                // (3)". String.format uses the default locale and ignores extra arguments, so a
                // template without %d simply drops the count.
                Text(
                    text = String.format(BoardUtils.localizeComposable("Replies (%d)"), detail.comments.size),
                    modifier = Modifier.padding(top = 8.dp),
                    style = MaterialTheme.typography.titleMedium
                )
            }
            3 -> {
                // Unlike mode 1, this block lays out detail.content directly under a muted label
                // instead of delegating to a card composable.
                Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                    Text(
                        text = BoardUtils.localizeComposable("Description"),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium
                    )
                    Spacer(Modifier.height(8.dp))
                    Text(text = detail.content, style = MaterialTheme.typography.bodyMedium)
                }
            }
            else -> {
                // Any mode other than 0 to 3 lands here, negative values included.
                Column(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Top alignment keeps the status chip level with the first line when a long
                    // title wraps.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        val commentTitle = detail.title
                        // weight(1f) gives the title all the width the chip does not need, so the
                        // chip stays at the right edge.
                        Text(
                            text = commentTitle,
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.titleLarge
                        )
                        TixStatusChip(detail.status)
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A null contentDescription marks the icon as decorative, since the text
                        // beside it carries the meaning.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.Label,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = MaterialTheme.colorScheme.outline
                        )
                        val category = detail.category
                        // Only the four lowercase values get localized labels, and matching is
                        // case-sensitive. Anything else is shown as stored with its first
                        // character uppercased under Locale.ROOT: "billing" becomes "Billing", and
                        // "Bug" falls through unlocalized as "Bug".
                        val label = when (category) {
                            "bug" -> BoardUtils.localizeComposable("Bug")
                            "feature" -> BoardUtils.localizeComposable("Feature")
                            "question" -> BoardUtils.localizeComposable("Question")
                            "other" -> BoardUtils.localizeComposable("Other")
                            else -> detail.category.replaceFirstChar { it.uppercase(Locale.ROOT) }
                        }
                        Text(
                            text = label,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This icon uses the same 16dp size and outline tint as the category row's
                        // icon, so the two rows line up.
                        Icon(
                            imageVector = TimeIcons.clock(),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = MaterialTheme.colorScheme.outline
                        )
                        // The timestamp text uses the outline color in bodySmall, which makes it
                        // lighter than the category label above.
                        Text(
                            text = BoardUtils.formatDateMinutes(detail.tsA),
                            color = MaterialTheme.colorScheme.outline,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }
    }
}
