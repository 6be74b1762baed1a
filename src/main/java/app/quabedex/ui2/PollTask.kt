/*
 * Runs the held poller once through a static call with argument 0, suspending until it returns.
 */
package app.quabedex.ui2

class PollTask(
    private val poller: v.u_2,
) {
    suspend fun run() {
        v.u_2.i(poller, 0)
    }
}
