/*
 * Drives a background location opt-in as a state machine: the caller sends events (start, agree,
 * system results, app pause/resume, settings) and carries out the returned effects, such as
 * showing the disclosure, launching a permission request or opening settings. Each event method
 * acts only in the states it expects and otherwise returns an empty list without changing
 * anything. Every path ends in DONE, DECLINED or CANCELLED through the private helpers. The target
 * is checked with isTargetValid at start, on every advance and before completion, so a target that
 * becomes invalid partway through ends as Cancel.
 */
package app.quabedex.findme

import app.quabedex.findme.BackgroundLocationOptInFlowKt.ACTIVE_STATES

internal class BackgroundLocationOptInFlow(
    private val isTargetValid: (OptInTarget) -> Boolean,
) {
    var target: OptInTarget? = null
        private set

    var state: OptInState = OptInState.IDLE
        private set

    val isActive: Boolean get() = state in ACTIVE_STATES

    fun start(
        target: OptInTarget,
        perms: LocationPermissionSnapshot,
    ): List<OptInEffect> {
        // While a run is active, a second start is ignored, so the current target is never
        // replaced.
        if (isActive) return emptyList()
        // The target is stored before the completeness check because _done needs it to build the
        // Complete effect.
        this.target = target
        // If permissions are already complete, the flow finishes at once and shows no disclosure.
        if (perms.isComplete) return _done()
        if (!isTargetValid(target)) return _cancelled()
        state = OptInState.DISCLOSURE
        return listOf(OptInEffect.ShowDisclosure)
    }

    fun agree(perms: LocationPermissionSnapshot): List<OptInEffect> {
        if (state != OptInState.DISCLOSURE) return emptyList()
        return _advance(perms)
    }

    fun decline(): List<OptInEffect> {
        // Declining is accepted from either user-facing screen and always reports reason USER.
        if (state != OptInState.DISCLOSURE && state != OptInState.BACKGROUND_EDUCATION) return emptyList()
        return _declined(OptInDeclineReason.USER)
    }

    fun onForegroundResult(perms: LocationPermissionSnapshot): List<OptInEffect> {
        if (state != OptInState.REQUEST_FOREGROUND) return emptyList()
        // A denied foreground request ends the run; any grant moves on to whatever step is still
        // missing.
        if (!perms.hasForeground) return _declined(OptInDeclineReason.SYSTEM)
        return _advance(perms)
    }

    fun onBackgroundResult(perms: LocationPermissionSnapshot): List<OptInEffect> {
        if (state != OptInState.REQUEST_BACKGROUND) return emptyList()
        // Any result short of complete counts as a system decline, because no retry path exists
        // from here.
        if (perms.isComplete) return _done()
        return _declined(OptInDeclineReason.SYSTEM)
    }

    fun confirmEducation(): List<OptInEffect> {
        if (state != OptInState.BACKGROUND_EDUCATION) return emptyList()
        return _openSettings()
    }

    fun onSettingsUnavailable(): List<OptInEffect> {
        if (state != OptInState.OPEN_SETTINGS) return emptyList()
        return _declined(OptInDeclineReason.SYSTEM)
    }

    // Leaving the app while the settings screen is open means we wait for the user to come back.
    fun onAppPaused(): List<OptInEffect> {
        if (state == OptInState.OPEN_SETTINGS) {
            state = OptInState.AWAIT_RETURN
        }
        return emptyList()
    }

    fun onAppResumed(perms: LocationPermissionSnapshot): List<OptInEffect> {
        if (state != OptInState.AWAIT_RETURN) return emptyList()
        // On return from settings, only complete permissions count as success; anything else is a
        // SYSTEM decline.
        if (perms.isComplete) return _done()
        return _declined(OptInDeclineReason.SYSTEM)
    }

    fun cancel(): List<OptInEffect> {
        if (!isActive) return emptyList()
        return _cancelled()
    }

    private fun _advance(perms: LocationPermissionSnapshot): List<OptInEffect> {
        // The target is checked again here because it may have become invalid since start.
        val currentTarget = target ?: return _cancelled()
        if (!isTargetValid(currentTarget)) return _cancelled()

        return when (locationOptInPermissionStep(perms.sdkInt, perms.hasForeground, perms.hasBackgroundGrant)) {
            LocationOptInPermissionStep.COMPLETE -> _done()
            LocationOptInPermissionStep.REQUEST_FOREGROUND -> {
                // When the foreground permission is permanently denied, the flow opens settings
                // instead of launching the request.
                if (perms.foregroundPermanentlyDenied) {
                    _openSettings()
                } else {
                    _enter(OptInState.REQUEST_FOREGROUND, OptInEffect.LaunchForeground)
                }
            }
            LocationOptInPermissionStep.SHOW_BACKGROUND_EDUCATION ->
                _enter(OptInState.BACKGROUND_EDUCATION, OptInEffect.ShowBackgroundEducation)
            LocationOptInPermissionStep.REQUEST_BACKGROUND -> {
                // The background step has the same fallback: a permanent denial opens settings
                // instead of launching the request.
                if (perms.backgroundPermanentlyDenied) {
                    _openSettings()
                } else {
                    _enter(OptInState.REQUEST_BACKGROUND, OptInEffect.LaunchBackground)
                }
            }
        }
    }

    private fun _enter(newState: OptInState, effect: OptInEffect): List<OptInEffect> {
        state = newState
        return listOf(effect)
    }

    private fun _openSettings(): List<OptInEffect> = _enter(OptInState.OPEN_SETTINGS, OptInEffect.OpenSettings)

    private fun _done(): List<OptInEffect> {
        // A missing or now-invalid target turns completion into Cancel, so Complete always carries
        // a target that passed isTargetValid.
        val currentTarget = target ?: return _cancelled()
        if (!isTargetValid(currentTarget)) return _cancelled()
        state = OptInState.DONE
        return listOf(OptInEffect.Complete(currentTarget))
    }

    private fun _declined(reason: OptInDeclineReason): List<OptInEffect> {
        // The target is not cleared, so it still holds the declined target until the next start.
        state = OptInState.DECLINED
        return listOf(OptInEffect.Decline(reason))
    }

    private fun _cancelled(): List<OptInEffect> {
        state = OptInState.CANCELLED
        return listOf(OptInEffect.Cancel)
    }
}
