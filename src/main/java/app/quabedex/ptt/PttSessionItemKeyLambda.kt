/*
 * Turns a list index into a key by applying `$key` to that item.
 */
package app.quabedex.ptt

class PttSessionItemKeyLambda(private val `$key`: (Any?) -> Any?, private val `$items`: List<Any?>) : (Int) -> Any? {

    override fun invoke(p1: Int): Any? = `$key`.invoke(`$items`[p1])
}
