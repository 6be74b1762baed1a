/*
 * Holds a view model and calls its retry on every invocation.
 */
package app.quabedex.ptt

class PttSessionRetryAction(
  private val vm: PttSessionVM,
) : Function0<Unit> {
  override fun invoke() {
    vm.retry()
  }
}
