/*
 * The owner side of find-me. Ping requests and watch starts/stops arrive by push and over the
 * location socket; each ping is queued with its event id and each watcher is kept, and
 * LocationPublishService then captures a fix, seals it for every viewer the consent snapshot
 * allows and reports it. permissionRequirement tells the banner which location grant publishing
 * lacks; it is cleared once the grant is back.
 */
package app.quabedex.findme

import android.content.Context
import android.location.Location
import android.os.Build
import app.error.AppContextHolder
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.Logger
import app.quabedex.services.WsClient
import app.quabedex.services.WsEvent
import app.quabedex.services.locationPingFailed
import app.quabedex.services.locationUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

object LocationMgr {
    private const val TAG = "LocationMgr"
    private const val CAPTURE_TIMEOUT_MS = 20_000L

    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    private val _permissionRequirement = MutableStateFlow<LocationPermissionRequirement?>(null)
    val permissionRequirement: StateFlow<LocationPermissionRequirement?> = _permissionRequirement.asStateFlow()

    /** Latest publish request wins; the service starts and finishes only for it. */
    internal val publishRequests = LocationPublishRequests()

    // viewer id -> ping event id still to answer.
    private val pendingPings = mutableMapOf<String, String>()
    private val watchers = linkedSetOf<String>()
    private var inited = false

    internal val hasWatchers: Boolean @Synchronized get() = watchers.isNotEmpty()

    private fun ctx(): Context? = AppContextHolder.context

    fun init() {
        if (inited) return
        inited = true
        refreshPermissionNotice()
        scope.launch {
            WsClient.events.collect { event ->
                when (event) {
                    is WsEvent.LocationPingRequested -> event.deliver { handlePush("location_ping_requested", it) }
                    is WsEvent.LocationWatchStarted -> handlePush("location_watch_started", event.payload)
                    is WsEvent.LocationWatchStopped -> handlePush("location_watch_stopped", event.payload)
                    else -> Unit
                }
            }
        }
    }

    fun handlePush(action: String, data: Map<String, Any?>) {
        val viewerId = locStr(data, "viewer_id")?.takeIf { it.isNotEmpty() } ?: return
        synchronized(this) {
            when (action) {
                "location_ping_requested" -> {
                    val eventId = locStr(data, "ping_event_id")?.takeIf { it.isNotEmpty() } ?: return
                    pendingPings[viewerId] = eventId
                }
                "location_watch_started" -> watchers += viewerId
                "location_watch_stopped" -> {
                    watchers -= viewerId
                    if (watchers.isEmpty() && pendingPings.isEmpty()) {
                        ctx()?.let { LocationPublishService.sendStopIntent(it, publishRequests.request(false)) }
                    }
                    return
                }
                else -> return
            }
        }
        requestPublishing()
    }

    /** Replaces the watcher set with the server's, after a reconnect. */
    internal fun syncWatchers(viewers: List<String>) {
        synchronized(this) {
            watchers.clear()
            watchers += viewers
        }
        if (viewers.isNotEmpty()) requestPublishing()
    }

    private fun requestPublishing() {
        val context = ctx() ?: return
        LocationPublishService.start(context, publishRequests.request(true))
    }

    /** Recomputes the banner: a pending requirement is cleared once its grants are held. */
    fun refreshPermissionNotice() {
        val context = ctx() ?: return
        val requirement = _permissionRequirement.value ?: return
        if (requirement.isRestored(hasFindMeForegroundLocation(context), hasFindMeBackgroundLocation(context))) {
            _permissionRequirement.value = null
        }
    }

    /** Banner "Retry": re-reads the grants and publishes again what is still waiting. */
    fun retryRequirements() {
        refreshPermissionNotice()
        val waiting = synchronized(this) { watchers.isNotEmpty() || pendingPings.isNotEmpty() }
        if (waiting) requestPublishing()
    }

    /** Publishing was wanted but the location grant is missing. */
    internal fun onPermissionMissing() {
        val context = ctx()
        val background = context != null && hasFindMeForegroundLocation(context) &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !hasFindMeBackgroundLocation(context)
        _permissionRequirement.value =
            if (background) LocationPermissionRequirement.BACKGROUND else LocationPermissionRequirement.FOREGROUND
        val pings = synchronized(this) { pendingPings.toMap().also { pendingPings.clear() } }
        scope.launch { pings.forEach { (viewer, event) -> reportPingFailure(viewer, event, "permission_denied") } }
    }

    /** A viewer whose consent was withdrawn gets no further fixes. */
    fun authorizationChanged(peer: String) {
        if (LocationConsent.allows(peer)) return
        synchronized(this) {
            watchers -= peer
            pendingPings -= peer
        }
        Logger.info("Location authorization withdrawn for a viewer", TAG)
    }

    /**
     * One publishing round: captures a fix, answers every queued ping and reports to every
     * watcher. Returns whether watchers remain, so the service keeps publishing.
     */
    internal suspend fun publishOnce(context: Context): Boolean {
        val (pings, watching) = synchronized(this) {
            pendingPings.toMap().also { pendingPings.clear() } to watchers.toList()
        }
        if (pings.isEmpty() && watching.isEmpty()) return false
        when (val fix = LocationOneShot.captureOnce(context, CAPTURE_TIMEOUT_MS)) {
            is OneShotLocation.Failure -> {
                Logger.warning("Location capture failed reason=${fix.reason}", TAG)
                pings.forEach { (viewer, event) -> reportPingFailure(viewer, event, fix.reason) }
            }
            is OneShotLocation.Success -> {
                pings.forEach { (viewer, event) -> sendEncryptedReport(fix.location, viewer, event) }
                watching.forEach { viewer -> sendEncryptedReport(fix.location, viewer, null) }
            }
        }
        return hasWatchers
    }

    /** Seals [location] for [viewerId] alone and reports it, for a ping or a watch. */
    private suspend fun sendEncryptedReport(location: Location, viewerId: String, eventId: String?) {
        val snapshot = LocationConsent.snapshot(listOf(viewerId))
        if (snapshot == null || !snapshot.allows(viewerId)) {
            Logger.warning("Location report refused: no consent for viewer", TAG)
            eventId?.let { reportPingFailure(viewerId, it, "owner_consent_required") }
            return
        }
        val sealed = try {
            LocationCrypto.seal(
                location.latitude, location.longitude, location.accuracy.toDouble(),
                location.speed.toDouble(), location.bearing.toDouble(), location.time / 1000L,
                listOf(viewerId), eventId?.let { mapOf(viewerId to it) } ?: emptyMap(), snapshot,
            )
        } catch (e: Exception) {
            Logger.error("Location seal failed type=${e::class.java.simpleName}", TAG)
            eventId?.let { reportPingFailure(viewerId, it, "owner_report_failed") }
            return
        }
        val envelope = LocationCrypto.envelopeFor(viewerId, sealed.first)
        // A ping's report goes over the nearby link where a transport has proven the viewer for
        // this event (LocationPeerTransport's path); else, or when that send fails, to the server.
        if (eventId != null && envelope != null && sendNearby(viewerId, eventId, envelope)) return
        // The viewer opens the report with LocationCrypto.open, which reads the protocol and the
        // owner's identity key beside the envelope.
        val params = buildMap<String, Any?> {
            put("e2ee_proto", 1)
            put("from_key", IdentityKeyMgr.publicKey.value)
            putAll(sealed.second)
            put("viewer_id", viewerId)
            put("e2ee_envelope", envelope)
            eventId?.let { put("ping_event_id", it) }
        }
        val http = API.locationUpdate(params, null) is ApiResult.Success<*>
        val route = locationReportBackendRoute(http, !http && WsClient.send("location_report", params))
        Logger.info("Location report route=$route", TAG)
    }

    /** One nearby delivery window for [eventId]: true once the viewer's phone took the record. */
    private suspend fun sendNearby(viewerId: String, eventId: String, envelope: String): Boolean {
        val context = ctx() ?: return false
        val ownerId = AuthMgr.session?.safeId ?: return false
        val record = LocationPeerProtocol.makeSnapshot(eventId, ownerId, envelope) ?: return false
        val peer = LocationPeerTransport()
        peer.start(context, eventId, ownerId, viewerId)
        val path = try {
            peer.sendWhenReady(record) { LocationConsent.allows(viewerId) }
        } finally {
            peer.stop()
        }
        Logger.info("Location report nearby path=${path?.value ?: "none"}", TAG)
        return path != null
    }

    private suspend fun reportPingFailure(viewerId: String, eventId: String, reason: String) {
        val http = API.locationPingFailed(viewerId, eventId, reason) is ApiResult.Success<*>
        val websocket = !http && WsClient.send("location_ping_failed", locationPingFailurePayload(viewerId, eventId, reason))
        Logger.info("Location ping failure route=${locationPingFailureBackendRoute(http, websocket)}", TAG)
    }

    fun clearAll() {
        synchronized(this) {
            pendingPings.clear()
            watchers.clear()
        }
        _permissionRequirement.value = null
        ctx()?.let { LocationPublishService.sendStopIntent(it, publishRequests.request(false)) }
    }
}
