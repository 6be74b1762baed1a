package app.exit

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.error.StringResources

/** How long ago [unixSeconds] was, as of [nowMillis]; [compact] uses the smaller label style. */
@Composable
fun RelativeTimeLabel(unixSeconds: Long, nowMillis: Long, compact: Boolean) {
    Text(
        StringResources.relativeTimeString(unixSeconds, nowMillis, StringResources.stringResource("Just now")),
        style = if (compact) MaterialTheme.typography.labelSmall else MaterialTheme.typography.bodySmall,
    )
}
