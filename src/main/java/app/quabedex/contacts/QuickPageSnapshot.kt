package app.quabedex.contacts

import app.quabedex.models.PageDelivery
import app.quabedex.services.AuthSession
import app.quabedex.services.GroupRosterLogin

/**
 * Snapshot of the fields that go into a quick page send.
 */
data class QuickPageSnapshot(
    val target: AlertTarget,
    val message: String?,
    val reason: String?,
    val delivery: PageDelivery,
    val includeLocation: Boolean,
    val session: AuthSession?,
    val login: GroupRosterLogin?,
    val alertSessionId: Long?,
)
