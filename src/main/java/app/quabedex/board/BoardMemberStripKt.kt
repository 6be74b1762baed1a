/*
 * Draws a horizontally scrolling strip of pill-shaped member chips, each pairing a small status
 * dot, coloured by the member's online flag, with the member's display name.
 */
package app.quabedex.board

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.ButtonColorDefaults

/**
 * Stateless: it renders exactly the list passed in, so an empty list still leaves a padded,
 * surface-coloured row of full width.
 */
@Composable
fun BoardMemberStrip(members: List<BoardMember>) {
    // Background comes before padding in the chain, so the surface colour also fills the 16 by 8
    // dp inset around the chips.
    LazyRow(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each item is keyed by safeId, so a chip stays matched to its member across reorders; two
        // members sharing a safeId would break LazyRow's unique-key rule. The 999 dp corner radius
        // rounds the chip into a full pill at any height.
        items(members, key = { it.safeId }) { member ->
            Row(
                modifier =
                    Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.65f))
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // 在线状态圆点
                Box(
                    modifier =
                        Modifier
                            .size(8.dp)
                            .clip(CircleShape)
                            .background(
                                if (member.online) ButtonColorDefaults.onlineColor else MaterialTheme.colorScheme.outline,
                            ),
                )
                // No maxLines or overflow is set, so the chip widens to fit the whole name.
                Text(text = member.displayName, fontSize = 12.sp)
            }
        }
    }
}
