package app.quabedex.findme

import android.os.Looper
import app.quabedex.StubHostTest
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.location.ShadowLocationServices

/**
 * A ping between two phones on the stub server: erin's phone is this process's app, dana's is a
 * second start of the program in its own process (YinoStart following findme-dana.steps, README
 * "Starting the program"). Erin asks; dana says "Not now" to the first request and shares once the
 * second, and the sealed fix her phone was given reaches erin's phone, which opens it.
 */
@Config(shadows = [ShadowLocationServices::class], instrumentedPackages = ["com.google.android.gms.location"])
class FindMePingFlowTest : StubHostTest() {
    private val danaLog = File("target/findme-dana-phone.log")

    private fun danasPhone(): Process = ProcessBuilder(
        File(System.getProperty("java.home"), "bin/java").path, "-Xmx2g", "-Drobolectric.usePreinstrumentedJars=false",
        "-Djava.library.path=" + System.getProperty("java.library.path"), "-Dyino.stub=${server.apiUrl}",
        "-Dyino.device=dana-phone", "-Dyino.steps=stubs/start/findme-dana.steps",
        "-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore", "stubs.start.YinoStart",
    ).redirectErrorStream(true).redirectOutput(danaLog).start()

    /** Runs erin's phone (the main looper) until [value] gives one, while dana's phone runs its steps. */
    private fun <T> Process.await(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 240_000
        while (System.currentTimeMillis() < end && isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(50)
        }
        fail("no $what; dana's phone: ${danaLog.readLines().takeLast(20).joinToString("\n")}")
        throw IllegalStateException()
    }

    @Test
    fun danaDeniesThenSharesOnceAndErinOpensHerFix() {
        val phone = danasPhone()
        try {
            val danaId = phone.await("dana signed in with her key") {
                synchronized(server.state.lock) { server.state.accounts.values.firstOrNull { it.nickname == "dana" && it.key != null }?.safeId }
            }
            val erin = signInApp("erin")
            post("/contact/add", erin + ("target_id" to danaId))
            phone.await("dana's accept") { synchronized(server.state.lock) { server.state.accounts.getValue(danaId).contacts[erin.safeId] } }
            fun status() = FindMeSessionMgr.pingHistory(danaId).lastOrNull()?.status

            FindMeSessionMgr.ping(danaId, "dana")
            phone.await("the denial") { status()?.takeIf { it == "rejected" } }
            FindMeSessionMgr.ping(danaId, "dana")
            val fix = phone.await("dana's fix") { FindMeSessionMgr.pingResult.value }
            assertEquals(25.0339, fix.lat, 1e-6)
            assertEquals(121.5645, fix.lng, 1e-6)
            phone.await("the fulfilled ping") { status()?.takeIf { it == "fulfilled" } }
        } finally {
            phone.destroy()
        }
    }
}
