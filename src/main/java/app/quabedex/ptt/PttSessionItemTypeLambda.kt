/*
 * Turns a list index into a content type by applying `$contentType` to that item.
 */
package app.quabedex.ptt

class PttSessionItemTypeLambda(private val `$contentType`: (Any?) -> Any?, private val `$items`: List<Any?>) : (Int) -> Any? {

    override fun invoke(p1: Int): Any? = `$contentType`.invoke(`$items`[p1])
}
