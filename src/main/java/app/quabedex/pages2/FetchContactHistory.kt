/*
 * Loads the page history for one contact by passing "contact" and its safeId to API.pageHistory.
 */
package app.quabedex.pages2

import app.quabedex.models.Contact
import app.quabedex.services.API

private suspend fun fetchContactHistory(contact: Contact) =
    API.pageHistory("contact", contact.safeId)
