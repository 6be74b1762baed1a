/*
 * Draws the top account header: a brand label, the signed-in user's id and nickname, a scan bar
 * while pages are being fetched, a DEV badge when the dev server is in use, and a connection dot.
 * applyDensityCap wraps showAccountHeader in a capped font scale. showAccountHeader collects the
 * auth, websocket and page-polling flows as Compose state, so a change in any of them recomposes
 * the header. It then hands the socket state and two polling flags to showConnectionDot, which
 * picks the dot color.
 */
package app.quabedex.ui

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quabedex.services.API
import app.quabedex.services.AuthMgr
import app.quabedex.services.PagePollingMgr
import app.quabedex.services.WsClient
import app.quabedex.services.WsState
import theme.brandColor

/**
 * Shared orange used for both the DEV badge and the reconnecting dot.
 */
val warningColor = Color(0xFFFF9800)

// Caps the font scale so the header keeps its layout with large system fonts.
@Composable fun applyDensityCap() {
    val density = LocalDensity.current
    val maxFontScale = 1.3f
    // Only the font scale is clamped and the pixel density is kept. A system font scale of 1.5
    // becomes 1.3, while 1.0 passes through unchanged.
    val capped = if (density.fontScale > maxFontScale) Density(density.density, maxFontScale) else density
    // The capped density applies only to the header composed inside this block.
    CompositionLocalProvider(LocalDensity provides capped) { showAccountHeader() }
}

// ─── Loading Scan HUD ────────────────────────────────────────────────────────

@Composable fun showLoadingScan() {
    // When fetching is false nothing is emitted, so the infinite transition leaves composition and
    // stops animating.
    val fetching = PagePollingMgr.isFetching.collectAsState().value
    if (fetching) {
        val transition = rememberInfiniteTransition(label = "loading")
        // Moves from 0 to 24 over 1000 ms, then jumps back to 0 and repeats.
        val scan by transition.animateFloat(
            initialValue = 0f,
            targetValue = 24f,
            animationSpec = infiniteRepeatable(tween(1000), RepeatMode.Restart),
            label = "scan"
        )
        Box(
            modifier = Modifier
                .width(36.dp)
                .height(3.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(brandColor.copy(alpha = 0.2f)),
            contentAlignment = Alignment.CenterStart
        ) {
            // The 12dp highlight plus the 24dp maximum offset ends exactly at the 36dp track
            // width, so at scan 24 it covers 24 to 36dp.
            Box(
                modifier = Modifier
                    .offset(x = scan.dp, y = 0.dp)
                    .width(12.dp)
                    .height(3.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(
                        Brush.horizontalGradient(
                            listOf(brandColor.copy(alpha = 0.2f), brandColor, brandColor.copy(alpha = 0.2f))
                        )
                    )
            )
        }
    }
}

// ─── Account Header ──────────────────────────────────────────────────────────

@Composable fun showAccountHeader() {
    val currUser = AuthMgr.currUser.collectAsState().value
    val wsState = WsClient.state.collectAsState().value
    val reconnecting = PagePollingMgr.isPolling.collectAsState().value
    val serverUnreachable = PagePollingMgr.isOffline.collectAsState().value
    // Read as a plain value rather than collected from a flow like the values above.
    val env = API.isUsingDevServer

    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = "Yino",
            modifier = Modifier.testTag("user.header.brand"),
            color = brandColor,
            fontSize = 21.sp,
            fontWeight = FontWeight.Bold,
            softWrap = false,
            maxLines = 1
        )
        Spacer(modifier = Modifier.width(7.dp))
        // With no signed-in user, this text and the nickname render as empty strings.
        Text(
            text = currUser?.id ?: "",
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 21.sp,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(modifier = Modifier.width(7.dp))
        Text(
            text = currUser?.nickname ?: "",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 16.sp,
            maxLines = 1
        )
        // Takes all leftover width, which pushes the scan bar, badge and dot to the row's right
        // end.
        Spacer(modifier = Modifier.weight(1f))
        showLoadingScan()
        if (env) {
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = "DEV",
                modifier = Modifier
                    .background(warningColor, RoundedCornerShape(4.dp))
                    .padding(horizontal = 5.dp, vertical = 1.dp),
                color = Color.White,
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Spacer(modifier = Modifier.width(6.dp))
        showConnectionDot(wsState, reconnecting, serverUnreachable)
    }
}

@Composable fun showConnectionDot(wsState: WsState, reconnecting: Boolean, serverUnreachable: Boolean) {
    // Order decides ties: a connected socket wins over both flags, and being unreachable outranks
    // reconnecting. So unreachable plus polling gives gray, not orange.
    val color = when {
        wsState == WsState.CONNECTED -> brandColor
        serverUnreachable            -> Color.Gray               // gray
        reconnecting                 -> warningColor            // orange
        else                         -> Color.Gray               // gray
    }
    Box(modifier = Modifier
        .size(6.dp)
        .background(color, CircleShape))
}
