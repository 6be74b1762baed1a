/*
 * The release APK that the stub's update host serves (GET /release/yino-….apk): a real APK of the
 * app's package at the version the descriptor offers, its manifest made by Debian's aapt (as the
 * build makes the app's) and signed with APK signature schemes v1 to v3 (apksig) by the release key,
 * a test key this process makes once with the JDK's keytool. The start and the tests give the
 * installed app that key's certificate (stubs/apk/PackageManagerStandIn.kt), as a phone holds the app
 * installed from an earlier release.
 */
package stubs.server

import com.android.apksig.ApkSigner
import java.io.File
import java.nio.file.Files
import java.security.KeyStore
import java.security.cert.X509Certificate

object ReleaseApk {
    private const val PASS = "stub-release"
    private val dir by lazy { Files.createTempDirectory("stub-release").toFile().apply { deleteOnExit() } }

    /** The release key, made on first use. */
    val key by lazy { newKey() }
    val certificate get() = key.certificate as X509Certificate

    /** A new EC key with a self-signed certificate (keytool). */
    fun newKey(): KeyStore.PrivateKeyEntry {
        val store = File.createTempFile("key", ".p12", dir).apply { delete() }
        run(File(System.getProperty("java.home"), "bin/keytool").path, "-genkeypair", "-alias", "release", "-keyalg", "EC", "-groupname", "secp256r1",
            "-dname", "CN=Yino stub release", "-validity", "3650", "-keystore", store.path, "-storetype", "PKCS12", "-storepass", PASS)
        val keys = KeyStore.getInstance("PKCS12").apply { store.inputStream().use { load(it, PASS.toCharArray()) } }.also { store.delete() }
        return keys.getEntry("release", KeyStore.PasswordProtection(PASS.toCharArray())) as KeyStore.PrivateKeyEntry
    }

    /** The app's package at [version] / [versionCode], signed by [signer]. */
    fun build(version: String, versionCode: Long, signer: KeyStore.PrivateKeyEntry = key): ByteArray {
        val work = Files.createTempDirectory(dir.toPath(), "apk").toFile()
        val manifest = File(work, "AndroidManifest.xml")
        manifest.writeText("""<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="app.quabedex"
            android:versionCode="$versionCode" android:versionName="$version"><uses-sdk android:minSdkVersion="26" android:targetSdkVersion="34" /><application /></manifest>""")
        val unsigned = File(work, "unsigned.apk")
        val signed = File(work, "signed.apk")
        run("aapt", "package", "-f", "-M", manifest.path, "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", unsigned.path)
        ApkSigner.Builder(listOf(ApkSigner.SignerConfig.Builder("release", signer.privateKey, listOf(signer.certificate as X509Certificate)).build()))
            .setInputApk(unsigned).setOutputApk(signed).setMinSdkVersion(26).build().sign()
        return signed.readBytes().also { work.deleteRecursively() }
    }

    private fun run(vararg command: String) {
        val process = ProcessBuilder(*command).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { "${command.first()}: $output" }
    }
}
