/*
 * Turns send-path exceptions into an ApiResult.Error and then a UiError. `classify` sorts a
 * throwable into a SendError, or returns null for cancellation. `toApiError` turns that into an
 * ApiResult.Error, and `uiError` turns the result into a UiError. `transport` goes the other way,
 * rethrowing a transport error as an exception. The object keeps no state of its own; it reads
 * `AppContextHolder.context` only to format localized text.
 */
package app.quabedex.security

import app.quabedex.R
import app.quabedex.models.PagePayloadTooLargeException
import app.quabedex.services.ApiResult
import app.error.AppContextHolder
import app.error.ErrorClass
import app.api.errors.ErrorClassifier
import app.error.ErrorMapper
import app.error.ErrorSource
import app.error.StringResources
import app.error.UiError
import java.io.IOException
import java.util.concurrent.CancellationException

/**
 * 发送异常分类 → [ApiResult.Error] → 本地化 UI 错误。
 */
object SendErrorMapper {

    /**
     * Cancellation never gets a SendError: `classify` returns null for it, and `code` maps that
     * null back to this value.
     */
    const val CANCELLED = "cancelled"
    const val NETWORK = "network_error"
    const val TOO_LARGE = "page_payload_too_large"
    const val UNKNOWN = "unknown_error"

    /**
     * TRANSPORT errors either carry the original `transport` error or use the synthetic NETWORK
     * code; NAMED errors are the only kind that fill `peers`.
     */
    enum class Kind { TRANSPORT, SECURITY, NAMED, TOO_LARGE, UNKNOWN }

    data class SendError(
        val code: String,
        val kind: Kind,
        /** 涉事成员 id（仅 NAMED）。 */
        val peers: List<String> = emptyList(),
        /** 透传的 transport 错误原值。 */
        val transport: ApiResult.Error? = null,
    )

    /** 具名错误码 → 字符串资源（带成员名参数）。 */
    fun namedRes(code: String): Int? = when (code) {
        "recipient_key_missing" -> R.string.e2ee_error_recipient_key_missing // 收信方身份密钥缺失
        "contact_key_anomaly" -> R.string.e2ee_error_contact_key_anomaly // 收信方身份密钥变更
        else -> null
    }

    /**
     * 按 [SendError.code] 取错误类；[classify] 可注入。
     */
    fun cls(
        error: SendError,
        classify: (String) -> ErrorClass = ErrorClassifier::kindOf,
    ): ErrorClass = classify(error.code)

    /** 把 [SendError] 转为统一 [ApiResult.Error]。 */
    fun toApiError(
        error: SendError,
        displayName: (String) -> String = CommunicationVerification::displayName,
    ): ApiResult.Error {
        // A carried transport error is returned as is, so its own code and message take priority
        // over the named and too-large formatting below.
        error.transport?.let { return it }
        namedRes(error.code)?.let { res ->
            val names = error.peers.joinToString(", ") { displayName(it) }
            // Named codes require a context and throw without one, while the too-large branch
            // below falls back to fixed English text.
            val context = AppContextHolder.context
                ?: throw IllegalStateException("StringRes 尚未初始化")
            return ApiResult.Error(
                error.code,
                context.getString(res, names),
            )
        }
        if (error.kind == Kind.TOO_LARGE) {
            val context = AppContextHolder.context
            return ApiResult.Error(
                TOO_LARGE,
                if (context != null) {
                    StringResources.localize(context, "Page is too large to send")
                } else {
                    "Page is too large to send"
                },
            )
        }
        // Any other code goes to ErrorMapper with the code itself as its placeholder message.
        return ApiResult.Error(
            error.code,
            ErrorMapper.messageFor(ApiResult.Error(error.code, error.code)),
        )
    }

    /**
     * Checks the throwable and then each cause in turn, and returns true at the first IOException
     * in the chain.
     */
    private fun _ioCause(throwable: Throwable?): Boolean {
        var current = throwable
        while (current != null) {
            if (current is IOException) return true
            // 防御：cause 指向自身时终止，避免死循环
            current = current.cause.takeIf { it !== current }
        }
        return false
    }

    /** 异常 → 分类；`null` = 取消路径。 */
    fun classify(error: Throwable): SendError? = when {
        error is CancellationException -> null
        // A session failure whose code is CANCELLED counts as cancellation; any other failure is
        // passed along as its own transport error.
        error is SessionPreparationFailure ->
            if (error.failure.code == CANCELLED) null
            else SendError(error.failure.code, Kind.TRANSPORT, transport = error.failure)
        // Runs before the IO scan, so an envelope error that carries a transport error keeps that
        // error's code even if an IOException is in its cause chain.
        error is E2EEEnvelopeException && error.transport != null -> {
            val t = error.transport
            if (t.code == CANCELLED) null
            else SendError(t.code, Kind.TRANSPORT, transport = t)
        }
        // IO 类原因先于 E2EE 安全码分流为网络错误
        _ioCause(error) -> SendError(NETWORK, Kind.TRANSPORT)
        // Reached only when no cause is an IOException; for example, `recipient_key_missing`
        // caused by an IOException becomes `network_error` instead.
        error is E2EEEnvelopeException ->
            when (error.code) {
                "recipient_key_missing" -> SendError(error.code, Kind.NAMED, peers = error.missingPeers)
                "contact_key_anomaly" -> SendError(error.code, Kind.NAMED, peers = error.anomalyPeers)
                else -> SendError(error.code, Kind.SECURITY)
            }
        // Every code that falls through to the else branch becomes UNKNOWN, and its original code
        // is dropped.
        error is PagePayloadTooLargeException ->
            SendError(TOO_LARGE, Kind.TOO_LARGE)
        else -> SendError(UNKNOWN, Kind.UNKNOWN)
    }

    /**
     * 与 [classify] 同源取码；取消路径返回 [CANCELLED]。
     */
    fun code(error: Throwable): String = classify(error)?.code ?: CANCELLED

    /** 把 transport 错误转回异常；取消码转为 [CancellationException]。 */
    fun transport(error: ApiResult.Error): Exception =
        if (error.code == CANCELLED) {
            // Turns the cancel code back into a CancellationException, so passing the result to
            // `classify` yields null again.
            CancellationException("send_cancelled")
        } else {
            // Wrapping the error as `transport` means `classify` sends it back through the
            // transport branch with the same code.
            E2EEEnvelopeException(error.code, transport = error)
        }

    /** 具名码直接构造本地 [UiError]，其余交给 [ErrorMapper]。 */
    fun uiError(error: ApiResult.Error): UiError {
        // For named codes, the message from `toApiError` already holds the member names, so it is
        // kept as is instead of being remapped by ErrorMapper.
        if (namedRes(error.code) != null) {
            return UiError(
                error.code,
                ErrorClassifier.kindOf(error.code),
                error.message,
                origin = ErrorSource.LOCAL,
            )
        }
        return ErrorMapper.uiErrorFor(error)
    }
}
