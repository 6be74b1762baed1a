/*
 * Carries a registration choice reply: result, safe id, nickname and token.
 */
package app.quabedex.services

data class RegChooseResponse(
    val _res: String,
    val safe_id: String,
    val nickname: String,
    val token: String
)
