/*
 * Loads a Long and passes it to the callback only when the result is not null.
 */
package app.quabedex.pages2

import app.feedback.LongSource

private class LongResultCoroutine(
    private val source: LongSource,
    private val onResult: (Long) -> Unit,
) {
  suspend operator fun invoke() {
    source.load()?.let(onResult)
  }
}
