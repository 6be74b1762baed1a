/*
 * Hands one-shot requests to open a group's security screen to a single observer. open retires the
 * previous request and publishes a new one, consume takes it once, and a request counts only while
 * its check holds.
 */
package app.quabedex.services

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import java.util.UUID

class GroupSecurityNavigation {
    class Request(
        val groupId: Int,
        private val valid: () -> Boolean,
        val id: UUID = UUID.randomUUID(),
    ) {
        var presented = false
            private set
        private var active by mutableStateOf(true)
        fun current(): Boolean = active && valid()

        fun markPresented() {
            if (current()) presented = true
        }

        /**
         * A request already marked presented stays active, so retiring cancels only requests not
         * yet shown.
         */
        fun retirePending() {
            if (!presented) active = false
        }
    }

    private val _request = MutableStateFlow<Request?>(null)
    val request: StateFlow<Request?> = _request.asStateFlow()
    private var latest: Request? = null

    fun consume(request: Request): Boolean {
        // The check is by identity: a stale request leaves the newer one in place and returns
        // false.
        if (_request.value !== request) return false
        _request.value = null
        return request.current()
    }

    fun open(groupId: Long, current: () -> Boolean) {
        // Ids must fit a positive Int so that toInt is exact; for example, 2147483648 is ignored.
        if (groupId !in 1..0x7fff_ffffL || !current()) return
        latest?.retirePending()
        Request(groupId = groupId.toInt(), valid = current).also {
            latest = it
            _request.value = it
        }
    }

    fun retirePending() {
        latest?.retirePending()
        _request.value = null
    }

    companion object {
        /** The groups list's name for [Request.markPresented]. */
        fun markPresented(request: Request) = request.markPresented()
    }
}
