/*
 * Runs LoadActiveSession on the repository's dispatcher through withContext, passing the refresh
 * flag and settings, so the caller suspends until loading finishes; the scope argument is unused.
 */
package app.quabedex.ui2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import ui.SessionRepository
import ui.SessionSettings

class SessionCollector(val repository: SessionRepository, val refresh: Boolean, val settings: SessionSettings) :
	suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		val dispatcher = repository.dispatcher
		val sessionSettings = settings
		val shouldRefresh = refresh
		val loader = LoadActiveSession(shouldRefresh, sessionSettings, null)
		withContext(dispatcher, loader)
	}
}
