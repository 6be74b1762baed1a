/*
 * Suspending pass-through that returns API.contactSearch(query) unchanged, with its inferred type.
 */
package app.quabedex.contacts

import app.quabedex.services.API

internal suspend fun contactSearch(query: String) = API.contactSearch(query)
