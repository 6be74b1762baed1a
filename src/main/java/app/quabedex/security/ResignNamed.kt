package app.quabedex.security

/** 集成的 Key id 与名称。 */
data class ResignNamed(
    val apiKeyId: String,
    val name: String,
)
