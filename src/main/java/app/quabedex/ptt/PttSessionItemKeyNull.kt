/*
 * Key function that ignores its argument and returns null for every item.
 */
package app.quabedex.ptt

object PttSessionItemKeyNull : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
