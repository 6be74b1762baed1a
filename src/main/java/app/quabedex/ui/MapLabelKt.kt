/*
 * Compose building blocks for page cards: a tappable location chip that opens the coordinates in a
 * map app, a colored reason badge, and an absolute-plus-relative timestamp row. The location chip
 * and the timestamp row take nowMs from the caller, so relative times change only when the caller
 * recomposes them with a newer value. rememberElapsed gives a wall-clock reading that refreshes
 * whenever its key changes.
 */
package app.quabedex.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quabedex.findme.MapDistanceLabel
import app.quabedex.findme.rememberMapDistance
import app.quabedex.models.PageLoc
import app.quabedex.theme.PagePinShape
import app.quabedex.util.formatTimestamp
import app.quabedex.util.localized
import app.quabedex.util.localizedFormat
import app.quabedex.util.relativeTime

/**
 * Used as the solid background of the reason badge.
 */
val errorColor = Color(0xFFD32F2F)
/**
 * Applied at 12% alpha as the location chip background.
 */
val mutedColor = Color(0xFF1976D2)

/** Location label shown inline on map cards. */
@Composable
fun showLocationLabel(
    loc: PageLoc,
    nowMs: Long,
    modifier: Modifier = Modifier
) {
    val ctx = LocalContext.current
    val label = localized("Just now")
    // The accuracy value is passed as an integer into the %d placeholder.
    val accuracy = localizedFormat("Accuracy %d m", loc.acc)
    val timestamp = relativeTime(loc.ts, nowMs, label)
    val dist = rememberMapDistance()
    Surface(
        onClick = {
            val uri = Uri.parse("geo:${loc.lat},${loc.lng}?q=${loc.lat},${loc.lng}")
            try {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the composition's
                // context is not an Activity.
                ctx.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (_: ActivityNotFoundException) {
                // No installed app handles geo links; the tap does nothing.
            }
        },
        modifier = modifier,
        shape = PagePinShape,
        color = mutedColor.copy(alpha = 0.12f)
    ) {
        MapDistanceLabel(dist, loc, accuracy, timestamp)
    }
}

/** Reason label on a colored surface. */
@Composable
fun showNote(
    reason: String,
    modifier: Modifier = Modifier,
    compact: Boolean = false
) {
    Surface(
        modifier = modifier,
        shape = PagePinShape,
        color = errorColor
    ) {
        Text(
            text = reason,
            color = Color.White,
            style = if (compact) MaterialTheme.typography.labelSmall else MaterialTheme.typography.labelMedium,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
        )
    }
}

/** Timestamp shown inline. */
@Composable
fun showTimestamp(
    ms: Long,
    nowMs: Long,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 12.sp,
    color: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    showIcon: Boolean = true
) {
    // A zero or negative timestamp renders nothing at all.
    if (ms <= 0) return
    val label = localized("Just now")
    // Formatting is cached per ms value, while the relative text is recomputed on every
    // recomposition using nowMs.
    val rendered = remember(ms) { formatTimestamp(ms) }
    val rel = relativeTime(ms, nowMs, label)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showIcon) {
            Icon(Icons.Outlined.AccessTime, null,
                modifier = Modifier.size(12.dp), tint = color)
        }
        // Combines the absolute and relative times on one line, and truncates with an ellipsis
        // when space runs out.
        Text(
            "$rendered · $rel",
            color = color,
            fontSize = fontSize,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Returns the wall-clock time recorded when targetMs last changed. The initial value comes from
 * remember, and the LaunchedEffect refreshes it after composition, which triggers one more
 * recomposition.
 */
@Composable
fun rememberElapsed(targetMs: Long): Long {
    var current by remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(targetMs) { current = System.currentTimeMillis() }
    return current
}
