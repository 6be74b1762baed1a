/*
 * Holds a login status response. safe_id, nickname and token are nullable and marked as present
 * only in completed responses.
 */
package app.quabedex.services

data class KlLoginStatusResponse(
    val _res: String,
    val status: String,
    @field:ApiNullable(contract = "docs/api.1.user.md \u00a71.8 completed-only response")
    val safe_id: String?,
    @field:ApiNullable(contract = "docs/api.1.user.md \u00a71.8 completed-only response")
    val nickname: String?,
    @field:ApiNullable(contract = "docs/api.1.user.md \u00a71.8 completed-only response")
    val token: String?,
)
