package app.quabedex.contacts

import app.quabedex.services.PageDirectResponse
import app.quabedex.ui.MessageBanner

/**
 * Shows the sent confirmation of a delivered page (kind 0: a direct page, whose answer arrives as
 * a map; kind 1: a broadcast) worded by PageSentMessageFormatter; notify marks a silent notification.
 */
class DeliveryCallback(private val notify: Boolean, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(data: Any?) {
        val response = if (kind == 0 && data is Map<*, *>) {
            PageDirectResponse(data["_res"] as? String ?: "ok", (data["page_id"] as Number).toInt(), data["status"] as? String ?: "")
        } else {
            data ?: return
        }
        MessageBanner.showSuccess(PageSentMessageFormatter(notify, kind)(response))
    }
}
