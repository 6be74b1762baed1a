/*
 * Stand-in for two parts of the phone's package manager that Robolectric lacks, so that
 * getPackageArchiveInfo(…, GET_SIGNING_CERTIFICATES) runs the framework's own parser and signature
 * check on a downloaded APK (UpdateMgr's verifyUpdateArchive), and for the installed app's signer:
 * - ShadowMappedApkSource: the signature check digests the APK through MemoryMappedFileDataSource,
 *   which wraps an Os.mmap address in Android's own java.nio.DirectByteBuffer constructor, absent from
 *   the JVM (IllegalAccessError: every signed APK failed to parse). This maps the same region of the
 *   same file with the JVM's FileChannel.map and hands it to the same digester.
 * - ShadowSigningInfoOfDetails: Robolectric's ShadowSigningInfo answers only signers set on it, so a
 *   SigningInfo that the parser builds from the APK's SigningDetails had none. This one keeps the
 *   signers and past certificates of the details it is built from.
 * - signInstalledApp: Robolectric installs the app from its manifest, unsigned; this gives the
 *   installed package the certificate its APK was signed with (the stub's release key, stubs/server/ReleaseApk.kt).
 * The start and the update tests list both shadows in their @Config.
 */
package stubs.apk

import android.content.Context
import android.content.pm.Signature
import android.content.pm.SigningDetails
import android.content.pm.SigningInfo
import java.io.FileDescriptor
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ClassName
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSigningInfo

@Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
class ShadowMappedApkSource {
    @RealObject private lateinit var source: Any

    private fun field(name: String): Any = source.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(source)

    @Implementation
    protected fun feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") digester: Any, offset: Long, size: Int) {
        // The stream is not closed: the descriptor is the verifier's, which closes it.
        val region = FileInputStream(field("mFd") as FileDescriptor).channel
            .map(FileChannel.MapMode.READ_ONLY, field("mFilePosition") as Long + offset, size.toLong())
        digester.javaClass.getMethod("consume", ByteBuffer::class.java).apply { isAccessible = true }.invoke(digester, region)
    }
}

@Implements(value = SigningInfo::class, minSdk = 28)
class ShadowSigningInfoOfDetails : ShadowSigningInfo() {
    @Implementation
    protected fun __constructor__(details: SigningDetails) {
        setSignatures(details.signatures)
        setPastSigningCertificates(details.pastSigningCertificates)
    }
}

/** The installed app's package, as signed with [certificate] (DER). */
fun signInstalledApp(context: Context, certificate: ByteArray) {
    val signing = SigningInfo().also { Shadow.extract<ShadowSigningInfo>(it).setSignatures(arrayOf(Signature(certificate))) }
    shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).signingInfo = signing
}
