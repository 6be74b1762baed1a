package app.quabedex.services

/** 联系人搜索响应：`user` 为未类型化字典。 */
data class ContactSearchResponse(
    val _res: String,
    val user: Map<String, Any?>
)
