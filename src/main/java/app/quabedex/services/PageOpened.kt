package app.quabedex.services

/**
 * Result of opening a page.
 *
 * @param proto the protocol version the page carried.
 * @param plaintext the opened content.
 * @param archived whether the page is archived.
 */
class PageOpened(
    val proto: Long,
    val plaintext: ByteArray,
    val archived: Boolean,
)
