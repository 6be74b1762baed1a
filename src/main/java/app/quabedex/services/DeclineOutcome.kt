package app.quabedex.services

/**
 * 拒绝提交的结构化结果。
 */
sealed class DeclineOutcome {
    /** 已提交拒绝 */
    data object Declined : DeclineOutcome()

    /** 已关闭，无需再拒绝 */
    data object AlreadyClosed : DeclineOutcome()

    /** 重复提交 */
    data object Duplicate : DeclineOutcome()

    /** 拒绝失败，附带错误 */
    data class Failed(val error: ApiResult.Error) : DeclineOutcome()
}
