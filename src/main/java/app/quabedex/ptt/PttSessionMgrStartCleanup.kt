package app.quabedex.ptt

import app.quabedex.services.SessionCleanupOwner

/**
 * Leaves the session created by `_start` on behalf of its cleanup owner.
 */
internal suspend fun startCleanup(createdId: Long, cleanupOwner: SessionCleanupOwner) =
    PttApi.leave(createdId, cleanupOwner)
