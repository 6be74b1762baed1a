/*
 * Turns a raw response string into an ApiResult. Null bodies, HTML bodies and unparsable JSON each
 * become a fixed error code. A body whose _res is not "ok" becomes an error built by apiErrorOf,
 * and any other body is mapped to the requested type. Errors go through postEvent unless
 * suppressEvent is set. A not_logged_in error revokes auth on the main thread, but only while the
 * caller's session is still the current one. decodeTixApiResponse runs the same path with no
 * session and no events.
 */
package app.quabedex.services

import app.quabedex.security.CommunicationVerification
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import app.api.errors.ErrorMapper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val EMPTY_RESPONSE_CODE = "empty_response"

private const val HTML_RESPONSE_CODE = "html_response"

const val MISSING_ERROR_CODE = "unknown_error"

private const val PARSE_ERROR_CODE = "parse_error"

/**
 * API 응답 파싱.
 *
 * @param authSession 호출 시점에 보관한 세션
 * @param currentAuth 현재 활성 세션 조회 (동일성 검사, null 안전)
 */
suspend fun <T> decodeApiResponse(
    json: String?,
    dataClass: Class<T>,
    gson: Gson,
    suppressEvent: Boolean,
    authSession: AuthSession?,
    currentAuth: () -> AuthSession?,
    revokeAuth: () -> Unit,
    postEvent: suspend (ApiResult.Error) -> Unit
): ApiResult<T> {
    // A null body yields empty_response without any parsing.
    if (json == null) return decodeApiResponseFailure(suppressEvent, postEvent, EMPTY_RESPONSE_CODE)

    val trimmed = json.trim()
    // The check runs on the trimmed text, so whitespace before a doctype or html tag still counts
    // as HTML.
    if (trimmed.startsWith("<!") || trimmed.startsWith("<html")) {
        Logger.error("Invalid response: server returned HTML instead of JSON", "API")
        return decodeApiResponseFailure(suppressEvent, postEvent, HTML_RESPONSE_CODE)
    }

    return try {
        // 단일 파싱: JsonElement → Map + DTO 양쪽에서 재사용
        val element = JsonParser.parseString(json)
        val result = gson.fromJson<Any>(
            element, TypeToken.getParameterized(Map::class.java, String::class.java, Any::class.java).type
        ) as Map<String, Any?>

        // A missing _res also counts as failure, because null is not "ok".
        if (result["_res"] != "ok") {
            val err = apiErrorOf(result)
            val errorCode = err.code
            Logger.error(LogPrivacyFormatter.apiServerError(errorCode), "API")
            if (errorCode == "not_logged_in" || errorCode == "auth_required") {
                Logger.releaseDiagnostic(ReleaseDiagnostic.AUTH_FAILED)
            }

            // 동일성 검사: 이 호출의 세션이 현재 활성 세션인 경우에만 인증 만료 처리
            if (errorCode == "not_logged_in" && authSession != null) {
                withContext(Dispatchers.Main) {
                    // The sessions are compared by identity (!==), not equality, so a reply tied
                    // to an earlier session object never revokes a newer one, even when both hold
                    // equal data.
                    if (authSession !== currentAuth()) return@withContext
                    Logger.warning("Current session authentication expired; logging out", "API")
                    revokeAuth()
                }
            }

            // DTO 파싱을 건너뛰고 즉시 에러 반환
            return if (suppressEvent) err else err.also { postEvent(it) }
        }

        // Unit skips DTO mapping, so callers that only need success get it from any ok body.
        val data: T = if (dataClass == Unit::class.java) {
            dataClass.cast(Unit)
        } else {
            gson.fromValidatedApiJson(element, dataClass)
        }
        ApiResult.Success(data)
    } catch (e: Exception) {
        // Cancellation is rethrown so that a cancelled coroutine is not reported as parse_error.
        if (e is CancellationException) throw e
        // Only the body's byte length and the exception class name are logged, never the body
        // itself.
        Logger.error(LogPrivacyFormatter.apiParseFailure(json.toByteArray().size) + " type=${e.javaClass.simpleName}", "API")
        decodeApiResponseFailure(suppressEvent, postEvent, PARSE_ERROR_CODE)
    }
}

/**
 * Handles failures found locally: it takes the message from ErrorMapper, posts the error unless
 * suppressed, and leaves the payload null.
 */
private suspend fun decodeApiResponseFailure(
    suppressEvent: Boolean,
    postEvent: suspend (ApiResult.Error) -> Unit,
    code: String
): ApiResult.Error {
    val error = ApiResult.Error(code, ErrorMapper.messageForCode(code))
    if (!suppressEvent) {
        postEvent(error)
    }
    return error
}

/**
 * 세션/이벤트 없이 순수 파싱만.
 */
suspend fun <T> decodeTixApiResponse(json: String?, dataClass: Class<T>, gson: Gson): ApiResult<T> {
    return decodeApiResponse(
        json, dataClass, gson, suppressEvent = true,
        authSession = null, currentAuth = { null }, revokeAuth = {}, postEvent = {}
    )
}

fun apiErrorOf(
    json: Map<String, Any?>,
    displayName: (String) -> String = { CommunicationVerification.displayName(it) },
): ApiResult.Error {
    // A code that is missing, not a string or empty falls back to unknown_error, so {"code": ""}
    // yields unknown_error.
    val code = (json["code"] as? String)?.ifEmpty { null } ?: MISSING_ERROR_CODE
    // A RosterContractErrors description wins when one exists; otherwise ErrorMapper builds the
    // text from an error that carries the whole payload.
    val safeText = RosterContractErrors.describe(code, json, displayName)?.text
        ?: ErrorMapper.messageFor(ApiResult.Error(code, "", json))
    return ApiResult.Error(code, safeText, json)
}
