/*
 * Checks that LocationOneShot.captureOnce reports permission_denied without location permission.
 * It also checks that, once fine location is granted and the shadowed location manager has a
 * simulated fix, the capture returns that fix's coordinates. Each capture runs on a background
 * dispatcher while the test thread keeps idling the main looper, because the capture waits on
 * callbacks delivered there.
 */
package app.quabedex.findme

import android.Manifest
import android.app.Application
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.location.ShadowLocationServices

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowLocationServices::class], instrumentedPackages = ["com.google.android.gms.location"])
class LocationOneShotTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Polls until the deferred completes; without idling the main looper, its callbacks would
     * never run and this loop would never end.
     */
    private fun capture(): OneShotLocation {
        @Suppress("OPT_IN_USAGE")
        val result = GlobalScope.async(Dispatchers.Default) { LocationOneShot.captureOnce(app, 5_000) }
        // Play services' task listeners run on the main looper.
        while (!result.isCompleted) shadowOf(Looper.getMainLooper()).idle()
        // The deferred is already complete, so runBlocking just unwraps its value or rethrows its
        // failure.
        return runBlocking { result.await() }
    }

    @Test
    fun captureReturnsTheDevicesFixOrWhyItCannot() {
        assertEquals(OneShotLocation.Failure("permission_denied"), capture())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 25.0339; longitude = 121.5645; accuracy = 8f; time = System.currentTimeMillis()
        }
        // The fix is fed to the shadowed LocationManager before the second capture, which must
        // return its coordinates to within 1e-9.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        val captured = capture() as OneShotLocation.Success
        assertEquals(25.0339, captured.location.latitude, 1e-9)
        assertEquals(121.5645, captured.location.longitude, 1e-9)
    }
}
