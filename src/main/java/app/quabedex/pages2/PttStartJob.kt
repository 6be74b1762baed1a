/*
 * Calls v.t_2.i with the held scrollState and 0.
 */
package app.quabedex.pages2

class PttStartJob(
    val scrollState: v.t_2,
) : suspend () -> Unit {
    override suspend fun invoke() {
        v.t_2.i(scrollState, 0)
    }
}
