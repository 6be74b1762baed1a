package app.quabedex.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import app.exit.ClockTicker

/** The wall clock in milliseconds, ticking every [periodMillis] while composed. */
@Composable
fun rememberNowMillis(periodMillis: Long): Long {
    val now = remember { mutableLongStateOf(System.currentTimeMillis()) }
    LaunchedEffect(periodMillis) { ClockTicker(periodMillis, now) }
    return now.longValue
}
