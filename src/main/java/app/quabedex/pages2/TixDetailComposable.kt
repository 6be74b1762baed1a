/*
 * Draws one part of a ticket detail screen, chosen by the integer kind given at construction: a
 * header, subtitle or reply-count line for list items, or a description or summary card body.
 * Calling the instance as a function from composable code renders that part from the stored
 * TixDetail; the scope argument is never read. Fixed labels pass through StringResolver before
 * display, while ticket text such as title and content is shown as stored.
 */
package app.quabedex.pages2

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
import app.quabedex.models.TixDetail
import app.api.errors.StringResolver
import app.quabedex.ui2.TicketHeader
import app.quabedex.ui2.TicketStatusChip
import app.quabedex.ui2.TicketSubtitle

// Kinds 0 to 2 are list items, kinds 3 and 4 are card contents.
class TixDetailComposable(
    private val detail: TixDetail,
    private val kind: Int,
) {

    @Composable
    operator fun invoke(scope: Any) {
        val detail = detail

        // Any kind outside 0 to 3 falls into the else branch, so 4 and also negative or larger
        // values all draw the summary card.
        when (kind) {
            0 -> {
                TicketHeader(detail)
            }
            1 -> {
                TicketSubtitle(detail)
            }
            2 -> {
                // The comment count is put into the resolved pattern by String.format under the
                // default locale, so a ticket with no comments shows 0 and one with three comments
                // shows 3 in place of %d.
                Text(
                    text = String.format(
                        StringResolver.resolve("Replies (%d)"),
                        detail.comments.size
                    ),
                    modifier = Modifier.padding(top = 8.dp),
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            3 -> {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                ) {
                    val descriptionLabel = StringResolver.resolve("Description")
                    val bodySize = MaterialTheme.typography.labelMedium
                    // The label uses labelMedium and the onSurfaceVariant colour so it reads as a
                    // caption above the body text.
                    Text(
                        text = descriptionLabel,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = bodySize,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // The ticket content is shown as is, without passing through StringResolver.
                    Text(
                        text = detail.content,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
            else -> {
                // The three rows below (title, category, time) are stacked 12dp apart inside 16dp
                // padding.
                Column(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // weight(1f) gives the title all the width left after the chip is
                        // measured, so a long title wraps instead of pushing the status chip off
                        // the row.
                        Text(
                            text = detail.title,
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.titleLarge,
                        )
                        TicketStatusChip(detail.status)
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A null contentDescription marks the icon as decorative, so screen
                        // readers rely on the category text beside it.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.Label,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = MaterialTheme.colorScheme.outline,
                        )
                        // Matching is exact and case-sensitive: "bug" gets the resolved label,
                        // while "Bug" or "BUG" falls through to the else branch.
                        val categoryLabel = when (detail.category) {
                            "question" -> StringResolver.resolve("Question")
                            "feature" -> StringResolver.resolve("Feature")
                            "bug" -> StringResolver.resolve("Bug")
                            "other" -> StringResolver.resolve("Other")
                            // Unknown categories are shown with their first letter capitalized.
                            else -> detail.category.replaceFirstChar { it.uppercase() }
                        }
                        Text(
                            text = categoryLabel,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            imageVector = S2.c_2.y(),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = MaterialTheme.colorScheme.outline,
                        )
                        // The time comes from detail.tsA via StringResolver.formatTime and uses
                        // the outline colour to match the icon tint.
                        Text(
                            text = StringResolver.formatTime(detail.tsA),
                            color = MaterialTheme.colorScheme.outline,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
        }
    }
}
