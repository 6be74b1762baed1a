/*
 * Loads and saves the group-roster text as UTF-8 for the RosterTextFile contract. A missing or
 * non-regular file reads as null. Saves are staged in a sibling .tmp file and then renamed over
 * the target. Any exception is logged and becomes null or false.
 */
package app.quabedex.services

import app.quabedex.security.RosterTextFile
import java.io.File

/**
 * File adapter for the group-roster text.
 *
 * Bytes are UTF-8; writes go through a temporary file that is renamed over the target.
 * Failures are logged under "GroupRosterNotice" and reported as `null` or `false`.
 */
internal class RosterAppFile(private val file: File) : RosterTextFile {
    override fun read(): String? = try {
        if (file.isFile) file.readText(Charsets.UTF_8) else null
    } catch (error: Exception) {
        Logger.error(
            "Roster file unreadable type=${error::class.java.simpleName}",
            "GroupRosterNotice"
        )
        null
    }

    override fun write(text: String): Boolean = try {
        file.parentFile?.mkdirs()
        val temporaryFile = File(file.parentFile, file.name + ".tmp")
        temporaryFile.writeText(text, Charsets.UTF_8)
        // If the first rename fails, the existing target is deleted and the rename is tried once
        // more, and write returns that second result.
        if (temporaryFile.renameTo(file)) {
            true
        } else {
            file.delete()
            temporaryFile.renameTo(file)
        }
    } catch (error: Exception) {
        Logger.error(
            "Roster file could not be saved type=${error::class.java.simpleName}",
            "GroupRosterNotice"
        )
        false
    }
}
