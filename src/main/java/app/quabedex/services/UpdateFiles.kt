/*
 * Keeps downloaded update APKs in a cache subdirectory and records their names in a journal in
 * durable storage. begin journals a fresh UUID name before creating its file, and discard deletes
 * a file before dropping its name, so a name is recorded for as long as its file can exist. retain
 * and retireAll work through discard.
 */
package app.quabedex.services

import java.io.File
import java.util.UUID

class UpdateFiles(cache: File, durable: File, private val syncDirectory: (File) -> Unit = ::syncUpdateDirectory) {
    private val root = File(cache.canonicalFile, "update")
    private val journal = File(durable.canonicalFile, "update-owner")

    init {
        for (d in listOf(root, journal)) {
            // Fails if the directory is reached through a symbolic link, because its canonical
            // path would then differ from its absolute path.
            require(d.canonicalFile == d.absoluteFile)
            check(d.isDirectory || d.mkdir())
            // Syncs the parent so that a newly made directory entry is durable.
            syncDirectory(d.parentFile!!)
        }
    }

    private val state = checked("owned.txt", journal)

    // Names of the update files this instance owns; at most two at a time.
    private var owned: List<String>

    init {
        // Accepts a journal of at most 1024 bytes holding at most two distinct names of the form
        // update-<uuid>.apk, skipping empty lines.
        require(!state.exists() || state.length() <= 1024)
        owned = (if (state.exists()) state.readLines().filter { it.isNotEmpty() } else emptyList()).also {
            require(it.size <= 2 && it.distinct().size == it.size && it.all { n -> n.matches(Regex("update-[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}\\.apk")) })
        }
    }
    private fun checked(name: String, d: File = root) = File(d, name).also { require(it.canonicalFile == it.absoluteFile && (!it.exists() || it.isFile)) }

    // Writes the owner list to a temporary file and renames it over the journal.
    private fun persist(next: List<String>) {
        val tmp = checked("owned.tmp", journal)
        try {
            // Syncs the contents before the rename, so the renamed journal holds the complete
            // list.
            tmp.outputStream().use { it.write(next.joinToString("\n").toByteArray()); it.fd.sync() }
            check(tmp.renameTo(checked("owned.txt", journal))) { "update_owner_write" }
            syncDirectory(journal); owned = next
        } finally { if (tmp.exists()) check(tmp.delete()) { "update_owner_cleanup" } }
    }

    fun begin(retire: (File) -> Unit): File {
        // A third file first discards both owned ones, keeping the count at two or fewer.
        if (owned.size == 2) retireAll(retire)
        val file = checked("update-${UUID.randomUUID()}.apk")
        check(!file.exists())
        // The name is journaled before the file is created.
        persist(owned + file.name)
        check(file.createNewFile())
        return file
    }

    fun discard(file: File, retire: (File) -> Unit = {}) {
        require(file.name in owned && file == checked(file.name))
        retire(file)
        if (file.exists()) check(file.delete()) { "update_file_cleanup" }
        // The directory is synced after the delete and before the name leaves the journal.
        syncDirectory(root); persist(owned - file.name)
    }

    fun retain(file: File, retire: (File) -> Unit) {
        require(file.name in owned)
        syncDirectory(root)
        // Discards every other owned file, and each discard rewrites the journal.
        owned.filterNot { it == file.name }.forEach { discard(checked(it), retire) }
    }

    fun retireAll(retire: (File) -> Unit) = owned.toList().forEach { discard(checked(it), retire) }
}
