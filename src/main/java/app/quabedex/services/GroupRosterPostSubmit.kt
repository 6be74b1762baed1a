/*
 * Decodes a raw group roster post response into a generic JsonObject, using the given login's
 * identity and the standard response parsers.
 */
package app.quabedex.services

import com.google.gson.JsonObject

internal class GroupRosterPostSubmit(
    private val login: GroupRosterLogin,
) {
    suspend operator fun invoke(body: String) =
        body.decodeApiResponse(
            JsonObject::class.java,
            API.gson,
            true,
            login.identity,
            ParseResponse2,
            ParseResponse3,
            ParseResponse4(),
        )
}
