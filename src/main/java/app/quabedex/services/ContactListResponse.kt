package app.quabedex.services

/**
 * 联系人列表响应：`contacts` 为未类型化字典列表。
 */
data class ContactListResponse(
    val _res: String,
    val contacts: List<Map<String, Any?>>
)
