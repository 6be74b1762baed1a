/*
 * Steps a nearby-permission request through IDLE, RATIONALE and SYSTEM, with all platform work
 * passed in as callbacks. request opens the rationale only when permissions are missing and were
 * never asked; allow launches the system prompt, relay skips it, and onResult ends it. Each path
 * finishes in _complete.
 */
package app.quabedex.security

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NearbyAccessRequest internal constructor(
    private val missing: () -> Array<String>,
    private val wasAsked: () -> Boolean,
    private val markAsked: () -> Unit,
    private val isCurrent: () -> Boolean,
    private val launch: (Array<String>) -> Unit,
    private val warnRelay: () -> Unit,
    private val onReady: () -> Unit,
    private val onError: (Exception) -> Unit,
) {
    enum class Step { IDLE, RATIONALE, SYSTEM }

    private val _step = MutableStateFlow(Step.IDLE)
    val step: StateFlow<Step> = _step.asStateFlow()

    /**
     * Resets to IDLE before the session check, so a stale request still closes; a current one
     * warns when error is true and then always calls onReady.
     */
    private fun _complete(error: Boolean) {
        _step.value = Step.IDLE
        if (!isCurrent()) return
        if (error) warnRelay()
        onReady()
    }

    fun allow() {
        if (_step.value != Step.RATIONALE) return
        if (!isCurrent()) {
            cancel()
            return
        }
        val pendingPermissions = missing()
        if (pendingPermissions.isEmpty()) {
            _complete(false)
            return
        }
        markAsked()
        // Set before launch so a result delivered afterwards passes the SYSTEM check in onResult.
        _step.value = Step.SYSTEM
        try {
            launch(pendingPermissions)
        } catch (ex: Exception) {
            onError(ex)
            _complete(true)
        }
    }

    fun cancel() {
        _step.value = Step.IDLE
    }

    fun onResult() {
        if (_step.value != Step.SYSTEM) return
        _complete(missing().isNotEmpty())
    }

    fun relay() {
        if (_step.value != Step.RATIONALE) return
        if (!isCurrent()) {
            cancel()
            return
        }
        markAsked()
        _complete(true)
    }

    fun request() {
        if (_step.value != Step.IDLE || !isCurrent()) return
        if (missing().isEmpty()) {
            _complete(false)
            return
        }
        // Once asked, the rationale is never shown again: two missing permissions with wasAsked
        // true go straight to relay.
        if (wasAsked()) {
            _complete(true)
            return
        }
        _step.value = Step.RATIONALE
    }
}
