/*
 * Forwards a contact search query to the API and returns its result.
 */
package app.quabedex.contacts

import app.quabedex.services.API

internal suspend fun searchContacts(query: String) = API.contactSearch(query)
