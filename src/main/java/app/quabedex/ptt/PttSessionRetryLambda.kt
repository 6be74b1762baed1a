/*
 * Function object that forwards each call to `retry` on the wrapped view model.
 */
package app.quabedex.ptt

class PttSessionRetryLambda(private val receiver: PttSessionVM) : () -> Unit {

    override fun invoke() = receiver.retry()
}
