/*
 * Decides when to start push-to-talk, depending on microphone permission, and makes no Android
 * calls itself. Phase goes from IDLE to ASKING, then to STARTED or WAITING_SETTINGS, and ends in
 * CLOSED. onMicResult, onForeground and resumeAfterPermission move it on after request. Whenever
 * isCurrent is false, the phase closes.
 */
package app.quabedex.ptt

/**
 * PTT 權限狀態機；不碰 android API。
 */
class PttPermissionRequest(
    private val hasMic: () -> Boolean,
    private val isCurrent: () -> Boolean,
    private val launchMic: () -> Unit,
    private val onMicDenied: () -> Unit,
    private val start: () -> Unit,
    private val requestNearby: () -> Unit,
    private val onError: (Exception) -> Unit,
    private val sessionEnded: () -> Boolean = { false },
    private val onSessionEnded: () -> Unit = {},
    ) {
    enum class Phase { IDLE, ASKING, WAITING_SETTINGS, STARTED, CLOSED }

    var phase: Phase = Phase.IDLE
        private set

    fun request() {
        // Each instance can make only one request.
        if (phase != Phase.IDLE || !isCurrent()) return
        if (hasMic()) {
            complete(granted = true)
            return
        }
        // ASKING is set before launching, so a result delivered during launchMic is still
        // accepted.
        phase = Phase.ASKING
        try {
            launchMic()
        } catch (e: Exception) {
            onError(e)
            // A launch failure counts as a denial.
            complete(granted = false)
        }
    }

    fun onMicResult(granted: Boolean) {
        if (phase != Phase.ASKING) return
        complete(granted)
    }

    /** 從系統設定返回前景；已授權則與即時授權結果走同一條 start/nearby 路徑。 */
    fun onForeground() {
        if (phase != Phase.WAITING_SETTINGS) return
        if (hasMic()) resumeAfterPermission()
    }

    fun cancel() {
        // CLOSED fails every later phase check, so all entry points return early from then on.
        phase = Phase.CLOSED
    }

    private fun complete(granted: Boolean) {
        if (!isCurrent()) {
            phase = Phase.CLOSED
            return
        }
        if (!granted) {
            phase = Phase.WAITING_SETTINGS
            onMicDenied()
            return
        }
        _start()
    }

    // Unlike onForeground, this does not check hasMic again.
    fun resumeAfterPermission() {
        if (phase != Phase.WAITING_SETTINGS) return
        if (!isCurrent()) {
            phase = Phase.CLOSED
            return
        }
        if (sessionEnded()) {
            phase = Phase.CLOSED
            onSessionEnded()
            return
        }
        _start()
    }

    private fun _start() {
        // STARTED is set before the callbacks run, so nested calls to request or resume return
        // early.
        phase = Phase.STARTED
        start()
        requestNearby()
    }
}
