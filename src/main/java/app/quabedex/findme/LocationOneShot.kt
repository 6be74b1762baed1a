package app.quabedex.findme

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.SystemClock
import androidx.core.content.ContextCompat
import app.quabedex.services.Logger
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Capture a single location fix using Play Services' FusedLocationProviderClient,
 * which returns a current fix for the duration of the call.
 */
object LocationOneShot {
    private const val TAG = "LocationOneShot"
    /** 2 minutes — only a last-known fix at most this old is used by the fallback. */
    const val DEFAULT_MAX_AGE_MS: Long = 2L * 60L * 1000L
    /** How long to wait for the last-known-fix fallback. */
    const val DEFAULT_FALLBACK_TIMEOUT_MS: Long = 2L * 1000L
    private const val NANOS_PER_MS = 1_000_000L

    /**
     * True when either fine or coarse location is granted; coarse alone still allows a less
     * accurate fix.
     */
    fun canAccessNow(ctx: Context): Boolean {
        val fine = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val coarse = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        return fine || coarse
    }

    /**
     * Infra-only location capture. Requests a fresh fix and, if none is available, falls back to a
     * recent last-known fix.
     *
     * [timeoutMs]: maximum time to wait for the fresh fix (and the fallback it may start).
     * [fallbackTimeoutMs]: how long to wait for the last-known-fix lookup. Default 2 s.
     * [maxAgeMs]: maximum age of a last-known fix that is accepted. Default 2 min.
     */
    internal suspend fun captureOnce(
        context: Context,
        timeoutMs: Long,
        fallbackTimeoutMs: Long = DEFAULT_FALLBACK_TIMEOUT_MS,
        maxAgeMs: Long = DEFAULT_MAX_AGE_MS,
    ): OneShotLocation {
        val fused = LocationServices.getFusedLocationProviderClient(context)
        // Set to true once the fresh request reported a fallback and the last-known-fix lookup started.
        var fallbackStarted = false
        // The outer timeout covers both the fresh request and any fallback started from it, so a
        // fallback begun late gets only what remains of timeoutMs; on expiry the elvis branch
        // decides whether a fallback still gets its own full window.
        return withTimeoutOrNull(timeoutMs) {
            when (val r = _fresh(fused, timeoutMs)) {
                is _Fresh.Got -> OneShotLocation.Success(r.location)
                is _Fresh.Fail -> OneShotLocation.Failure(r.reason)
                is _Fresh.Fallback -> {
                    // Must be set before the fallback suspends, so a timeout during the lookup is
                    // reported as location_timeout instead of starting a second lookup.
                    fallbackStarted = true
                    _recentWithin(fused, fallbackTimeoutMs, maxAgeMs, r.reason)
                }
            }
        } ?: if (fallbackStarted) {
            // timed out while the fallback was running
            OneShotLocation.Failure("location_timeout")
        } else {
            // fresh fix timed out before triggering the fallback — run it with full fallbackTimeoutMs.
            _recentWithin(fused, fallbackTimeoutMs, maxAgeMs, "location_timeout")
        }
    }

    /** Request a single accurate fresh fix within [durationMs]. */
    @SuppressLint("MissingPermission")
    private suspend fun _fresh(fused: FusedLocationProviderClient, durationMs: Long): _Fresh =
        suspendCancellableCoroutine { cont ->
            val resumed = AtomicBoolean(false)
            val cts = CancellationTokenSource()

            fun finish(fresh: _Fresh) {
                // Success, failure, the synchronous SecurityException and cancellation can race;
                // only the first outcome resumes the continuation, since resuming twice throws.
                if (resumed.compareAndSet(false, true)) {
                    // Cancel the in-flight getCurrentLocation request.
                    cts.cancel()
                    cont.resume(fresh)
                }
            }

            // When the outer timeout cancels this coroutine, the Play Services request is
            // cancelled as well, so a late result is dropped instead of leaking.
            cont.invokeOnCancellation { cts.cancel() }

            try {
                // High-accuracy request that never reuses a cached fix.
                val locationRequest: CurrentLocationRequest = CurrentLocationRequest.Builder()
                    .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
                    .setDurationMillis(durationMs)
                    .setMaxUpdateAgeMillis(0)
                    .build()
                val task: Task<Location?> = fused.getCurrentLocation(locationRequest, cts.token)
                task
                    .addOnSuccessListener { location ->
                        if (location != null) finish(_Fresh.Got(location))
                        else finish(_Fresh.Fallback("location_unavailable"))
                    }
                    .addOnFailureListener { err ->
                        Logger.error("One-shot getCurrentLocation failed", TAG, err)
                        // A SecurityException from the task still goes to the fallback, unlike one
                        // thrown synchronously below, which fails outright.
                        finish(_Fresh.Fallback(if (err is SecurityException) "permission_denied" else "location_unavailable"))
                    }
            } catch (e: SecurityException) {
                Logger.error("One-shot location SecurityException", TAG, e)
                // Thrown synchronously by getCurrentLocation when permission is missing; no
                // fallback is tried because lastLocation would need the same permission.
                finish(_Fresh.Fail("permission_denied"))
            }
        }

    /** Use the last-known fix if it is at most [maxAgeMs] old; otherwise fail with [reason]. */
    @SuppressLint("MissingPermission")
    private suspend fun _recent(
        fused: FusedLocationProviderClient,
        maxAgeMs: Long,
        reason: String,
    ): OneShotLocation = suspendCancellableCoroutine { cont ->
        val resumed = AtomicBoolean(false)

        // Guards against both the success and failure listeners, or a listener and the catch
        // block, resuming the continuation.
        fun finish(location: OneShotLocation) {
            if (resumed.compareAndSet(false, true)) cont.resume(location)
        }

        try {
            val lastTask = fused.lastLocation
            lastTask
                .addOnSuccessListener { location ->
                    if (location != null && isRecent(location, maxAgeMs)) {
                        Logger.info("One-shot location using cached fix within freshness window", TAG)
                        finish(OneShotLocation.Success(location))
                    } else {
                        // A null fix, a fix older than maxAgeMs or one stamped in the future all
                        // fail with the caller's reason, so a fresh-path reason such as
                        // location_timeout is kept.
                        finish(OneShotLocation.Failure(reason))
                    }
                }
                .addOnFailureListener {
                    finish(OneShotLocation.Failure(reason))
                }
        } catch (e: SecurityException) {
            Logger.error("One-shot lastLocation SecurityException", TAG, e)
            // Reported as permission_denied even when the caller passed another reason.
            finish(OneShotLocation.Failure("permission_denied"))
        }
    }

    /** Last-known-fix lookup bounded by [timeoutMs]; fails with [reason] when it runs out. */
    private suspend fun _recentWithin(
        fused: FusedLocationProviderClient,
        timeoutMs: Long,
        maxAgeMs: Long,
        reason: String,
    ): OneShotLocation = withTimeoutOrNull(timeoutMs) {
        // No invokeOnCancellation here: on timeout the lastLocation task keeps running, and its
        // result is ignored because the continuation is already cancelled.
        _recent(fused, maxAgeMs, reason)
    } ?: OneShotLocation.Failure(reason)

    /**
     * A null age (future timestamp) counts as not recent; maxAgeMs is inclusive, so a fix exactly
     * 120000 ms old passes the default.
     */
    fun isRecent(loc: Location, maxAgeMs: Long): Boolean = ageMs(loc)?.let { it <= maxAgeMs } == true

    /** Age of [loc] in ms (elapsedRealtime base), or null when its timestamp is in the future. */
    fun ageMs(loc: Location): Long? {
        // Both values use the elapsedRealtime clock, which keeps counting through sleep and is not
        // affected by wall-clock changes.
        val ageNanos = SystemClock.elapsedRealtimeNanos() - loc.elapsedRealtimeNanos
        if (ageNanos < 0) return null // timestamp in the future → not a real cached fix
        // Truncates toward zero, e.g. 1999999 ns gives 1 ms.
        return ageNanos / NANOS_PER_MS
    }

    /**
     * Internal fresh-fix outcome type for this provider boundary.
     * [Fallback] means a fresh fix was not available in the fresh window; [_recentWithin] should be tried.
     * [Fail] means a permission issue occurred; do not try fallback.
     */
    private sealed class _Fresh {
        data class Got(val location: Location) : _Fresh()
        data class Fallback(val reason: String) : _Fresh()
        data class Fail(val reason: String) : _Fresh()
    }
}
