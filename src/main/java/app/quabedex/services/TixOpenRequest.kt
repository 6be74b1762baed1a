/*
 * Asks to open a ticket; a fresh random id makes repeat requests distinct.
 */
package app.quabedex.services

import java.util.UUID

/**
 * Because id is part of data-class equality, two requests for the same ticket are unequal, so the
 * StateFlow in TixReplyNotification emits the second one instead of dropping it as a duplicate.
 */
data class TixOpenRequest(
    val uuid: String,
    val id: UUID = UUID.randomUUID(),
)
