/*
 * A no-argument callback that, each time it is invoked, passes its history, page, error and
 * loading state holders, together with the contact, refresh request and coroutine scope, to
 * ContactDetailKt.loadHistory.
 */
package app.quabedex.ui2

import androidx.compose.runtime.MutableState
import app.quabedex.models.Contact
import app.quabedex.services.PageRefreshRequest
import kotlinx.coroutines.CoroutineScope

class LoadHistoryRef2(private val variant: Int, private val contact: Contact, private val scope: CoroutineScope, private val request: PageRefreshRequest, private val historyState: MutableState<*>, private val pageState: MutableState<*>, private val errorState: MutableState<*>, private val loadingState: MutableState<*>) : () -> Unit {
    override fun invoke() { val h = historyState; val i = pageState; val j = errorState; val k = loadingState; ContactDetailKt.loadHistory(h, i, j, k, contact, request, scope) }
    }
