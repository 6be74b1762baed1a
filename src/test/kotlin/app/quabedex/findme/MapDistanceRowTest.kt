package app.quabedex.findme

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import app.quabedex.StubHostTest
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.location.ShadowLocationServices

/**
 * A page's detail with the sender's location: the distance row under it reads the viewer's own
 * fixes from the fused provider's updates (FusedMapLocationSource), so it is unavailable until a
 * fix of the viewing phone comes and then gives the straight-line distance.
 */
@Config(shadows = [ShadowLocationServices::class], instrumentedPackages = ["com.google.android.gms.location"])
class MapDistanceRowTest : StubHostTest() {
    @get:Rule val ui = createEmptyComposeRule()

    private fun fix(lat: Double, lng: Double) = shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
        Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; accuracy = 8f; time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        },
    )

    private fun waitFor(text: String) = ui.waitUntil(15_000) { ui.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun aPagesDetailGivesTheDistanceFromTheViewersFix() {
        val dana = erinWithContactDana()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        fix(52.5163, 13.3777)
        val pageId = pageSent(dana, withLocation = true)
        pageNotificationTapped(pageId)
        waitFor("Distance unavailable")

        fix(52.5219, 13.4132)
        waitFor("Straight-line distance: 2.5 km")
    }

    @Test
    fun tappingTheLocationWithNoMapAppKeepsTheDetailOpen() {
        val dana = erinWithContactDana()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        fix(52.5163, 13.3777)
        pageNotificationTapped(pageSent(dana, withLocation = true))
        waitFor("Distance unavailable")
        // No app handles geo links here: the start is refused as on a phone without maps.
        shadowOf(app).checkActivities(true)
        ui.onAllNodesWithText("Distance unavailable").onFirst().performClick()
        waitFor("Distance unavailable")
    }
}
