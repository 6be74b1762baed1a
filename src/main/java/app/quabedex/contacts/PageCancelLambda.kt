/*
 * Forwards a page cancel request, with its force flag, to the API.
 */
package app.quabedex.contacts

import app.quabedex.services.API

suspend fun cancelPage(pageId: Int, force: Boolean) = API.pageCancel(pageId, force)
