/*
 * Lets callers tell a missing pin apart from storage or data that could not be read.
 */
package app.quabedex.security

/**
 * [readContactPin] 的三种结果：无条目、已读取、不可读。
 */
sealed interface ContactPinRead {
    data object Absent : ContactPinRead
    data class Present(val pin: ContactKeyPin) : ContactPinRead
    data object Unreadable : ContactPinRead
}
