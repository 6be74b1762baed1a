/*
 * Runs the producer to completion, then sends the target page through the repository. A
 * PageLocationLoader is attached only when a source is given and its c() is non-null; otherwise
 * the loader is null, and sendPage's result is returned as is.
 */
package app.quabedex.contacts

import app.quabedex.callbacks.MultiActionContinuation
import kotlin.jvm.internal.Ref

internal suspend fun flowCollectContinuation(
    producer: suspend () -> Unit,
    source: F0.j_2?,
    repository: PagesViewModel,
    target: QuickPageSnapshot,
    isCancelled: () -> Boolean,
    resultRef: Ref.ObjectRef<*>,
): Any? {
    producer()
    val payloadLoader = source?.takeIf { fileSource ->
        fileSource.c() != null
    }?.let { fileSource -> PageLocationLoader(fileSource, dataSubmitter = null) }
    return repository.sendPage(
      target,
      payloadLoader,
      isCancelled,
      MultiActionContinuation(target, source, resultRef),
    )
}
