/*
 * A continuation base that carries its coroutine context and lazily wraps itself for dispatch.
 * intercepted() looks up the interceptor in the context once, wraps this in a
 * DispatchedContinuation when one is present (otherwise it uses itself), and caches the result.
 * releaseIntercepted() undoes that: it waits out a claimed dispatch slot, detaches the cancellable
 * continuation held there, and marks the cache released.
 */
package app.quabedex.coroutine

import app.coroutine.ContextKey
import app.coroutine.ContextSet
import app.coroutine.Continuation
import app.coroutine.Interceptor
import dispatch.DispatchedContinuation
import dispatch.DispatchedState
import jobs.CancellableContinuationImpl
import jobs.Dispatcher

abstract class InterceptedContinuation : BaseContinuation {
    private val _context: ContextSet?

    constructor(continuation: Continuation<Any?>?, context: ContextSet?) : super(continuation) {
        _context = context
    }

    constructor(continuation: Continuation<Any?>?) : this(continuation, continuation?.context)

    /**
     * Throws if both the given context and the wrapped continuation were null.
     */
    override val context: ContextSet
        get() = _context!!

    /**
     * The cached wrapper is kept out of Java serialization.
     */
    @Transient
    private var intercepted: Continuation<Any?>? = null

    fun intercepted(): Continuation<Any?> {
        val intercepted = this.intercepted
        if (intercepted != null) return intercepted
        // The interceptor, when present, must be a Dispatcher or the cast fails.
        val continuation: Continuation<Any?> = when (val interceptor = context[ContextKey.Key] as Interceptor?) {
            null -> this
            else -> DispatchedContinuation(interceptor as Dispatcher, this)
        }
        this.intercepted = continuation
        return continuation
    }

    override fun releaseIntercepted() {
        val intercepted = this.intercepted
        if (intercepted != null && intercepted !== this) {
            context[ContextKey.Key]!! as Interceptor
            val dispatched = intercepted as DispatchedContinuation<*>
            // Spin while the reusable slot is claimed, then detach the continuation it holds
            while (DispatchedContinuation.stateUpdater.get(dispatched) === DispatchedState.CLAIMED) {
            }
            (DispatchedContinuation.stateUpdater.get(dispatched) as? CancellableContinuationImpl<*>)?.detach()
        }
        // This is set even when nothing was intercepted, so a later intercepted() returns RELEASED
        // instead of building a new wrapper.
        this.intercepted = CompletedContinuation.RELEASED
    }
}
