package app.quabedex.contacts

import app.quabedex.services.Logger
import app.quabedex.services.PageHuntingResponse
import app.quabedex.ui.MessageBanner
import app.feedback.AppContextHolder

/**
 * The view model's small callbacks, chosen by kind: 3, 4 and 5 log a sent direct, broadcast or
 * hunting page; 6 confirms a hunting page; 7 is the alert mode's (logs its end).
 */
class PagesCallback(private val kind: Int) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        when (kind) {
            3 -> Logger.info("Direct page submitted", "PagesVM")
            4 -> Logger.info("Broadcast page submitted", "PagesVM")
            5 -> Logger.info("Hunting page submitted", "PagesVM")
            6 -> if (data is PageHuntingResponse) {
                Logger.success("Hunting page sent: ${data.page_id}", "PagesVM")
                MessageBanner.showSuccess(AppContextHolder.localize("Page sent"))
            }
            else -> Logger.info("Alert mode closed", "PagesVM")
        }
    }
}
