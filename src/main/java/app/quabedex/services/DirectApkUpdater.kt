/*
 * Downloads an update package, at most one run at a time, and hands the verified file to an
 * installer. While streaming the package to a file, it hashes it. The busy flag admits one run,
 * progress carries the percentage, and the finally block resets both on every exit. Steps run in
 * order: validate, download and fsync, compare the SHA-256 digest, verify, retain, install.
 */
package app.quabedex.services

import java.io.File
import java.io.IOException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import okhttp3.OkHttpClient
import okhttp3.Request

class DirectApkUpdater(
    private val client: OkHttpClient,
    private val busy: MutableStateFlow<Boolean>,
    private val progress: MutableStateFlow<Int>,
    private val nowMillis: () -> Long = { System.nanoTime() / 1_000_000 },
    private val timerDispatcher: CoroutineDispatcher = Dispatchers.Default,
    private val syncDirectory: (File) -> Unit = ::syncUpdateDirectory,
) {
    suspend fun download(
        cache: File,
        durable: File,
        info: UpdateInfo,
        verify: (File) -> Unit,
        retire: (File) -> Unit,
        install: suspend (File, () -> Unit) -> Unit,
    ) = if (!busy.compareAndSet(false, true)) {
        false
    } else {
        // Stays false until install calls its callback, and until then the finally block treats
        // the downloaded file as disposable.
        var handed = false
        var files: UpdateFiles? = null
        var cached: File? = null
        try {
            try {
                withUpdateDeadline(nowMillis, timerDispatcher) { sizeReceived ->
                    UpdatePolicy.validate(info)
                    val updateFiles = UpdateFiles(cache, durable, syncDirectory)
                    files = updateFiles
                    val target = updateFiles.begin(retire)
                    cached = target
                    val request = Request.Builder().url(info.url).build()
                    val hash = target.outputStream().use { output ->
                        val digest = updateRequest(client, request) {
                            val body = requireNotNull(body)
                            sizeReceived(body.contentLength())
                            // Caps the download at 512 MiB.
                            readUpdateBody(this, output, 536_870_912L) { percent -> progress.value = percent }
                        }
                        // Forces the written bytes to disk before the digest is trusted and the
                        // file is retained.
                        output.fd.sync()
                        digest
                    }
                    if (hash != info.sha256) {
                        throw IllegalArgumentException("update_digest_mismatch")
                    }
                    verify(target)
                    // A cancelled job stops here, before retain touches the file.
                    coroutineContext.ensureActive()
                    updateFiles.retain(target, retire)
                    install(target) { handed = true }
                    // install must call the callback before returning, or the run fails.
                    check(handed) { "update_not_handed" }
                    progress.value = 100
                }
            } catch (error: TimeoutCancellationException) {
                // Rethrows if the caller itself was cancelled, so only a timeout while the caller
                // is still active becomes update_deadline.
                coroutineContext.ensureActive()
                throw IOException("update_deadline")
            }
            true
        } finally {
            // Deletes the file only when ownership never passed to install.
            if (!handed) cached?.let { files?.discard(it) }
            progress.value = 0
            busy.value = false
        }
    }
}
