/*
 * Reloads the draft list through BoardSessionMgr once sharing ends.
 */
package app.quabedex.board

/** 草稿分享结束后刷新草稿列表。 */
internal suspend fun finishDraftShare() {
    BoardSessionMgr.loadDrafts()
}
