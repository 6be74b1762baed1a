/*
 * Shows one location result for a peer: a map with a marker, a distance label and a transport
 * label when a location is present, or a failure message when it is not. The distance is computed
 * before the branch, so it exists in both cases. The "View live" button is placed after either
 * branch, so it always appears at the bottom.
 */
package app.quabedex.findme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.filled.LocationOff
import app.error.StringResources.stringResource as localized
import app.error.StringResources.formatStringResource as localizedFormat

import app.quabedex.ui.LocationPathLabel as PeerTransportLabel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PingSnapshotScreen(
	nickname: String,
	location: LiveLocation?,
	onViewLive: () -> Unit,
	onClose: () -> Unit,
	failureReason: String? = null,
) {
	// Called outside the if, so this remembered call keeps its place whether location is null or
	// not; only the presence flag is passed in.
	val distance = rememberMapDistance(location != null)

	Scaffold(
		topBar = {
			TopAppBar(
				title = { Text(nickname) },
				navigationIcon = {
					IconButton(onClick = onClose) {
						Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
					}
				},
			)
		},
	) { padding ->
		Box(Modifier.fillMaxSize().padding(padding)) {
			if (location != null) {
				// The initializer runs only when the state is first created, so the camera opens
				// on the location at zoom 14 with no tilt or bearing, and a later location does
				// not move it.
				val cameraPositionState = rememberCameraPositionState {
					position = CameraPosition(LatLng(location.lat, location.lng), 14f, 0f, 0f)
				}
				GoogleMap(
					modifier = Modifier.fillMaxSize(),
					cameraPositionState = cameraPositionState,
					uiSettings = MapUiSettings(zoomControlsEnabled = false),
				) {
					// The marker state follows the location, so a newer location moves the marker.
					Marker(
						state = rememberUpdatedMarkerState(position = LatLng(location.lat, location.lng)),
						snippet = if (location.stale) localized("Location may be stale") else null,
						title = nickname,
					)
				}

				// Staleness shows in two places: as the marker's snippet, and as this banner at
				// the top, which is visible without tapping the marker.
				if (location.stale) {
					Text(
						localized("Last known location"),
						Modifier.align(Alignment.TopCenter).padding(12.dp),
					)
				}

				// The 86dp bottom padding keeps this column clear of the "View live" button, which
				// sits 24dp from the bottom.
				Column(
					Modifier.align(Alignment.BottomCenter).padding(bottom = 86.dp),
					verticalArrangement = Arrangement.spacedBy(8.dp),
					horizontalAlignment = Alignment.CenterHorizontally,
				) {
					Surface(
						shape = CircleShape,
						color = MaterialTheme.colorScheme.surface.copy(alpha = 0.95f),
					) {
						MapDistanceLabel(distance, location.lat, location.lng, Modifier.padding(10.dp))
					}
					PeerTransportLabel(location.transport)
				}
			} else {
				Column(
					Modifier.align(Alignment.Center).padding(40.dp),
					verticalArrangement = Arrangement.spacedBy(16.dp),
					horizontalAlignment = Alignment.CenterHorizontally,
				) {
					Icon(
						Icons.Filled.LocationOff,
						contentDescription = null,
						modifier = Modifier.size(48.dp),
						tint = MaterialTheme.colorScheme.onSurfaceVariant,
					)
					Text(
						localizedFormat("Could not get %s's location", arrayOf(nickname)),
						color = MaterialTheme.colorScheme.onSurfaceVariant,
						textAlign = TextAlign.Center,
						style = MaterialTheme.typography.titleMedium,
					)
					// The reason line appears only when the location is missing and a reason was
					// passed; when a location exists, failureReason is ignored.
					if (failureReason != null) {
						Text(
							pingFailureLabel(failureReason, nickname),
							color = MaterialTheme.colorScheme.onSurfaceVariant,
							textAlign = TextAlign.Center,
							style = MaterialTheme.typography.bodyMedium,
						)
					}
				}
			}

			// Declared last in the Box, so it draws above the map and the other content.
			Button(
				onClick = onViewLive,
				modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 24.dp),
			) {
				Text(localized("View live"))
			}
		}
	}
}
