package app.quabedex.services

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A light notification opens its page only for the sign-in and server it was posted for. */
@RunWith(RobolectricTestRunner::class)
class NotificationLaunchTest {
    @Test
    fun lightLaunchMatchesPageServerAndSession() {
        val me = AuthSession("alice", "t1", ServerEnv.PROD)
        val uri = LightNotificationTarget.of(me, 42).launchUri
        assertEquals(42, notificationLaunchPageId(uri, 42, me, ServerEnv.PROD))
        assertNull(notificationLaunchPageId(uri, 42, AuthSession("bob", "t2"), ServerEnv.PROD))
        assertNull(notificationLaunchPageId(uri, 42, me, ServerEnv.DEV))
        assertNull(notificationLaunchPageId(uri, 7, me, ServerEnv.PROD))
        // A launch without the light scheme needs only a page id.
        assertEquals(7, notificationLaunchPageId(null, 7, null, ServerEnv.PROD))
    }
}
