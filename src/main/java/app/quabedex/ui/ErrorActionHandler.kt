package app.quabedex.ui

import app.quabedex.services.unreadableActions

// action 0 retries, 1 verifies, anything else opens the group security page
class ErrorActionHandler(val owner: ErrorStateHolder, val callback: () -> Unit, val action: Int): () -> Unit { override fun invoke() { when (action) { 0 -> { if (unreadableActions(owner.errorInfo).retry) { if (owner.dismissOnRetry) owner.dismissed.value = false; callback() } }; 1 -> { if (unreadableActions(owner.errorInfo).verify) callback() }; else -> { if (unreadableActions(owner.errorInfo).groupSecurity) callback() } } } }
