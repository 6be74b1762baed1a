/*
 * Turns a sent-page response into a localized confirmation string after logging its page id.
 * Instances serve as an (Any) -> String function: silent picks the silent wording, and kind picks
 * the response type.
 */
package app.quabedex.contacts

import app.quabedex.services.Logger
import app.quabedex.services.PageBroadcastResponse
import app.quabedex.services.PageDirectResponse
import app.feedback.AppContextHolder
import app.quabedex.ui.localized

/**
 * Logs a sent page and builds the confirmation message: kind 0 handles a direct page response,
 * any other kind a broadcast response.
 */
internal class PageSentMessageFormatter(
    private val silent: Boolean,
    private val kind: Int,
) : (Any) -> String {
    override fun invoke(data: Any): String = when (kind) {
        0 -> {
            // A data object of the other response type throws ClassCastException here, as it does
            // at the broadcast cast.
            val response = data as PageDirectResponse
            Logger.success("Page sent: ${response.page_id}", "PagesVM")
            (if (silent) "Silent notification sent" else "Page sent").localized
        }
        else -> {
            val response = data as PageBroadcastResponse
            Logger.success("Broadcast sent: ${response.page_id}", "PagesVM")
            if (silent) {
                "Silent notification sent".localized
            } else if (AppContextHolder.context == null) {
                // With no app context, the literal template is formatted directly; for example, 12
                // members gives "Broadcast sent to 12 members".
                String.format("Broadcast sent to %d members", response.total_members)
            } else {
                val template = "Broadcast sent to %d members".localized
                try {
                    String.format(template, response.total_members)
                } catch (e: Exception) {
                    template
                }
            }
        }
    }
}
