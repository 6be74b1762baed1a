/*
 * Connects a flow source to a locate request, storing first and returning the outcome through a
 * shared reference cell.
 */
package app.feedback

import kotlin.jvm.internal.Ref

/**
 * Runs [store], then calls [LocateHost.withLocateResult], passing [source] on as a
 * [LocateSource] only when it currently holds a value.
 */
private suspend inline fun locateFlowJob(
    source: FlowSource?,
    host: LocateHost,
    clock: LocatePolicy,
    noinline ref: () -> Any?,
    completer: Ref.ObjectRef<Any?>,
    store: suspend () -> Unit,
): Any? {
    store()
    // A source with no current value is passed as null instead of being wrapped.
    val pending = if (source != null && source.current() != null) LocateSource(source, null) else null
    // The callback writes its result into completer.element.
    return host.withLocateResult(clock, pending, ref) { result -> completer.element = result }
}
