package app.quabedex.contacts

import app.quabedex.services.API

/** Loads the group list. */
internal class GroupListLoader {
    /**
     * Returns the API result as is; errors are not caught or mapped here.
     */
    suspend operator fun invoke() = API.groupList()
}
