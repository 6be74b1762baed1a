/*
 * Compose UI for the delegation resign panel. ResignScreen collects the current view from
 * DelegationResign.controller and renders nothing while that view is empty. Otherwise it passes
 * remembered approve-all and retry callbacks to ResignContent, which places ScreenSectionContent
 * inside a full-width card with rounded corners. ResignSectionHeader is a reusable row that pairs
 * a tinted status icon with a label.
 */
package app.quabedex.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import app.quabedex.security.DelegationResign
import app.quabedex.security.ResignView

object ResignDialogs {
    val SpacingLarge = 20.dp
    val SpacingXLarge = 48.dp
    val SpacingMedium = 16.dp

    @Composable
    fun ResignContent(
        view: ResignView,
        onApproveAll: () -> Unit,
        onRetry: () -> Unit,
    ) {
        // Padding is applied as part of the card's modifier, so it spaces the card from its
        // surroundings rather than insetting its content; the test tag lets UI tests locate the
        // card.
        Card(
            modifier = Modifier
                .fillMaxWidth(1f)
                .padding(horizontal = 16.dp, vertical = 6.dp)
                .testTag("settings.apiKeys"),
            shape = RoundedCornerShape(12.dp),
        ) {
            ScreenSectionContent(view = view, onApproveAll = onApproveAll, onRetry = onRetry)
        }
    }

    /**
     * Renders the resign panel for the current view of
     * [DelegationResign.controller]; shows nothing while that view is empty.
     */
    @Composable
    fun ResignScreen() {
        val view by DelegationResign.controller.view.collectAsState()
        if (view.isEmpty()) return
        // remember keeps the same lambda instances across recompositions, so ResignContent is not
        // handed new callbacks whenever the view changes; each lambda reaches the controller only
        // when clicked.
        val onApproveAll = remember { { DelegationResign.controller.approveAll() } }
        val onRetry = remember { { DelegationResign.controller.retry() } }
        ResignContent(view = view, onApproveAll = onApproveAll, onRetry = onRetry)
    }

    /** A row with a small status icon tinted [color], followed by [label]. */
    @Composable
    fun ResignSectionHeader(label: String, color: Color, icon: ImageVector) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(ResignDialogs.SpacingLarge),
                tint = color,
            )
            Text(text = label, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
