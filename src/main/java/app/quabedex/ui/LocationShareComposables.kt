/*
 * Builds the status area of a send screen from a reply state, a sending flag and a location
 * status. AddressStatusRow stacks SendStatusLabel over a fixed-height box that holds either the
 * address through StatusText or LocationStatusContent. SendStatusLabel turns the reply state and
 * sending flag into one text and colour, and LocationPermissionPrompt is a separate row whose
 * button is handed the caller's callback. The shared Dp and colour values keep these heights and
 * tints in step: the 32dp label plus the 24dp box gives the same 56dp used when a security failure
 * fills the block alone.
 */
package app.quabedex.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.exit.ElevatedButton
import app.exit.IdleColor
import app.exit.LocationStatus
import strings.formatDateSeconds
import strings.localizedFormat
import strings.localizedString

val spacingSmall: Dp = 8.dp
val borderWidth: Dp = 1.dp
val spacingLarge: Dp = 24.dp
val spacingXLarge: Dp = 32.dp
val iconSize: Dp = 18.dp
val spacingTiny: Dp = 4.dp
/**
 * White at 70% alpha, used for secondary text such as the address, "Locating…" and the "Ready"
 * fallback.
 */
val disabledColor: Color = Color.White.copy(alpha = 0.7f)

/**
 * Send status line above either the address text or the location status.
 * A security failure that is not being resent takes the whole block on its own.
 */
@Composable
fun AddressStatusRow(
    addressText: String,
    showAddress: Boolean,
    locationStatus: LocationStatus,
    status: ReplyState,
    sending: Boolean,
    modifier: Modifier,
) {
    // Taken only when nothing is sending and no address is shown; while sending, the normal layout
    // is kept so "Sending…" shows above the location line.
    if (status is SecurityFailed && !sending && !showAddress) {
        // The height is spacingXLarge + spacingLarge = 56dp, the same as the label-plus-box column
        // below, so the block keeps its size when it switches layout; the extra room lets the
        // two-line security text fit.
        SendStatusLabel(status = status, sending = false, modifier = modifier.height(spacingXLarge + spacingLarge))
        return
    }
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SendStatusLabel(status = status, sending = sending, modifier = Modifier.height(spacingXLarge))
        // Fixed 24dp height keeps the row stable even when LocationStatusContent draws nothing.
        Box(
            modifier = Modifier.fillMaxWidth().height(spacingLarge),
            contentAlignment = Alignment.Center,
        ) {
            // A shown address wins over any location status.
            if (showAddress) {
                StatusText(addressText = addressText, color = disabledColor)
            } else {
                LocationStatusContent(status = locationStatus)
            }
        }
    }
}

/**
 * Row asking the user to allow location access; the allow button calls
 * [onAllow] and is only enabled when [enabled] is true.
 */
@Composable
fun LocationPermissionPrompt(enabled: Boolean, onAllow: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().testTag("alert.locationPrompt"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(N4.d_2.v(), contentDescription = null, tint = IdleColor)
        Spacer(Modifier.width(spacingSmall))
        Text(
            text = localizedString("Allow location access to attach your location"),
            modifier = Modifier.weight(1f),
            color = disabledColor,
            fontSize = 14.sp,
        )
        Spacer(Modifier.width(spacingSmall))
        // The disabled border uses the same 0.4 alpha as disabledContentColor, so the outline and
        // the label dim together.
        val border = BorderStroke(
            borderWidth,
            if (enabled) {
                Color.White
            } else {
                Color.White.copy(alpha = 0.4f)
            },
        )
        ElevatedButton(
            onClick = onAllow,
            modifier = Modifier.testTag("alert.locationAllow"),
            enabled = enabled,
            colors = ButtonDefaults.outlinedButtonColors(
                contentColor = Color.White,
                disabledContentColor = Color.White.copy(alpha = 0.4f),
            ),
            border = border,
            content = { Text(localizedString("Allow")) },
        )
    }
}

@Composable
fun LocationStatusContent(status: LocationStatus) {
    when (status) {
        // Draws nothing; the caller's fixed-height box still holds the space.
        LocationStatus.OFF -> {
        }
        LocationStatus.ATTACHED -> {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(N4.l_2.w(), contentDescription = null, modifier = Modifier.size(iconSize), tint = Green)
                Spacer(Modifier.width(spacingTiny))
                StatusText(addressText = localizedString("Your location will be attached"), color = Green)
            }
        }
        LocationStatus.LOCATING -> {
            StatusText(addressText = localizedString("Locating…"), color = disabledColor)
        }
        LocationStatus.PERMISSION_NEEDED -> {
            // No visible text is drawn in this state, so the prompt sentence is given only as the
            // icon's content description.
            Icon(
                N4.d_2.v(),
                contentDescription = localizedString("Allow location access to attach your location"),
                modifier = Modifier.size(iconSize),
                tint = IdleColor,
            )
        }
    }
}

/**
 * Status line shown on the Send screen. Security failures may wrap to two
 * lines; every other state is a single line cut off with an ellipsis.
 */
@Composable
fun SendStatusLabel(status: ReplyState, sending: Boolean, modifier: Modifier) {
    // Order matters: sending is checked first, so any state reads "Sending…" while a send runs,
    // and the withoutLocation case must come before the general ReplyPosted case. For example, a
    // ReplyPosted with withoutLocation true gives "Sent without location · " plus its formatted
    // time in IdleColor. Any state not matched here falls through to "Ready".
    val pair: Pair<String, Color> = if (sending) {
        localizedString("Sending…") to Color.White
    } else if (status is ReplyPosted && status.withoutLocation) {
        "${localizedString("Sent without location")} · ${formatDateSeconds(status.timestampSec)}" to IdleColor
    } else if (status is ReplyPosted) {
        localizedFormat("Sent %s", formatDateSeconds(status.timestampSec)) to Color.White
    } else if (status is ReplyIdle) {
        localizedString("Not sent. Hold to try again.") to IdleColor
    } else if (status is SecurityFailed) {
        // messageKey goes through localizedString as a lookup key, unlike CancelFailed below,
        // whose message is shown unchanged.
        localizedString(status.messageKey) to IdleColor
    } else if (status is Cancelled) {
        localizedFormat("Cancelled %s", formatDateSeconds(status.timestampSec)) to Color.White
    } else if (status is CancelFailed) {
        status.message to IdleColor
    } else {
        localizedString("Ready") to disabledColor
    }
    val text: String = pair.first
    val color: Color = pair.second
    // Only SecurityFailed may wrap to two lines; every other text is cut to one line with an
    // ellipsis.
    Text(
        text = text,
        modifier = modifier.fillMaxWidth().wrapContentHeight(),
        color = color,
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = if (status is SecurityFailed) 2 else 1,
    )
}

/**
 * Single 15sp line, cut with an ellipsis, used for both the address and the location status texts.
 */
@Composable
fun StatusText(addressText: String, color: Color) {
    Text(
        text = addressText,
        modifier = Modifier.wrapContentHeight(),
        color = color,
        fontSize = 15.sp,
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}
