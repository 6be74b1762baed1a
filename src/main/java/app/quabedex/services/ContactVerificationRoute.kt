/*
 * Holds at most one pending safe ID for verification in a state flow. open replaces it and consume
 * clears it.
 */
package app.quabedex.services

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/** 内存中的待验证联系人请求；由本对象设置和消费。 */
internal object ContactVerificationRoute {
    private val _request = MutableStateFlow<String?>(null)
    val request = _request.asStateFlow()

    fun open(safeId: String) {
        if (!safeId.isBlank()) _request.value = safeId
    }

    fun consume() {
        _request.value = null
    }
}
