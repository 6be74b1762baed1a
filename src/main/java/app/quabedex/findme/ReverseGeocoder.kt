package app.quabedex.findme

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import androidx.annotation.RequiresApi
import app.quabedex.services.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.SupervisorJob
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

// =============================================================================
// ReverseGeocoder — client-side reverse geocoding.
//
//   GPS fix (lat/lng) → system Geocoder (on-device) → address line
//
// All geocoding is channelled through one daemon thread and a freshest-wins
// `SingleFlightLookup` gate, so rapid fixes cannot build an unbounded backlog
// of racing Geocoder calls.
//
// - Callers use Android's async runway where available, but their work must
//   enter `SingleFlightLookup`. Only the newest pending lookup may exist; older
//   queued lookups are denied before they start. This is a bounded
//   mutual-exclusion gate; it does not stop a native call that has already
//   started.
// - Blocking call below API 33, geocode listener (bounded by a timeout) on
//   API 33+, not-present guard, failure → null.
// - The address line is the thoroughfare (or, failing that, the feature name)
//   joined with the locality.
//
// A geocode failure never throws: it yields a null address line.
// =============================================================================
internal object ReverseGeocoder {

    /**
     * Reverse-geocode a coordinate to a short, human address line.
     *
     * Returns the thoroughfare (or the feature name if there is none), joined
     * with the locality. Requests are single-flight/freshest-wins on a single
     * thread, so rapid fixes cannot form an unbounded native-call backlog.
     */
    suspend fun addressLine(context: Context, lat: Double, lng: Double): String? {
        // The application context is kept because the lookup can outlive the caller and runs on
        // the geocoder thread.
        val app = context.applicationContext
        return gate.lookup { _resolve(app, lat, lng) }
    }

    /** The actual (potentially slow) geocode, wrapped by the single-flight gate. */
    private suspend fun _resolve(context: Context, lat: Double, lng: Double): String? {
        // No Geocoder backend on this device: no address line.
        if (!Geocoder.isPresent()) return null

        // A fresh Geocoder per lookup; the gate keeps at most one in use at a time.
        val geocoder = Geocoder(context)
        val address: Address? = try {
            // The listener form of getFromLocation exists only from API 33, hence the version
            // split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // API 33+: use the listener, bounded by a timeout.
                _asyncBounded(geocoder, lat, lng)
            } else {
                // Before API 33: the blocking call, first result.
                _blocking(geocoder, lat, lng)
            }
        } catch (t: Exception) {
            // Geocoder throws IOException (network) / IllegalArgumentException —
            // a geocode failure degrades to no address line.
            Logger.warning("Reverse geocoding failed: ${t.message}", TAG)
            // Both the blocking call and the listener path end here as null, so callers see one
            // failure value.
            null
        }
        if (address == null) return null

        val featureName = address.featureName
        val thoroughfare = address.thoroughfare
        val locality = address.locality
        // Blank strings count as absent, so a blank thoroughfare falls back to the feature name.
        val street = thoroughfare?.takeIf { it.isNotBlank() } ?: featureName?.takeIf { it.isNotBlank() }
        // With no street and no locality the list is empty and the result is null rather than "".
        return listOf(street, locality?.takeIf { it.isNotBlank() })
            .filterNotNull()
            .takeIf { it.isNotEmpty() }
            ?.joinToString(", ")
    }

    /** Bounded wrapper around the listener: gives up after [ASYNC_CEILING_MS] and yields null. */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private suspend fun _asyncBounded(geocoder: Geocoder, lat: Double, lng: Double): Address? {
        // Set only when the listener path returns, so a timeout is the only way it stays false.
        var cleanCompletion = false
        return withTimeoutOrNull(ASYNC_CEILING_MS) {
            _async(geocoder, lat, lng).also {
                cleanCompletion = true
            }
        }.also {
            // A null result alone cannot tell a timeout from a listener that returned no address;
            // the flag can.
            if (!cleanCompletion) Logger.warning("Reverse geocoding callback timed out", TAG)
        }
    }

    /** The coroutine resumes exactly once, from either callback success or error. */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private suspend fun _async(geocoder: Geocoder, lat: Double, lng: Double): Address? =
        suspendCancellableCoroutine { cont ->
            val resumed = AtomicBoolean(false)
            // The compare-and-set lets only the first callback resume, so a second callback cannot
            // resume twice.
            fun finish(address: Address?) {
                if (resumed.compareAndSet(false, true)) cont.resume(address)
            }
            geocoder.getFromLocation(
                lat, lng, MAX_RESULTS,
                object : Geocoder.GeocodeListener {
                    // An empty list yields null, the same as an error.
                    override fun onGeocode(addresses: MutableList<Address>) {
                        finish(addresses.firstOrNull())
                    }

                    override fun onError(errorMessage: String?) {
                        Logger.warning("Reverse geocoding returned error", TAG)
                        finish(null)
                    }
                }
            )
        }

    /** The blocking lookup used before API 33: first result or null. */
    @Suppress("DEPRECATION") // pre-API-33 path
    private fun _blocking(geocoder: Geocoder, lat: Double, lng: Double): Address? =
        geocoder.getFromLocation(lat, lng, MAX_RESULTS)?.firstOrNull()

    private const val TAG = "ReverseGeocoder"
    /**
     * Only the first address is used, so one result is requested.
     */
    private const val MAX_RESULTS = 1
    /**
     * Thirty seconds: after this the caller gets null, though the native call may keep running.
     */
    private const val ASYNC_CEILING_MS = 30_000L
    /**
     * One daemon thread means lookups never run in parallel and cannot keep the process alive.
     */
    private val gate = SingleFlightLookup(
        CoroutineScope(
            SupervisorJob() + Executors.newSingleThreadExecutor { runnable ->
                Thread(runnable, THREAD_NAME).apply { isDaemon = true }
            }.asCoroutineDispatcher()
        )
    )

    private const val THREAD_NAME = "yino-geocoder"
}
