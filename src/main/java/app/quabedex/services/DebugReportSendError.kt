/*
 * Models the ways sending a debug report can fail as a sealed exception hierarchy, so callers can
 * branch on the case and still show message to the user. Each case builds its message on every
 * read: it resolves an English fallback text through StringResolver when AppContextHolder holds a
 * context, and returns that English text unchanged when it does not. Several cases share one text,
 * so the carried code, type or status code does not change what the user sees.
 */
package app.quabedex.services

import app.api.errors.AppContextHolder
import app.api.errors.StringResolver

/**
 * DebugReport 发送失败的业务错误，message 为本地化后的用户提示。
 */
sealed class DebugReportSendError : Exception() {

    /** 服务器返回的错误 code */
    data class Server(val code: String) : DebugReportSendError() {
        /**
         * As a getter, this resolves the text on every access, so it uses whatever context is set
         * at read time, not at construction.
         */
        override val message: String
            get() = AppContextHolder.context?.let { StringResolver.resolve(it, "Operation failed, please retry") } ?: "Operation failed, please retry"
    }

    /** 服务不可用，附带类型 */
    data class Unavailable(val type: String) : DebugReportSendError() {
        override val message: String
            get() = AppContextHolder.context?.let { StringResolver.resolve(it, "Operation failed, please retry") } ?: "Operation failed, please retry"
    }

    /** 频率限制，附带剩余冷却秒数 */
    data class Cooldown(val remainingSeconds: Int) : DebugReportSendError() {
        override val message: String
            get() {
                // When there is no context, the same fallback string serves as both the lookup key
                // and the returned result.
                val context = AppContextHolder.context ?: return "Too many attempts, please try again later"
                return StringResolver.resolve(context, "Too many attempts, please try again later")
            }
    }

    /** 服务器返回的数据无效 */
    data object Malformed : DebugReportSendError() {
        override val message: String
            get() = AppContextHolder.context?.let { StringResolver.resolve(it, "Server returned invalid data") } ?: "Server returned invalid data"
    }

    /** 网络错误，附带类型 */
    data class Network(val type: String) : DebugReportSendError() {
        override val message: String
            get() = AppContextHolder.context?.let { StringResolver.resolve(it, "Network error") } ?: "Network error"
    }

    /** HTTP 错误，附带状态码 */
    data class Http(val statusCode: Int) : DebugReportSendError() {
        override val message: String
            get() = AppContextHolder.context?.let { StringResolver.resolve(it, "Operation failed, please retry") } ?: "Operation failed, please retry"
    }
}
