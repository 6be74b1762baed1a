/*
 * Wraps the group list API call as a parameterless suspend function object that returns its
 * result.
 */
package app.quabedex.contacts

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.GroupListResponse

internal class GroupListRequest : suspend () -> ApiResult<GroupListResponse> {
    override suspend fun invoke(): ApiResult<GroupListResponse> = API.groupList()
}
