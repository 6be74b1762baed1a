package app.quabedex.alerts

import app.quabedex.contacts.AlertModeTarget
import app.quabedex.contacts.CurrentUserSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * PagesViewModel's alert mode: the open mode (state, read through stateFlow), the id the next
 * entry takes, and the job verifying the open one.
 */
class AlertModeController {
    lateinit var scope: CoroutineScope
    lateinit var userSource: CurrentUserSource
    lateinit var callback: (Any?) -> Unit
    lateinit var state: MutableStateFlow<AlertModeTarget?>
    lateinit var stateFlow: StateFlow<AlertModeTarget?>
    var nextId: Long = 0L
    var job: Job? = null
}
