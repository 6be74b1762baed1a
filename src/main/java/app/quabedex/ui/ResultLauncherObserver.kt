/*
 * Reacts to lifecycle events in one of two setups, fixed by which public constructor built the
 * instance. The first setup calls refreshOnResume on each ON_RESUME and ignores every other event.
 * The second registers the callback and contract under requestKey on ON_START and delivers any
 * results held for that key. It drops the registration on ON_STOP and calls registry.e with the
 * key on ON_DESTROY.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

// Two observers share this class; kind selects which one reacts to events.
class ResultLauncherObserver private constructor(
  private val kind: Int,
  private val owner: Any,
  private val requestKey: String,
  private val callback: Any,
  private val launcherCallback: Any
): LifecycleEventObserver {

  /**
   * Builds the ON_RESUME setup, stored as kind 0.
   */
  constructor(
    owner: androidx.lifecycle.x_2,
    callback: MutableState<Any?>,
    launcherCallback: MutableState<Any?>,
    requestKey: String
  ) : this(0, owner, requestKey, callback, launcherCallback)

  /**
   * Builds the result-delivery setup, stored as kind 1.
   */
  constructor(
    owner: c.j_2,
    requestKey: String,
    callback: A3.s_2,
    launcherCallback: g.a_2
  ) : this(1, owner, requestKey, callback, launcherCallback)

  @Suppress("UNCHECKED_CAST")
  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    when (kind) {
      0 -> {
        if (event == Lifecycle.Event.ON_RESUME) {
          refreshOnResume(
            owner as androidx.lifecycle.x_2,
            callback as MutableState<Any?>,
            launcherCallback as MutableState<Any?>,
            requestKey
          )
        }
      }
      else -> {
        val registry: f.h_2 = owner as c.j_2
        val resultCallback = callback as A3.s_2
        val contract = launcherCallback as g.a_2
        val callbacks = registry.e
        if (Lifecycle.Event.ON_START == event) {
          // Registration happens before the stored results are checked, so the key is registered
          // when any delivery below runs.
          callbacks[requestKey] = f.d_2(resultCallback, contract)
          val parsedResults = registry.f_3
          // The stored result is removed before the callback runs, so it is delivered only once.
          if (parsedResults.containsKey(requestKey)) {
            val parsed = parsedResults[requestKey]
            parsedResults.remove(requestKey)
            resultCallback.onActivityResult(parsed)
          }
          val pendingResults = registry.g
          // A pending result is parsed by the contract from its two fields before delivery, and
          // it is also removed first.
          val pending = v1.a_2.b(requestKey, pendingResults) as f.a_2?
          if (pending != null) {
            pendingResults.remove(requestKey)
            resultCallback.onActivityResult(contract.parseResult(pending.e, pending.d))
          }
        } else if (Lifecycle.Event.ON_STOP == event) {
          // Only the registration is dropped here, and the key itself stays with the registry
          // until ON_DESTROY.
          callbacks.remove(requestKey)
        } else if (Lifecycle.Event.ON_DESTROY == event) {
          registry.e(requestKey)
        }
      }
    }
  }
}
