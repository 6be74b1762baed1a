/*
 * Pairs a delegation with its revocation time in microseconds, where 0 means not revoked.
 */
package app.quabedex.security

data class IntegrationDelegationHistory(
    val certificate: IntegrationDelegation,
    val revokedAt: Long
)
