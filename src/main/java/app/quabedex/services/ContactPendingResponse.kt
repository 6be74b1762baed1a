package app.quabedex.services

/**
 * 待处理联系人响应：`received` / `sent` / `group_invites` 为未类型化字典列表。
 */
data class ContactPendingResponse(
    val _res: String,
    val received: List<Map<String, Any?>>,
    val sent: List<Map<String, Any?>>,
    val group_invites: List<Map<String, Any?>>
)
