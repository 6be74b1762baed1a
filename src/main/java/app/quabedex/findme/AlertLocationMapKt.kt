/*
 * Renders a fixed, non-interactive map centred on one coordinate with a single marker, plus a
 * transparent shield composable that swallows pointer input. The camera state is built once from
 * the first coordinate, and an effect moves it whenever lat or lng changes, always at the same
 * zoom. Accessibility services skip both the map and the shield, while their test tags stay in the
 * semantics tree. The shield is a separate composable, so it blocks gestures only where a caller
 * layers it over the map.
 */
package app.quabedex.findme

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.invisibleToUser as hideFromAccessibility
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberMarkerState

/**
 * Used both for the first camera position and for every later re-centre, so the zoom never drifts
 * from 16. Larger values zoom closer in the Maps scale.
 */
private const val ALERT_MAP_ZOOM = 16f

internal const val TAG_ALERT_MAP_VIEW = "alert.mapView"

internal const val TAG_ALERT_MAP_SHIELD = "alert.mapShield"

// Every map control and gesture is switched off.
private val LockedUiSettings = MapUiSettings(
    compassEnabled = false,
    indoorLevelPickerEnabled = false,
    mapToolbarEnabled = false,
    myLocationButtonEnabled = false,
    rotationGesturesEnabled = false,
    scrollGesturesEnabled = false,
    scrollGesturesEnabledDuringRotateOrZoom = false,
    tiltGesturesEnabled = false,
    zoomControlsEnabled = false,
    zoomGesturesEnabled = false,
)

/**
 * Google Map showing a single alert marker.
 *
 * Pure latitude/longitude — no policy (public-place / identifying-place)
 * is applied.
 */
@Composable
fun AlertLocationMap(
    lat: Double,
    lng: Double,
    modifier: Modifier = Modifier,
) {
    val position = LatLng(lat, lng)
    // This initializer runs only on the first composition. Later coordinate changes reach the
    // camera only through the effect below.
    val cameraPositionState = rememberCameraPositionState {
        this.position = CameraPosition.fromLatLngZoom(position, ALERT_MAP_ZOOM)
    }
    // Keyed on lat and lng, so it restarts only when either value changes. For example, moving
    // from (1.0, 2.0) to (1.0, 2.5) re-centres on the new point at zoom 16.
    val markerState = rememberMarkerState(position = position)
    LaunchedEffect(lat, lng) {
        cameraPositionState.position =
            CameraPosition.fromLatLngZoom(LatLng(lat, lng), ALERT_MAP_ZOOM)
        markerState.position = LatLng(lat, lng)
    }

    GoogleMap(
        modifier = modifier
            .clearAndSetSemantics {
                testTag = TAG_ALERT_MAP_VIEW
                // Keep the tag in the tree but hide the map from
                // accessibility services.
                hideFromAccessibility()
            },
        mergeDescendants = true,
        cameraPositionState = cameraPositionState,
        properties = MapProperties(isMyLocationEnabled = false),
        uiSettings = LockedUiSettings,
        googleMapOptionsFactory = {
            GoogleMapOptions()
                .mapToolbarEnabled(true)
                .zoomControlsEnabled(false)
        },
        // No-op handlers keep the map inert.
        onMapClick = {},
        onMapLongClick = {},
        onMyLocationButtonClick = { true },
        onPOIClick = {},
    ) {
        Marker(
            state = markerState,
            // Block the SDK's default marker-tap behaviour.
            onClick = { true },
        )
    }
}

/**
 * Transparent, tagged overlay that consumes every pointer gesture so it
 * cannot reach the [GoogleMap] underneath.
 *
 * Every [awaitEachGesture] iteration reads the current pointer event,
 * consumes every change, and keeps looping while any pointer is pressed.
 */
@Composable
internal fun AlertMapShield(modifier: Modifier = Modifier) {
    // The tag goes on the caller's modifier first, so tests can find the shield even though it is
    // hidden from accessibility.
    val shieldModifier = modifier.testTag(TAG_ALERT_MAP_SHIELD)
    Spacer(
        modifier = shieldModifier
            .semantics { hideFromAccessibility() }
            .pointerInput(Unit) {
                awaitEachGesture {
                    // Each gesture reads at least one event and consumes all of its changes, so
                    // nothing underneath sees them. The loop exits once no pointer is pressed, and
                    // then awaitEachGesture waits for the next down.
                    do {
                        val event = awaitPointerEvent()
                        event.changes.forEach { it.consume() }
                    } while (event.changes.any { it.pressed })
                }
            },
    )
}
