/*
 * Shows watched targets on a Google map for one mode (peer, group or plaza), with a bottom strip
 * giving each target's nickname, status and optional distance, plus a retry button.
 * FindMeMapScreen gets a FindMeMapVM keyed by mode and collects its targets, loading and error
 * flows. It ties vm.start and vm.stop to the host lifecycle's resume and pause. Location
 * permission is requested on entry and also switches the map's my-location layer. Located targets
 * become markers, the first located target recenters the camera, and the strip's retry calls
 * vm.restartWatch.
 */
package app.quabedex.findme

import android.Manifest
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.error.UiError
import app.error.StringResources.stringResource as localized
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapProperties
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.rememberCameraPositionState
import com.google.maps.android.compose.rememberUpdatedMarkerState

/**
 * Bottom overlay listing targets horizontally; it reads state only and reports retries through
 * onRetry, leaving the restart logic to the caller.
 */
@Composable
fun FindMeMapMemberStrip(targets: List<WatchTarget>, error: UiError?, loading: Boolean, onRetry: () -> Unit, modifier: Modifier = Modifier, distance: MapDistanceVM? = null) {
    // Retry is offered for retryable errors or when some target has reached a terminal status.
    val canRetry = error?.isRetryable == true || targets.any { FindMeMapVM.isTerminalStatus(it.status) }
    // The strip disappears only when all three are absent; an error with an empty target list
    // still shows its text, and a retryable error alone still shows the button.
    if (targets.isEmpty() && !canRetry && error == null) return
    Surface(modifier = modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surface.copy(alpha = 0.95f)) {
        Column(modifier = Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            if (error != null) {
                Text(error.text, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                LazyRow(modifier = Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    val items = targets
                    // Items are keyed by target id, so ids must be unique within the list, since
                    // lazy lists reject repeated keys; the key also keeps each item's state with
                    // its target when the order changes.
                    items(items.size, key = { i -> items[i].id }) { i ->
                        val t = items[i]
                        Column(modifier = Modifier) {
                            Text(t.nickname, style = MaterialTheme.typography.labelMedium)
                            // A "watching" target shows Stale only when its location exists and is
                            // flagged stale; with no location it reads Live, because null?.stale
                            // == true is false. Any status not listed, including new server
                            // values, falls to Offline.
                            Text(
                                when (t.status) {
                                    "watching" -> if (t.location?.stale == true) localized("Stale") else localized("Live")
                                    "pending"  -> localized("Pending")
                                    "approved" -> localized("Approved")
                                    "rejected" -> localized("Rejected")
                                    "cancelled" -> localized("Cancelled")
                                    "expired"  -> localized("Expired")
                                    "unavailable" -> localized("Unavailable")
                                    else -> localized("Offline")
                                },
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelSmall
                            )
                            val distLoc = t.location
                            // The screen always passes a distance helper, so in practice this
                            // hinges on the target having a location.
                            if (distance != null && distLoc != null) {
                                MapDistanceLabel(distance, distLoc.lat, distLoc.lng)
                            }
                        }
                    }
                }
                // The button is disabled while loading is true, so it cannot fire again until the
                // current load settles.
                if (canRetry) {
                    IconButton(
                        onClick = onRetry,
                        modifier = Modifier.size(48.dp).testTag("findme.map.retry"),
                        enabled = !loading
                    ) {
                        Icon(Icons.Filled.Refresh, contentDescription = null)
                    }
                }
            }
        }
    }
}
@OptIn(ExperimentalMaterial3Api::class, ExperimentalPermissionsApi::class)
@Composable
fun FindMeMapScreen(mode: FindMeMapVM.Mode, title: String, onBack: (() -> Unit)? = null) {
    // Gives each owner, group or plaza its own ViewModel entry in the store, so returning to a
    // mode reuses that mode's instance instead of one built for another target.
    val modeKey = when (mode) {
        is FindMeMapVM.Mode.P2P    -> "findme_p2p_${mode.ownerId}"
        is FindMeMapVM.Mode.Group  -> "findme_group_${mode.groupId}"
        FindMeMapVM.Mode.Plaza  -> "findme_plaza"
    }
    // A new factory is built on every recomposition, but viewModel only calls it when no instance
    // exists yet for modeKey.
    val factory = FindMeMapVM.Factory(mode)
    val vm: FindMeMapVM = viewModel(key = modeKey, factory = factory)
    val targets by vm.targets.collectAsState()
    val loading by vm.loading.collectAsState()
    val error by vm.error.collectAsState()
    val locationPerm = rememberMultiplePermissionsState(
        listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    )
    // Keyed on Unit, so the request is made once each time the screen enters composition; a denial
    // is not asked again until it re-enters.
    LaunchedEffect(Unit) {
        if (!locationPerm.allPermissionsGranted) {
            locationPerm.launchMultiplePermissionRequest()
        }
    }
    // Starts with a whole-world view centered at the origin until some target reports a location.
    val cam = rememberCameraPositionState { position = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f) }
    val dist = rememberMapDistance()
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner: if it changes, onDispose removes the old observer and stops the VM
    // before the new owner is registered.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _ : LifecycleOwner, event: Lifecycle.Event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> vm.start()
                Lifecycle.Event.ON_PAUSE  -> vm.stop()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            vm.start()
        }
        // Stopping here also ends watching when the screen leaves composition while the host is
        // still resumed.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            vm.stop()
        }
    }
    // Re-runs whenever the targets value changes, moving the camera to the first located target at
    // zoom 14 and overriding any manual panning; if no target has a location, the camera stays
    // where it is.
    LaunchedEffect(targets) {
        val first = targets.asSequence().mapNotNull { it.location }.firstOrNull()
        if (first != null) {
            cam.position = CameraPosition(LatLng(first.lat, first.lng), 14f, 0f, 0f)
        }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    if (onBack != null) {
                        IconButton(onClick = onBack) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                        }
                    }
                }
            )
        }
    ) { pad ->
        Box(modifier = Modifier.fillMaxSize().padding(pad)) {
            GoogleMap(
                modifier = Modifier.fillMaxSize(),
                cameraPositionState = cam,
                properties = MapProperties(isMyLocationEnabled = locationPerm.allPermissionsGranted)
            ) {
                // Targets without a location get no marker; key(t.id) keeps each marker's
                // remembered state tied to its target, so a reordered list moves existing markers
                // rather than swapping their state.
                targets.forEach { t ->
                    val l = t.location ?: return@forEach
                    key(t.id) {
                        Marker(
                            state = rememberUpdatedMarkerState(position = LatLng(l.lat, l.lng)),
                            title = t.nickname,
                            snippet = if (l.stale) localized("Location may be stale") else null
                        )
                    }
                }
            }
            // The spinner covers only the first load; once any target exists, later loads leave
            // the map uncovered.
            if (loading && targets.isEmpty()) CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            // Retry goes to restartWatch rather than start, so the strip can restart watching
            // without waiting for a lifecycle event.
            FindMeMapMemberStrip(targets, error, loading, onRetry = vm::restartWatch, modifier = Modifier.align(Alignment.BottomCenter), distance = dist)
        }
    }
}
