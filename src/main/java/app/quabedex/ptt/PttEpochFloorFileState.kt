/*
 * Result of reading one copy: missing, or present with possibly unreadable bytes and time.
 */
package app.quabedex.ptt

internal sealed class PttEpochFloorFileState {
    data object Absent : PttEpochFloorFileState()

    class Present(
        val data: ByteArray?,
        val modifiedAt: Long?,
    ) : PttEpochFloorFileState()
}
