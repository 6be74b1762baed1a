package app.quabedex.services

/**
 * 空操作的读取步骤，不做任何处理。
 */
internal suspend fun noopReadStep(
    @Suppress("UNUSED_PARAMETER") wireType: String,
) {}
