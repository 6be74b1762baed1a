/*
 * Builds the ViewModel key, the draft-restore decision, and a factory returning whatever the given
 * builder creates.
 */
package app.quabedex.board

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.quabedex.services.AuthSession

/**
 * The key changes with session generation and environment, so a new session gets a fresh model; a
 * draft id outranks the session id.
 */
internal fun boardViewModelKey(
    session: AuthSession?,
    sessionId: Long?,
    draftId: String?,
): String = "board_${session?.generation}_${session?.env}_${draftId?.let { "draft_$it" } ?: "session_$sessionId"}"

internal fun shouldRestoreInitialDraft(
    hasDraftId: Boolean,
    restored: Boolean,
): Boolean = hasDraftId && !restored

internal fun boardSessionFactory(
    create: () -> BoardSessionVM,
): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create.invoke() as T
}
