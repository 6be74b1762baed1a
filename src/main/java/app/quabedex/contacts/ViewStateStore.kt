package app.quabedex.contacts

import app.quabedex.services.AuthMgr
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Holds the state of an inline edit and supplies the value to save.
 */
class ViewStateStore(
    val sendAction: () -> Any? = { AuthMgr.session },
) {
    /**
     * Generation starts at 0, and setTarget and reset each add one, so a SaveRequest made earlier
     * stops matching.
     */
    val state = MutableStateFlow(InlineEditState(generation = 0))

    /** Read-only view of [state]. */
    val observableState: StateFlow<InlineEditState> = state.asStateFlow()

    /**
     * Starts a new edit of [target] with [draft].
     */
    fun setTarget(
        draft: Any?,
        target: String,
    ) {
        // Builds a fresh state, which drops any saving flag and error left from the previous edit.
        state.update {
            InlineEditState(
                generation = it.generation + 1,
                target = target,
                draft = draft,
            )
        }
    }

    /**
     * Clears the edit and starts a new generation.
     */
    fun reset() {
        // Target and draft become null, so matchesTarget fails even for a request carrying the new
        // generation.
        state.update {
            InlineEditState(
                generation = it.generation + 1,
            )
        }
    }

    /**
     * This is a snapshot, and later reads of state may differ.
     */
    fun getState(): InlineEditState = state.value

    /**
     * True if [request] still belongs to the current edit and a draft is present.
     */
    fun matchesTarget(request: SaveRequest): Boolean {
        // All three must hold, so a reset, a new target or a cleared draft each reject the
        // request.
        val state = state.value
        return state.generation == request.generation &&
            state.target == request.target &&
            state.draft != null
    }

    /**
     * Replaces the draft while an edit is open and not being saved.
     */
    internal fun updateDraft(draft: Any?) {
        state.update {
            // While saving, the draft stays as it was when the save started.
            if (it.draft == null || it.saving) {
                it
            } else {
                it.copy(
                    draft = draft,
                )
            }
        }
    }
}
