/*
 * Forwards metadata and members to the author rekey, with an isCurrent check that also consults
 * the auth session.
 */
package app.quabedex.ptt

import app.quabedex.services.AuthSession

internal class PttRekeyCall(private val sessionId: Long, private val auth: AuthSession, private val deadline: Long, private val isCurrent: () -> Boolean) { suspend operator fun invoke(metadata: PttKeyMetadata, members: List<PttMember>) = PttApi._authorRekey(sessionId, metadata, members, auth, deadline, PttRekeyIsCurrent(isCurrent, auth)) }
