/*
 * Checks that an identity-key batch response contains only ids that were requested, each at most
 * once. bind passes non-success results through unchanged and replaces a success that fails the
 * check, or has null keys, with a fixed error.
 */
package app.quabedex.security

import app.quabedex.services.ApiResult
import app.quabedex.services.IdentityKeyBatchResponse
import app.quabedex.services.pageContentErrorMessage
import java.util.HashSet

/** batch 응답이 요청한 identity 집합 안의 고유 id 들인지(중복·미지정 id 없음) 판정한다. */
internal object KeyBatchBinding {
    const val ERROR_CODE = "invalid_e2ee_envelope"

    /** 성공 body 를 요청 id 집합과 결속하고, keys 가 없거나 바인딩에 실패하면 error 로 바꾼다. */
    fun bind(
        requested: Collection<String>,
        result: ApiResult<IdentityKeyBatchResponse>,
    ): ApiResult<IdentityKeyBatchResponse> {
        if (result !is ApiResult.Success) return result

        val keys = result.data.keys
        if (keys != null) {
            // A null key entry maps to a null id, and valid rejects it.
            val returned = keys.map { it?.safeId }
            if (valid(requested, returned)) {
                return result
            }
        }
        return ApiResult.Error(ERROR_CODE, pageContentErrorMessage(ERROR_CODE))
    }

    fun valid(requested: Collection<String>, returned: List<String?>): Boolean {
        val allowed = requested.toSet()
        val seen = HashSet<String>(returned.size)
        // Count and order are not compared with requested, so a subset passes, and an empty list
        // passes because all is true on empty. For requested [a, b], the returned list [a, a]
        // fails on the second a because seen.add returns false.
        return returned.all { id -> id != null && id in allowed && seen.add(id) }
    }
}
