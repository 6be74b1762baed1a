/*
 * Closed set of resign outcomes; Auto and Reapprove each carry a delegation certificate, and Skip
 * carries nothing.
 */
package app.quabedex.security

/** 重新签名的判定结果：自动、需重新批准或跳过。 */
sealed class ResignDecision {
    data class Auto(val certificate: IntegrationDelegation) : ResignDecision()

    data class Reapprove(val certificate: IntegrationDelegation) : ResignDecision()

    data object Skip : ResignDecision()
}
