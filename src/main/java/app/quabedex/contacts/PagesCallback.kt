package app.quabedex.contacts

import app.quabedex.services.Logger
import app.quabedex.services.PageBroadcastResponse
import app.quabedex.services.PageHuntingResponse
import app.quabedex.ui.MessageBanner
import app.feedback.AppContextHolder

/**
 * The view model's small callbacks, chosen by kind (one class for several lambdas, so each caller
 * takes the result type it reads): 3, 4 and 5 give the page id of a submitted direct (a map),
 * broadcast or hunting page; 6 confirms a hunting page; 7 is the alert mode's (logs its end).
 */
class PagesCallback<R>(private val kind: Int) : (Any?) -> R {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(data: Any?): R = when (kind) {
        3 -> ((data as Map<*, *>)["page_id"] as Number).toInt()
        4 -> (data as PageBroadcastResponse).page_id
        5 -> (data as PageHuntingResponse).page_id
        6 -> if (data is PageHuntingResponse) {
            Logger.success("Hunting page sent: ${data.page_id}", "PagesVM")
            MessageBanner.showSuccess(AppContextHolder.localize("Page sent"))
        } else Unit
        else -> Logger.info("Alert mode closed", "PagesVM")
    } as R
}
