/*
 * Suspending pass-through that returns API.contactList() unchanged, with its inferred type.
 */
package app.quabedex.contacts

import app.quabedex.services.API

internal suspend fun contactList() = API.contactList()
