/*
 * Outcome of a PTT author load: either the installed member list or the API error.
 */
package app.quabedex.ptt

import app.quabedex.services.ApiResult

/** PTT author 載入結果：成功帶成員清單，失敗帶錯誤。 */
sealed class PttAuthorResult {
    data class Installed(val members: List<PttMember>) : PttAuthorResult()
    data class Failed(val error: ApiResult.Error) : PttAuthorResult()
}
