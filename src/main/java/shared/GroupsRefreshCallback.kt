package shared

import app.quabedex.contacts.GroupListResultHandler
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.services.ApiResult
import app.quabedex.services.GroupListResponse
import kotlin.jvm.internal.Ref

/**
 * Commits a loaded group list unless a local group edit happened since the load started
 * ([startVersion]); then it asks syncSession for another pass through [retry] instead.
 */
internal class GroupsRefreshCallback(
    private val startVersion: Int,
    private val viewModel: GroupsViewModel,
    private val retry: Ref.BooleanRef,
) : (ApiResult<GroupListResponse>) -> Unit {
    override fun invoke(result: ApiResult<GroupListResponse>) {
        if (viewModel.version != startVersion) {
            retry.element = true
            return
        }
        GroupListResultHandler(viewModel)(result)
    }
}
