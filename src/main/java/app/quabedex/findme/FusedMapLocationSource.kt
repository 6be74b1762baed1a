/*
 * Streams high-accuracy fused-provider fixes to a map as distance samples. start builds a request
 * for an update every 15 s, no faster than every 5 s, and registers a callback on the main looper.
 * It keeps that callback so stop can remove it. Registration failures go to onError. start
 * suppresses the permission lint instead of checking, so canAccess should be true before it is
 * called.
 */
package app.quabedex.findme

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

/**
 * Map location source backed by the fused location provider.
 *
 * High-accuracy updates are delivered on the main looper between [start] and [stop].
 */
class FusedMapLocationSource(context: Context) : MapLocationSource {
    private val appContext = context.applicationContext
    private val fused: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(appContext)
    private var callback: LocationCallback? = null

    override fun canAccess(): Boolean = LocationOneShot.canAccessNow(appContext)

    @SuppressLint("MissingPermission")
    override fun start(onSample: (MapDistanceSample) -> Unit, onError: (Exception) -> Unit) {
        val request = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, UPDATE_INTERVAL_MS)
            .setMinUpdateIntervalMillis(MIN_UPDATE_INTERVAL_MS)
            .build()
        val receiver = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // Results without a last location are dropped, so no empty sample is ever sent.
                val loc: Location = result.lastLocation ?: return
                // observedAtMs uses the elapsed-realtime clock, not wall time: 12_345_000_000 ns
                // becomes 12_345 ms. accuracyMeters is null when the fix carries no accuracy.
                onSample(
                    MapDistanceSample(
                        lat = loc.latitude,
                        lng = loc.longitude,
                        accuracyM = if (loc.hasAccuracy()) loc.accuracy else null,
                        elapsedMs = loc.elapsedRealtimeNanos / NANOS_PER_MS,
                    ),
                )
            }
        }
        // Kept so stop removes exactly this callback.
        callback = receiver
        fused.requestLocationUpdates(request, receiver, Looper.getMainLooper())
            .addOnFailureListener { onError(it) }
    }

    override fun stop() {
        // Clearing the field afterwards makes a second stop a no-op.
        callback?.let { fused.removeLocationUpdates(it) }
        callback = null
    }

    private companion object {
        const val UPDATE_INTERVAL_MS = 15_000L
        const val MIN_UPDATE_INTERVAL_MS = 5_000L
        const val NANOS_PER_MS = 1_000_000L
    }
}
