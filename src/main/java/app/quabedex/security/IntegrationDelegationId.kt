/*
 * Identifies a delegation by owner, API key id and delegate version.
 */
package app.quabedex.security

data class IntegrationDelegationId(
    val ownerId: String,
    val apiKeyId: String,
    val delegateVersion: Long
)
