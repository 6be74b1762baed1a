package app.quabedex.contacts

import app.error.UiError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Marks the open edit of this store as saving and saves it in [scope].
 * Does nothing without a draft, a target or a value to send, or while a save is running.
 */
internal fun ViewStateStore.dispatchAlert(
    scope: CoroutineScope,
    key: String,
    submit: suspend (String, String) -> Any?,
    append: suspend (String) -> Unit,
    error: (UiError) -> Unit,
    warn: (String) -> Unit,
) {
    // Returns before touching the state when there is no draft.
    val draft = getState().draft ?: return
    val current = state.value
    val target = current.target
    // The saving flag blocks a second save while one is running.
    val save = if (target != null && current.draft != null && !current.saving) {
        // A null from sendAction leaves the state untouched and launches nothing.
        val sent = sendAction()
        if (sent != null) {
            // Set before launching, so a second call that arrives before the coroutine starts
            // already sees saving.
            state.value = current.copy(saving = true, error = null)
            // The generation lets a later check tell whether the edit was reset or replaced since.
            SaveRequest(
                target = target,
                generation = current.generation,
                draft = sent,
            )
        } else {
            null
        }
    } else {
        null
    }
    if (save != null) scope.launch { saveInlineEdit(submit, save, draft, this@dispatchAlert, append, error, warn) }
}

/**
 * Errors go to UiError.log, and warnings go to a TaggedAction built from key.
 */
internal fun ViewStateStore.dispatchAlertDefault(
    scope: CoroutineScope,
    key: String,
    submit: suspend (String, String) -> Any?,
    append: suspend (String) -> Unit,
) {
    dispatchAlert(scope, key, submit, append, UiError::log, VaultActions.TaggedAction(key))
}
