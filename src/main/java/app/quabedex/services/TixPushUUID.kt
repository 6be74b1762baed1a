/*
 * The ticket of a reply push: the push names the ticket's app and a well-formed ticket UUID.
 */
package app.quabedex.services

import java.util.UUID

internal fun tixPushUUID(app: String?, ticketUuid: String?): String? {
    if (app.isNullOrBlank() || ticketUuid == null) return null
    return runCatching { UUID.fromString(ticketUuid) }.getOrNull()
        ?.takeIf { it.toString().equals(ticketUuid, ignoreCase = true) }?.toString()
}
