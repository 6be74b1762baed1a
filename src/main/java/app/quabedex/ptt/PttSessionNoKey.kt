/*
 * Ignores its argument and always returns null, shared as one object.
 */
package app.quabedex.ptt

object PttSessionNoKey : Function1<Any?, Any?> {
  override fun invoke(item: Any?) = null
}
