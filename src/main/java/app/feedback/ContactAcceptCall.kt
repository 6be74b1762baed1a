/*
 * Holds one contact user id and sends an accept request, returning the API result untyped.
 */
package app.feedback

import app.quabedex.services.API

internal class ContactAcceptCall(private val contactUserId: String) {
    suspend fun run(): Any = API.contactAccept(contactUserId)
}
