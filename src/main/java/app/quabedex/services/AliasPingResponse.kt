/*
 * Holds an alias ping reply, in which safe_id and code_sent may be null.
 */
package app.quabedex.services

data class AliasPingResponse(
    val _res: String,
    val status: String,
    @ApiNullable(contract = "docs/api.1.user.md §1.1")
    val safe_id: String?,
    @ApiNullable(contract = "docs/api.1.user.md §1.1")
    val code_sent: Boolean?
)
