package app.quabedex.contacts

import app.quabedex.groups.GroupActionLambda
import app.quabedex.services.ApiResult
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.PreparedPageSend
import R.DispatchAction

/**
 * Submits a prepared page send and turns the result into the next outcome
 * together with the action that goes with it.
 */
internal class PageSendCall(
    private val sendResult: ApiResult<*>,
    private val transformer: (Any?) -> Any?,
    private val successHandler: () -> Any?,
    private val errorTransformer: (Any?) -> Any?,
    private val errorHandler: () -> Any?,
    private val viewModel: PagesViewModel,
    private val pageId: Int?,
    private val login: GroupRosterLogin?,
    private val alertSessionId: Long?,
) {
    suspend operator fun invoke(): SessionHolder {
        // Only called once preparing the send has succeeded.
        val prepared = (sendResult as ApiResult.Success<*>).data as PreparedPageSend<*>
        val result = prepared.submit()
        // On error, the outcome is SendFailedSentinel, with a group action built from the
        // constructor's pageId, login and alertSessionId.
        return when (result) {
            is ApiResult.Success -> {
                // transformer must return a Number; this local pageId shadows the constructor's.
                val pageId = (transformer(result.data) as Number).toInt()
                SessionHolder(SentResult(pageId), DispatchAction(successHandler, errorTransformer, result, errorHandler, 0x11))
            }
            is ApiResult.Error -> SessionHolder(SendFailedSentinel, GroupActionLambda(viewModel, result, pageId, login, alertSessionId, 4))
        }
    }
}
