/*
 * Delegates opening a fetched snapshot response, with its key metadata and roster login, to
 * _openSnapshot.
 */
package app.quabedex.board

import app.quabedex.services.GroupRosterLogin

private suspend fun BoardApi.snapshotOpen(
    sessionId: Long,
    response: BoardSnapshotWireResponse,
    metadata: BoardKeyMetadata,
    login: GroupRosterLogin
): Any = _openSnapshot(sessionId, response, metadata, login)
