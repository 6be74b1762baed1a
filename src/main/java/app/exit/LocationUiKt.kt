/*
 * Compose pieces that show where and when something happened: a tappable location card, a banner
 * for a reason text, a timestamp caption, and a ticking clock value that drives their
 * relative-time text. Callers read rememberNowMillis and pass its value as timeMs. Each tick then
 * recomposes the labels, so their relative strings stay current without the labels reading the
 * clock themselves.
 */
package app.exit

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccessTime
import app.error.StringResources.formatDateSeconds
import app.error.StringResources.relativeTimeString as formatRelativeTime
import app.error.StringResources.stringResource as localize
import app.error.StringResources.localizeFormatComposable as localizeFormat
import app.theme.BannerShape
import app.quabedex.findme.MapDistanceLabel
import app.quabedex.findme.rememberMapDistance
import app.quabedex.models.PageLoc

/**
 * Fill color of ReasonBanner.
 */
val SurfaceColor = Color(0xFFD32F2F)

/**
 * Used only at 12% alpha as the background of the location card.
 */
val BorderColor = Color(0xFF1976D2)

val ZERO = 0

/**
 * Each recomposition rebuilds the accuracy and age strings from loc and timeMs, so a new timeMs
 * changes only the relative line.
 */
@Composable
fun LocationLabel(
    loc: PageLoc,
    timeMs: Long,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val justNow = localize("Just now")
    val accuracy = localizeFormat("Accuracy %d m", loc.acc)
    val relative = formatRelativeTime(
        loc.ts,
        timeMs,
        justNow
    )
    // Remembered across recompositions and handed the card's coordinates to produce the distance
    // line.
    val distanceVm = rememberMapDistance()

    Surface(
        onClick = {
            try {
                // The URI uses the raw coordinates, e.g. geo:52.5,13.4; startActivity throws when
                // no activity resolves it, and the catch absorbs that.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:${loc.lat},${loc.lng}")))
            } catch (e: ActivityNotFoundException) {
                // No app handles geo URIs; the tap does nothing.
            }
        },
        modifier = modifier,
        shape = BannerShape,
        color = BorderColor.copy(alpha = 0.12f)
    ) {
        Column {
            Text(text = accuracy)
            Text(text = relative)
            MapDistanceLabel(distanceVm, loc.lat, loc.lng)
        }
    }
}

@Composable
fun ReasonBanner(
    reason: String,
    modifier: Modifier = Modifier,
    visible: Boolean = false
) {
    Surface(
        modifier = modifier,
        shape = BannerShape,
        color = SurfaceColor
    ) {
        // The surface is still drawn when hidden, so its shape and color keep their place in the
        // layout and only the text is left out; visible defaults to false, so callers must opt in.
        if (visible) {
            Text(text = reason)
        }
    }
}

@Composable
fun TimestampCaption(
    timestamp: Long,
    timeMs: Long,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = 12.sp,
    color: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    showIcon: Boolean = true
) {
    // A zero or negative timestamp counts as absent, so nothing is emitted, not even the icon.
    if (timestamp <= 0L) return
    val justNow = localize("Just now")
    // The absolute date depends only on timestamp, so it is cached across clock ticks, while the
    // relative part is rebuilt whenever timeMs changes.
    val formatted = remember(timestamp) { formatDateSeconds(timestamp) }
    val relative = formatRelativeTime(timestamp, timeMs, justNow)
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (showIcon) {
            Icon(Icons.Outlined.AccessTime, contentDescription = null, modifier = Modifier.size(12.dp), tint = color)
        }
        // Both parts share one line joined by a middle dot, and the line is cut with an ellipsis
        // when too wide.
        Text(
            formatted + " \u00b7 " + relative,
            color = color,
            fontSize = fontSize,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Returns the current time in milliseconds, refreshed every periodMillis; a period of 1000, for
 * example, recomposes readers once per second.
 */
@Composable
fun rememberNowMillis(periodMillis: Long): Long {
    // Seeded with the real time so the first frame has a value before the ticker's first write.
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Keyed on the period: changing it cancels the old ticker loop and starts a new one, and
    // leaving composition cancels it too.
    LaunchedEffect(periodMillis) {
        ClockTicker(
            periodMillis = periodMillis,
            clock = now
        )
    }
    // Reading longValue here subscribes the caller to every later update.
    return now.longValue
}
