/*
 * Returns the given direct-chat location unchanged, with no lookup performed.
 */
package app.quabedex.services

import app.quabedex.models.PageLoc

/**
 * 单聊：原样返回固定的位置。
 */
internal suspend fun fixedDirectLoc(
    fixed: PageLoc,
): PageLoc {
    return fixed
}
