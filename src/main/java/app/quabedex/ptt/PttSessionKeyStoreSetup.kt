/*
 * PttSessionKeyStore.prepare, which its callers use and the store file lacks: it puts the epoch
 * floors on files in the app's no-backup directory (until then every install fails with STORAGE)
 * and preloads the account's scope.
 */
package app.quabedex.ptt

import app.api.errors.AppContextHolder
import app.quabedex.services.ServerEnv
import java.io.File
import java.nio.channels.FileChannel
import java.nio.file.StandardOpenOption

@Volatile private var floorsConfigured = false

private fun floorDirectory(): File =
    File(requireNotNull(AppContextHolder.context).noBackupFilesDir, "ptt_epoch_floors").apply { mkdirs() }

private fun probeFloorFile(file: File): PttEpochFloorFileProbe = try {
    if (file.exists()) PttEpochFloorFileProbe.PRESENT else PttEpochFloorFileProbe.ABSENT
} catch (_: SecurityException) {
    PttEpochFloorFileProbe.UNKNOWN
}

private fun syncFloorDirectory(dir: File): Boolean = try {
    FileChannel.open(dir.toPath(), StandardOpenOption.READ).use { it.force(true) }
    true
} catch (_: Exception) {
    false
}

/** Configures file-backed epoch floors once, then preloads the floors of this account's scope. */
fun PttSessionKeyStore.prepare(env: ServerEnv, safeId: String) {
    synchronized(PttSessionKeyStore) {
        if (!floorsConfigured) {
            val storage = PttEpochFloorFileStorage(::floorDirectory, ::syncFloorDirectory, ::probeFloorFile)
            val book = PttEpochFloorBook(storage) { System.currentTimeMillis() / 1000 }
            configureFloors(book, PttEpochFloorRetention(::floorDirectory, book::retire, { scope, generation ->
                book.deleteFiles(scope, generation as Long)
            }, ::probeFloorFile))
            floorsConfigured = true
        }
    }
    val scope = floorScope(env, safeId)
    consumeRetainedFloors(scope)
    preloadFloors(scope)
}
