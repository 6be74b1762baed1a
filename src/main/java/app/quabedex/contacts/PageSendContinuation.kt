/*
 * Submits a prepared page send and turns the submission result into a LoadResponse that pairs a
 * delivered or failed status with a follow-up block. The constructor's result must already be a
 * Success wrapping a PreparedPageSend.
 */
package app.quabedex.contacts

import app.quabedex.services.ApiResult
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.PreparedPageSend
import app.quabedex.contacts.LoadResponse as PageSendOutcome
import app.quabedex.contacts.PagesViewModel as QuickPageViewModel
import app.quabedex.contacts.SentResult.Delivered as PageSent
import app.quabedex.contacts.SentResult.Failed as PageFailed

class PageSendContinuation(
    private val result: ApiResult<*>,
    private val sizeOf: (Any?) -> Int,
    private val fallback: () -> Unit,
    private val mapper: (Any?) -> Unit,
    private val supplier: () -> Any?,
    private val outbox: QuickPageViewModel,
    private val count: Int?,
    private val login: GroupRosterLogin?,
    private val alertSessionId: Long?,
) : suspend () -> PageSendOutcome {
    override suspend fun invoke(): PageSendOutcome {
        // Both casts throw ClassCastException if result is an Error or holds some other data.
        val prepared = (result as ApiResult.Success<*>).data as PreparedPageSend<*>
        return when (val submitted = prepared.submit()) {
            is ApiResult.Success -> {
                val recipients = sizeOf(submitted.data)
                // The block only captures the steps here; when run, it calls fallback, then mapper
                // on the submitted data, then supplier, in that order.
                PageSendOutcome(PageSent(recipients)) {
                    fallback()
                    mapper(submitted.data)
                    supplier()
                }
            }
            is ApiResult.Error -> PageSendOutcome(PageFailed) {
                // The error goes to handleSendError together with the nullable count, login and
                // alert session id.
                outbox.handleSendError(submitted, count, login, alertSessionId)
            }
        }
    }
}
