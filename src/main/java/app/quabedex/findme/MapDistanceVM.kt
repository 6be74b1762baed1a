/*
 * Runs a location source's start and stop cycle and keeps at most one recent, valid fix for
 * distance queries. setActive creates or drops the source, and refreshAuthorization starts it when
 * permission allows. receive and failed act only when their token matches the current generation.
 * Every deactivation or revocation bumps generation and clears the fix, so a late callback from an
 * earlier start cannot restore data.
 */
package app.quabedex.findme

import android.os.SystemClock
import app.quabedex.services.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the latest fresh location fix while active and computes distances from it.
 * Every start of the source is bound to a generation so stale callbacks are ignored.
 */
class MapDistanceVM(
    private val makeSource: () -> MapLocationSource,
    private val monotonicNowMs: () -> Long = SystemClock::elapsedRealtime,
) {
    /**
     * Non-null only while active; a fresh source is built on each activation.
     */
    private var source: MapLocationSource? = null
    private var active = false
    /**
     * Set just before start is called and cleared by stop; it prevents a second start and keeps
     * stop from reaching a source that was never started.
     */
    private var updating = false
    /**
     * Bumped on every activation change and revoke; callbacks carry the value captured at start.
     */
    private var generation = 0L
    private val _fix = MutableStateFlow<MapDistanceSample?>(null)
    val fix: StateFlow<MapDistanceSample?> = _fix.asStateFlow()

    /** Creates a new source when activated; stops and drops it when deactivated. */
    fun setActive(active: Boolean) {
        // Repeating the current value is a no-op, so generation moves only on real transitions.
        if (this.active == active) return

        generation += 1
        this.active = active
        if (active) {
            source = makeSource()
            refreshAuthorization()
        } else {
            stop()
            source = null
        }
    }

    /** Start when authorization is granted; stop and discard when revoked. */
    fun refreshAuthorization() {
        val current = source ?: return
        if (!active) return

        if (!current.canAccess()) {
            revoke()
            return
        }
        if (updating) return

        updating = true
        // Once generation is bumped later, receive and failed ignore callbacks carrying this
        // token.
        val token = generation
        try {
            current.start(
                { receive(it, token) },
                { failed(it, token) },
            )
        } catch (error: SecurityException) {
            // A thrown SecurityException is handled like an asynchronous failure: it is logged,
            // updates stop and the fix is cleared.
            failed(error = error, token = token)
        }
    }

    /** Discards the fix when location access is no longer granted. */
    fun checkAccess() {
        if (source == null || !active) return

        // Revokes only when something is running or held, so idle ticks do not bump generation.
        if ((updating || _fix.value != null) && source?.canAccess() != true) {
            revoke()
        }
    }

    fun distanceTo(
        targetLat: Double,
        targetLng: Double,
    ): Double? {
        val current = source ?: return null
        val retained = _fix.value ?: return null

        if (!active || !current.canAccess()) return null

        // For example, now 100_000 and elapsedMs 30_000 give an age of 70_000, which is above
        // 60_000, so the result is null; a negative age also returns null.
        val age = monotonicNowMs() - retained.elapsedMs

        if (age !in 0..maximumAge) return null

        return MapDistance.INSTANCE.meters(retained.lat, retained.lng, targetLat, targetLng)
    }

    internal fun receive(
        sample: MapDistanceSample,
        token: Long,
    ) {
        // Drops callbacks from an older start or ones that arrive after stop.
        if (source == null || !active || token != generation || !updating) return

        if (source?.canAccess() != true) {
            revoke()
            return
        }

        // Samples without an accuracy are ignored, as are NaN, infinite or negative accuracies
        // below.
        val accuracy = sample.accuracyM ?: return

        if (
            !MapDistance.INSTANCE.isValidCoordinate(sample.lat, sample.lng) ||
            !accuracy.isFinite() ||
            accuracy < 0f
        ) {
            return
        }

        val age = monotonicNowMs() - sample.elapsedMs

        if (age !in 0..maximumAge) return

        // Keep only strictly newer samples.
        val current = _fix.value
        // With equal timestamps the existing fix stays, and out-of-order deliveries never move it
        // backward.
        if (current == null || sample.elapsedMs > current.elapsedMs) {
            _fix.value = sample
        }
    }

    internal fun failed(
        error: Throwable,
        token: Long,
    ) {
        // Stale failures are ignored so they cannot stop a newer start.
        if (!active || token != generation) return

        Logger.warning("capture failed error_type=${error::class.java.simpleName}", TAG)

        // Generation is not bumped and the source is kept, so a later refreshAuthorization can
        // start it again.
        stop()
    }

    private fun revoke() {
        // Bumping first invalidates callbacks still in flight from the revoked start.
        generation += 1
        stop()
    }

    private fun stop() {
        if (updating) {
            // The source is stopped only if it was started; the fix is cleared either way.
            source?.stop()
        }

        updating = false
        _fix.value = null
    }

    private companion object {
        const val TAG = "MapDistance"
    }
}

/**
 * Maximum fix age in milliseconds, inclusive, shared by receive and distanceTo.
 */
private const val maximumAge = 60_000L
