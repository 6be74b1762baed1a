/*
 * Fallback storage whose fixed answers make every write fail and every remove succeed.
 */
package app.quabedex.ptt

/**
 * Storage used when none is configured: reads report a present file without content,
 * writes fail and removals succeed.
 */
internal object PttEpochFloorUnconfiguredStorage : PttEpochFloorStorage {
    /**
     * Both Present fields are null, so callers see a file that exists but has no content.
     */
    override fun read(scope: PttEpochFloorScope, copy: PttEpochFloorCopy): PttEpochFloorFileState =
        PttEpochFloorFileState.Present(null, null)

    /**
     * Always false, so nothing is ever persisted.
     */
    override fun write(data: ByteArray, scope: PttEpochFloorScope, copy: PttEpochFloorCopy): Boolean =
        false

    override fun remove(scope: PttEpochFloorScope, copy: PttEpochFloorCopy): Boolean =
        true
}
