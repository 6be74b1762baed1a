/*
 * Turns an index into the content type of items[index], which may be null.
 */
package app.quabedex.ptt

class PttSessionTypeFn(
	private val contentType: (PttMember) -> Any?,
	private val items: List<PttMember>,
) : (Int) -> Any? {
	override operator fun invoke(index: Int): Any? {
		return contentType.invoke(items.get(index))
	}
}
