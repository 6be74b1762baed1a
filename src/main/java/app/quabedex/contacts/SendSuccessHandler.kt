package app.quabedex.contacts

import app.quabedex.services.ApiResult
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.PageBroadcastResponse
import app.quabedex.services.PageHuntingResponse
import app.quabedex.services.PreparedPageSend

/**
 * Submits a prepared page send. On success the delivery callbacks (and onZeroReach when nobody is
 * reached) are deferred into the response; on error, the view model's send-error report.
 */
class SendSuccessHandler(
    private val sendResult: ApiResult<*>,
    private val onDone: (Any?) -> Unit,
    private val onZeroReach: () -> Unit,
    private val onDelivered: (Any?) -> Unit,
    private val recipientCount: () -> Int,
    private val viewModel: PagesViewModel,
    private val groupId: Int?,
    private val login: GroupRosterLogin?,
    private val alertSessionId: Long?,
) {
    suspend operator fun invoke(): LoadResponse {
        // Only called once preparing the send has succeeded.
        val prepared = (sendResult as ApiResult.Success<*>).data as PreparedPageSend<*>
        return when (val result = prepared.submit()) {
            is ApiResult.Success -> LoadResponse(SentResult.Delivered(pageIdOf(result.data))) {
                onDone(result.data)
                onDelivered(result.data)
                if (recipientCount() == 0) onZeroReach()
            }
            is ApiResult.Error -> LoadResponse(SentResult.Failed) {
                viewModel.handleSendError(result, groupId, login, alertSessionId)
            }
        }
    }

    private fun pageIdOf(data: Any?): Int = when (data) {
        is PageBroadcastResponse -> data.page_id
        is PageHuntingResponse -> data.page_id
        else -> ((data as Map<*, *>)["page_id"] as Number).toInt()
    }
}
