package app.quabedex.security

import app.error.ErrorClass

/** 单个集成重新签名失败的记录。 */
data class ResignFailure(
    val apiKeyId: String,
    val name: String,
    val code: String,
    val cls: ErrorClass,
)
