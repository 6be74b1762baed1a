/*
 * Fetches pending contacts, paired with the epoch millis read just before the request starts.
 */
package app.quabedex.contacts

import app.quabedex.services.API

internal suspend fun pendingContacts() = System.currentTimeMillis() to API.contactPending()
