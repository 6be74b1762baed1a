/*
 * Turns an index into the key of items[index]; out-of-range indexes throw.
 */
package app.quabedex.ptt

class PttSessionKeyFn(
  private val key: (PttMember) -> Any,
  private val items: List<PttMember>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any {
    return key.invoke(items.get(index))
  }
}
