/*
 * Gates a page read on auth and an unchanged login environment, then parses the envelope against
 * the bound environment and opens it under the budget.
 */
package app.quabedex.services

import java.util.concurrent.CancellationException

/**
 * 读门禁：登录环境与会话环境不一致时抛取消；
 * 信封解析失败返回 null，否则交共享读取器按预算打开。
 */
internal suspend fun openReadEnvelope(
    auth: AuthSession,
    budget: GroupRosterReadBudget,
    values: Map<String, Any?>,
    expectedEnv: String,
): GroupRosterPageReads.Opened? {
    PageSecureAPI._checkAuth(auth)
    val loginTicket = AuthMgr.beginLogin()
    if (auth.env != loginTicket.env) {
        throw CancellationException("page_read_environment_changed")
    }
    // DEV maps to "dev", and every other environment maps to "prod".
    val boundEnv = if (loginTicket.env == ServerEnv.DEV) "dev" else "prod"
    val env = GroupRosterPageReads.parse(values, expectedEnv, boundEnv, auth.safeId) ?: return null
    return GroupRosterPageReads.shared.open(env, budget)
}
