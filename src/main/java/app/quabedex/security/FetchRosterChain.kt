/*
 * Fetches a group's roster chain through groupRosterChain on the shared API, passing previousHash,
 * sequence and identityPublicKey along with the login.
 */
package app.quabedex.security

import app.quabedex.services.API
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.groupRosterChain

internal suspend fun fetchRosterChain(
    groupId: Long,
    login: GroupRosterLogin,
    previousHash: String,
    sequence: Long,
    identityPublicKey: String,
) = groupRosterChain(API, groupId, previousHash, sequence, identityPublicKey, login)
