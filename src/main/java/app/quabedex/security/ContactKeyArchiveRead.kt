/*
 * The four outcomes of a read: nothing stored, valid entries, invalid content, or a storage
 * failure.
 */
package app.quabedex.security

sealed interface ContactKeyArchiveRead {
    data object Absent : ContactKeyArchiveRead
    data class Present(val entries: List<ContactKeyArchiveEntry>) : ContactKeyArchiveRead
    data object Corrupt : ContactKeyArchiveRead
    data object Unreadable : ContactKeyArchiveRead
}
