/*
 * Gates every crypto operation behind a one-time initialization result and a sticky
 * linkage-failure flag, so once either fails, all later call invocations throw
 * CryptoUnavailableException.
 */
package app.quabedex.security

/**
 * 加密引擎运行时：首次使用时初始化一次，初始化失败或出现 linkage 错误后不再放行调用。
 */
class CryptoRuntime(
    /** 核心初始化；返回值小于 0 视为失败。 */
    initialize: () -> Int,
    /** 失败上报，只接收原因或异常类名，不带异常消息。 */
    private val failure: (String) -> Unit,
) {
    /** 线程安全的惰性初始化；异常视为初始化失败。 */
    private val initialized: Boolean by lazy {
        // lazy caches the outcome, so a failed initialize is never retried and its failure is
        // reported only once.
        try {
            val resultCode = initialize()
            if (resultCode >= 0) {
                true
            } else {
                failure("initialization_failed")
                false
            }
        } catch (throwable: Throwable) {
            failure(throwable::class.java.simpleName)
            false
        }
    }

    /** 一旦出现 linkage 错误即永久置位。 */
    @Volatile
    private var linkageFailed = false

    /**
     * 在可用的加密引擎上执行 [operation]；不可用时抛出 [CryptoUnavailableException]。
     */
    fun <T> call(operation: () -> T): T {
        if (!initialized || linkageFailed) throw CryptoUnavailableException()
        return try {
            operation()
        } catch (error: LinkageError) {
            linkageFailed = true
            failure(error::class.java.simpleName)
            throw CryptoUnavailableException()
        }
    }
}
