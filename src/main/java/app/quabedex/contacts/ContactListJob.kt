/*
 * Fetches the contact list from the API and returns the result unchanged.
 */
package app.quabedex.contacts

import app.quabedex.services.API

class ContactListJob {
    suspend operator fun invoke() = API.contactList()
}
