/*
 * Keeps a primary and a backup copy per scope as files in a directory supplied on each call. Reads
 * ask the probe first, so a missing file is told apart from one whose state is unknown. Writes go
 * through a temporary file, fsync, rename and directory sync. Removes delete any leftover
 * temporary and the target, then probe again. Failures become false or Present with nulls rather
 * than exceptions.
 */
package app.quabedex.ptt

import java.io.File
import java.io.FileOutputStream

internal class PttEpochFloorFileStorage(
    private val directory: () -> File,
    private val syncDirectory: (File) -> Boolean,
    private val probe: (File) -> PttEpochFloorFileProbe,
) : PttEpochFloorStorage {
    companion object {
        const val BACKUP_SUFFIX = ".json.bak"

        const val FILE_PREFIX = "ptt-epoch-floor-"

        private const val MILLIS_PER_SECOND = 1_000L

        const val PRIMARY_SUFFIX = ".json"

        const val TEMP_SUFFIX = ".tmp"
    }

    /**
     * PRIMARY maps to FILE_PREFIX + fileStem + ".json", every other copy to ".json.bak".
     */
    fun file(
        scope: PttEpochFloorScope,
        copy: PttEpochFloorCopy,
    ): File =
        File(
            directory(),
            FILE_PREFIX +
                scope.fileStem +
                if (copy == PttEpochFloorCopy.PRIMARY) PRIMARY_SUFFIX else BACKUP_SUFFIX,
        )

    override fun read(
        scope: PttEpochFloorScope,
        copy: PttEpochFloorCopy,
    ): PttEpochFloorFileState =
        try {
            val file = file(scope, copy)
            when (probe(file)) {
                PttEpochFloorFileProbe.ABSENT -> PttEpochFloorFileState.Absent
                // An unknown probe result is reported as present without data so it is not
                // mistaken for a missing file.
                PttEpochFloorFileProbe.UNKNOWN -> PttEpochFloorFileState.Present(null, null)
                PttEpochFloorFileProbe.PRESENT ->
                    PttEpochFloorFileState.Present(
                        data = runCatching { file.readBytes() }.getOrNull(),
                        modifiedAt = file.lastModified().takeIf { it > 0 }?.div(MILLIS_PER_SECOND),
                    )
            }
        } catch (e: Exception) {
            PttEpochFloorFileState.Present(null, null)
        }

    override fun remove(
        scope: PttEpochFloorScope,
        copy: PttEpochFloorCopy,
    ): Boolean =
        try {
            val file = file(scope, copy)
            // Clears a temporary left by an interrupted write; its result is ignored.
            File(file.path + TEMP_SUFFIX).delete()
            if (probe(file) == PttEpochFloorFileProbe.ABSENT) {
                true
            } else {
                // Success needs both the delete to report true and the probe to then confirm the
                // file is gone.
                file.delete() && probe(file) == PttEpochFloorFileProbe.ABSENT
            }
        } catch (e: Exception) {
            false
        }

    override fun write(
        data: ByteArray,
        scope: PttEpochFloorScope,
        copy: PttEpochFloorCopy,
    ): Boolean {
        val file =
            try {
                file(scope, copy)
            } catch (e: Exception) {
                return false
            }
        // Written to a temporary file first and renamed into place so readers never see a partial file.
        val temporary = File(file.path + TEMP_SUFFIX)
        return try {
            FileOutputStream(temporary).use { stream ->
                stream.write(data)
                stream.flush()
                // Forces the bytes to storage before the rename makes them visible under the real
                // name.
                stream.fd.sync()
            }
            if (!temporary.renameTo(file)) {
                temporary.delete()
                return false
            }
            val parent = file.parentFile ?: return false
            // The result is whether the directory sync succeeded; the renamed file is already in
            // place even when this returns false.
            syncDirectory(parent)
        } catch (e: Exception) {
            temporary.delete()
            false
        }
    }
}
