package app.quabedex.security

/** 等待重新批准的集成及其证书。 */
data class ResignPendingApproval(
    val named: ResignNamed,
    val item: ResignItem,
    val certificate: IntegrationDelegation,
)
