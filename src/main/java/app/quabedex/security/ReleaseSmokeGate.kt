/*
 * Declares the extra key that requests the release smoke test and a gate that runs it.
 */
package app.quabedex.security

/** 请求发布烟测的 extra 键。 */
internal const val RELEASE_E2EE_SMOKE_EXTRA = "yino.release_e2ee_smoke"

/** 未请求烟测时直接放行；否则运行校验，成功时回调 success，失败时回调 failure 并返回 false。 */
inline fun runReleaseSmoke(
    requested: Boolean,
    verify: () -> Unit,
    success: () -> Unit,
    failure: (Throwable) -> Unit,
): Boolean {
    if (!requested) return true
    return try {
        verify()
        success()
        true
    } catch (e: Throwable) {
        // success runs inside the try, so an exception from success also reaches failure and
        // returns false.
        failure(e)
        false
    }
}
