/*
 * Holds one verification reply: _res and status are always present, while verify_token, safe_id,
 * nickname and token are nullable because each appears only in some response branches.
 */
package app.quabedex.services

data class AliasVerifyResponse(
    val _res: String,
    val status: String,
    @field:ApiNullable("docs/api.1.user.md §1.2 branch-specific response")
    val verify_token: String?,
    @field:ApiNullable("docs/api.1.user.md §1.2 branch-specific response")
    val safe_id: String?,
    @field:ApiNullable("docs/api.1.user.md §1.2 branch-specific response")
    val nickname: String?,
    @field:ApiNullable("docs/api.1.user.md §1.2 branch-specific response")
    val token: String?
)
