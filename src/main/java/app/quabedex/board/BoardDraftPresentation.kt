/*
 * Groups an owner ID, a draft record and a server environment.
 */
package app.quabedex.board

import app.quabedex.services.ServerEnv

/**
 * As a data class, equality and copy cover all three fields.
 */
data class BoardDraftPresentation(
    val ownerId: String,
    val draft: BoardDraftRecord,
    val env: ServerEnv
)
