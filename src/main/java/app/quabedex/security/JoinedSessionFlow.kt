/*
 * Runs a session join as a guarded ready, join, consume sequence. Between steps it re-checks a
 * liveness guard built from the owner and the calling job. requireLive turns a failed guard into a
 * CancellationException, so a retired caller ends the flow with an exception instead of getting a
 * result. Once join has succeeded, leave is called whenever consume returns Error or throws.
 */
package app.quabedex.security

import app.quabedex.services.ApiResult
import app.quabedex.services.SessionCleanupOwner
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * 가드를 만족하지 않으면 어떤 부수효과보다 먼저 코루틴을 멈춘다.
 * consume 단계에서 예외를 던지면 [joinOwnedSession] 의 catch 가 leave 를 실행한 뒤 전파한다.
 */
private fun requireLive(alive: () -> Boolean) {
    if (!alive()) throw CancellationException("join_owner_retired")
}

/**
 * owner 가 로그인을 소유하고 호출자 job 과 [live] 가 살아 있는 동안에만 ready → join → consume 을 진행한다.
 * 전체 흐름은 [Dispatchers.Main] immediate 에서 돌고, join 과 leave 는 [NonCancellable] 로 실행한다.
 * consume 이 Error 를 돌려주거나 도중에 예외가 나면 leave 로 정리한다.
 *
 * [live]: 추가 생존 신호. **기본값은 항상 true** 이다.
 */
internal suspend fun <T, R> joinOwnedSession(
    owner: SessionCleanupOwner,
    ready: suspend () -> ApiResult<*>,
    join: suspend (Pair<String, String>, () -> Boolean) -> ApiResult<T>,
    consume: suspend (T, () -> Boolean) -> ApiResult<R>,
    leave: suspend () -> Unit,
    live: () -> Boolean = { true },
): ApiResult<R> {
    // A coroutine context without a Job yields null here, and the guard then treats the caller as
    // active.
    val job = coroutineContext[Job]
    // 호출 단위 가드: owner 로그인 소유 + 호출자 job 활성 + live. 매 단계 경계에서 평가.
    val alive: () -> Boolean = { owner.ownsLogin && (job?.isActive ?: true) && live() }
    return withContext(Dispatchers.Main.immediate) {
        requireLive(alive) // ready 전 사전 검사 → 죽은 호출자는 leave 를 트리거하지 않는다
        val prepared = ready()
        requireLive(alive)
        if (prepared is ApiResult.Error) return@withContext prepared
        val joined = withContext(NonCancellable) {
            // Because join runs as NonCancellable, caller cancellation cannot interrupt it. The
            // alive guard is passed in so join can check liveness itself. A null owner.auth throws
            // IllegalArgumentException before join runs.
            join(requireNotNull(owner.auth), alive)
        }
        if (joined is ApiResult.Error) {
            requireLive(alive) // join 실패 시 leave 없이 반환
            return@withContext joined
        }
        val joinedValue = (joined as ApiResult.Success<T>).data
        // Catching Throwable also covers the CancellationException that requireLive throws. So a
        // guard that fails before or after consume still runs leave, and the original throwable is
        // then rethrown.
        val consumed = try {
            requireLive(alive) // 소비 전 사전 검사
            val result = consume(joinedValue, alive)
            requireLive(alive) // 소비 후 사후 검사
            result
        } catch (cancellation: Throwable) {
            // 중단·실패가 관측되면 leave 로 정리한 뒤 그대로 전파한다.
            withContext(NonCancellable) { leave() }
            throw cancellation
        }
        if (consumed is ApiResult.Error) {
            withContext(NonCancellable) { leave() }
            // leave has already run at this point, so a dead caller gets a CancellationException
            // in place of the Error.
            requireLive(alive) // 죽은 호출자가 Error 를 관측하지 않도록
        }
        consumed
    }
}
