/*
 * Fetches a page's details from the API by its id.
 */
package app.quabedex.contacts

import app.quabedex.services.API

suspend fun pageDetail(pageId: Int) = API.pageDetail(pageId)
