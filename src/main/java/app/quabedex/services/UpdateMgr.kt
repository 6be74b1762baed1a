/*
 * Downloads and checks an app update. Requests run as blocking OkHttp calls that stop when the
 * coroutine is cancelled, and the body is streamed to an output while being hashed and
 * size-limited. A downloaded archive is accepted only if its package name, version and single
 * signer match the installed app and the update info. withUpdateDeadline wraps the download in a
 * timer that the caller re-arms as bytes arrive.
 */
package app.quabedex.services

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.system.Os
import android.system.OsConstants
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal fun updatePackageIdentity(pkg: PackageInfo): UpdatePackageIdentity {
    // Android P added the long version code; older releases widen the int code to Long.
    val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pkg.longVersionCode else @Suppress("DEPRECATION") pkg.versionCode.toLong()
    // A missing signer array becomes empty, which validateUpdatePackages rejects because it needs
    // exactly one signer.
    val signers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pkg.signingInfo?.apkContentsSigners ?: emptyArray() else @Suppress("DEPRECATION") pkg.signatures ?: emptyArray()
    // Each signer certificate becomes a lowercase hex SHA-256 string.
    val hashes = signers.map { MessageDigest.getInstance("SHA-256").digest(it.toByteArray()).joinToString("") { b -> "%02x".format(b) } }
    return UpdatePackageIdentity(pkg.packageName, pkg.versionName, code, hashes)
}

internal suspend fun <T> updateRequest(client: OkHttpClient, request: Request, consume: suspend Response.() -> T): T = coroutineScope {
    // Redirects are rejected: the response must come straight from the requested URL.
    require(!client.followRedirects && !client.followSslRedirects)
    val call = client.newCall(request)
    // Started undispatched so the finally is in place before execute blocks; cancelling the scope
    // then cancels the call and unblocks this thread.
    val watch = launch(Dispatchers.Unconfined, start = CoroutineStart.UNDISPATCHED) {
        try {
            awaitCancellation()
        } finally {
            call.cancel()
        }
    }
    try {
        call.execute().use { response ->
            require(response.code == 200 && response.request.url == request.url && response.priorResponse == null)
            consume(response)
        }
    } catch (e: Exception) {
        // A failure caused by cancellation surfaces as cancellation, not as the I/O error.
        currentCoroutineContext().ensureActive()
        throw e
    } finally {
        // Stopping the watcher runs its finally, which also cancels the call after the response is
        // consumed.
        watch.cancel()
    }
}

internal fun validateUpdatePackages(candidate: UpdatePackageIdentity, installed: UpdatePackageIdentity, packageName: String, info: UpdateInfo) {
    // The candidate must match the update info and have a strictly higher code: installed 41 with
    // candidate 42 passes, and 41 fails.
    require(installed.name == packageName && candidate.name == packageName && candidate.version == info.version && candidate.code == info.versionCode.toLong() && candidate.code > installed.code)
    if (installed.signers.size != 1 || candidate.signers.size != 1 || installed.signers != candidate.signers) throw IllegalArgumentException("update_signer_mismatch")
}

internal fun verifyUpdateArchive(context: Context, file: File, info: UpdateInfo) {
    val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) PackageManager.GET_SIGNING_CERTIFICATES else @Suppress("DEPRECATION") PackageManager.GET_SIGNATURES
    // An archive the package manager cannot parse yields null and throws here.
    val archive = requireNotNull(context.packageManager.getPackageArchiveInfo(file.path, flags))
    val installed = context.packageManager.getPackageInfo(context.packageName, flags)
    validateUpdatePackages(updatePackageIdentity(archive), updatePackageIdentity(installed), context.packageName, info)
}

internal suspend fun <T> withUpdateDeadline(nowMillis: () -> Long = { System.nanoTime() / 1_000_000 }, timerDispatcher: CoroutineDispatcher = Dispatchers.Default, block: suspend ((Long) -> Unit) -> T): T = coroutineScope {
    val start = nowMillis()
    fun arm(timeout: Long) = launch(timerDispatcher, start = CoroutineStart.UNDISPATCHED) {
        // The deadline counts from start, not from arming: timeout 300000 re-armed at 120000
        // elapsed waits 180000. The thrown exception fails the scope and cancels block.
        delay(maxOf(0, timeout - (nowMillis() - start)))
        throw IOException("update_deadline")
    }
    var timer = arm(180_000L)
    try {
        // The callback maps a byte count to a policy timeout, throws at once if it has passed, and
        // otherwise replaces the timer.
        block { byte -> val timeout = UpdatePolicy.downloadTimeoutMillis(byte); if (nowMillis() - start >= timeout) throw IOException("update_deadline"); timer.cancel(); timer = arm(timeout) }
    } finally {
        timer.cancel()
    }
}

internal suspend fun readUpdateBody(response: Response, stream: OutputStream, limit: Long, progress: (Int) -> Unit): String {
    val upstream = requireNotNull(response.body)
    val length = upstream.contentLength()
    // -1 means an unknown length; a declared zero or over-limit length is rejected before reading.
    require(length == -1L || length in 1..limit)
    val digest = MessageDigest.getInstance("SHA-256")
    val input = upstream.source().inputStream()
    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
    var total = 0L
    input.use { source ->
        while (true) {
            currentCoroutineContext().ensureActive()
            val count = source.read(buffer)
            if (count == -1) break
            total += count
            if (total > limit) throw IllegalArgumentException("update_body_limit")
            stream.write(buffer, 0, count)
            digest.update(buffer, 0, count)
            // Progress is capped at 99 while reading: 500 of 1000 bytes gives 50, and an unknown
            // length reports 0.
            progress(if (length > 0) minOf(99L, total * 100 / length).toInt() else 0)
        }
    }
    // An empty body, or one that differs from its declared length, fails after the read.
    if (total <= 0 || (length != -1L && total != length)) throw IllegalArgumentException("update_body_length")
    return digest.digest().joinToString("") { byte -> "%02x".format(byte) }
}

internal fun syncUpdateDirectory(directory: File) {
    val descriptor = Os.open(directory.path, OsConstants.O_RDONLY, 0)
    try {
        // fsync on a directory descriptor persists its entries, such as a newly written file.
        check(OsConstants.S_ISDIR(Os.fstat(descriptor).st_mode))
        Os.fsync(descriptor)
    } finally {
        Os.close(descriptor)
    }
}
