/*
 * Sends a page response through API.pageRespond and returns its result.
 */
package app.exit

import app.quabedex.models.PageAction
import app.quabedex.services.API

suspend fun pageRespondAction(id: Int, action: PageAction, reason: String?) =
    API.pageRespond(id, action, reason)
