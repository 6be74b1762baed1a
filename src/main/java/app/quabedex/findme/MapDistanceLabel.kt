/*
 * Renders a one-line distance readout and ties a MapDistanceVM to the screen lifecycle.
 * rememberMapDistance keeps one model per composition. It switches the model on only while the
 * lifecycle is resumed, the caller enables it and LocalMapDistanceCovered is false, and switches
 * it off on pause or disposal. MapDistanceLabel reads the model's fix flow, rechecks access on
 * every clock tick and asks the model for the distance. It shows a placeholder whenever that
 * distance is null.
 */
package app.quabedex.findme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.error.StringResources.formatStringResource as localizedFormat
import app.exit.rememberNowMillis as clockTicks
import app.quabedex.locale.localizedString

/** Test tag of the map distance row. */
const val TAG_MAP_DISTANCE = "map.distance"

/** When true, the map distance readout is covered and location updates stay off. */
val LocalMapDistanceCovered = staticCompositionLocalOf { false }

/**
 * Shows the straight-line distance from the latest fresh fix to the target,
 * or a placeholder when no usable fix is available.
 */
@Composable
fun MapDistanceLabel(model: MapDistanceVM, targetLat: Double, targetLng: Double, modifier: Modifier = Modifier) {
    // Each new tick value re-keys the effect and the remembered distance below, so a fix that ages
    // past the model's limit drops out even when no new sample arrives.
    val now = clockTicks(1000L)
    val sample by model.fix.collectAsState()
    // Runs once per tick and clears the fix if access was withdrawn while the source stayed
    // active.
    LaunchedEffect(now) { model.checkAccess() }
    val distance =
        remember(now, sample, targetLat, targetLng) {
            model.distanceTo(targetLat, targetLng)
        }
    // Numbers are formatted with the first configured locale.
    val locale = LocalConfiguration.current.locales[0]
    // A null distance yields the placeholder; that happens when the model is inactive, has no
    // access or no fix, or its fix is older than the limit.
    val text =
        distance?.let { localizedFormat("Straight-line distance: %s", arrayOf(MapDistanceFormat.format(it, locale))) }
            ?: localizedString("Distance unavailable")
    Row(
        modifier = modifier.testTag(TAG_MAP_DISTANCE),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription keeps the icon out of accessibility, so the text alone carries
        // the meaning.
        Icon(
            imageVector = Icons.Rounded.Place,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Text(text = text, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
fun rememberMapDistance(enabled: Boolean = true): MapDistanceVM {
    val context = LocalContext.current
    // The model is created once per composition; the source factory captures this context and runs
    // only when the model is activated.
    val model = remember { MapDistanceVM(makeSource = { FusedMapLocationSource(context) }) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val visibleEnabled = enabled && !LocalMapDistanceCovered.current
    // Lets the registered observer read the latest value without re-registering.
    val visibleEnabledState = rememberUpdatedState(visibleEnabled)
    // The observer is registered again if the lifecycle owner changes, and disposal always
    // deactivates, so the source stops when the label leaves composition.
    DisposableEffect(lifecycleOwner, model) {
        val observer =
            LifecycleEventObserver { _, event ->
                when (event) {
                    Lifecycle.Event.ON_RESUME -> {
                        // On resume the latest enabled flag is read through the updated state, so
                        // covering or disabling the readout while paused keeps the source off.
                        model.setActive(visibleEnabledState.value)
                        // This runs even when setActive changed nothing, so a permission granted
                        // or revoked while paused is picked up; it returns early if updates are
                        // already running.
                        model.refreshAuthorization()
                    }
                    Lifecycle.Event.ON_PAUSE -> model.setActive(false)
                    else -> Unit
                }
            }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            model.setActive(false)
        }
    }
    // Sync on first composition and whenever visibleEnabled changes.
    LaunchedEffect(visibleEnabled) {
        // Checking the resumed state stops this effect from starting the source while paused,
        // since it can run before ON_RESUME or after ON_PAUSE.
        val visible = lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        model.setActive(visibleEnabled && visible)
    }
    return model
}
