/*
 * Stand-in for the phone's directory sync: Os.open of a directory, fstat, fsync and close, with which
 * syncUpdateDirectory (services/UpdateMgr.kt) makes a new update file's directory entry durable.
 * Robolectric's ShadowLinux opens every path as a RandomAccessFile, which a directory is not (EIO),
 * and leaves fsync and close undone. Here a directory opens as the JVM's FileChannel on it (the
 * descriptor handed back stands for that channel), fstat answers for its path as ShadowLinux does,
 * fsync forces the channel (the directory's fsync) and close closes it; other paths go on to
 * ShadowLinux as before. The start and the update tests list it in their @Config.
 */
package stubs.fs

import android.system.StructStat
import java.io.File
import java.io.FileDescriptor
import java.nio.channels.FileChannel
import java.nio.file.Paths
import java.nio.file.StandardOpenOption
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLinux

@Implements(className = "libcore.io.Linux", minSdk = 26, isInAndroidSdk = false)
class ShadowLinuxDirectories : ShadowLinux() {
    private val directories = ConcurrentHashMap<FileDescriptor, Pair<String, FileChannel>>()

    @Implementation
    override fun open(path: String, flags: Int, mode: Int): FileDescriptor =
        if (File(path).isDirectory) FileDescriptor().also { directories[it] = path to FileChannel.open(Paths.get(path), StandardOpenOption.READ) }
        else super.open(path, flags, mode)

    @Implementation
    override fun fstat(fd: FileDescriptor): StructStat = directories[fd]?.let { stat(it.first) } ?: super.fstat(fd)

    @Implementation
    protected fun fsync(fd: FileDescriptor) {
        directories[fd]?.second?.force(true)
    }

    @Implementation
    protected fun close(fd: FileDescriptor) {
        directories.remove(fd)?.second?.close()
    }
}
