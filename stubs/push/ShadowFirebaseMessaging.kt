/*
 * Stand-in for Firebase Cloud Messaging's registration token, which Robolectric cannot get (there
 * is no Play services app to ask, and no messaging component registered). This Robolectric shadow
 * of FirebaseMessaging hands out one instance (made without its constructor, which would start
 * Play services' RPC) whose getToken() answers the push token the start gave FcmService (`pushToken`),
 * so a ticket filed from the app names the device the stub server queues its reply push for.
 * Use with @Config(shadows = [ShadowFirebaseMessaging::class],
 * instrumentedPackages = ["com.google.firebase.messaging"]).
 */
package stubs.push

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(FirebaseMessaging::class)
class ShadowFirebaseMessaging {
    companion object {
        @JvmStatic var pushToken: String? = null

        private val made: FirebaseMessaging by lazy {
            val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
            val made = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, FirebaseMessaging::class.java)
            // Robolectric keeps an instrumented object's shadow in this field; the constructor would have set it.
            FirebaseMessaging::class.java.getDeclaredField("__robo_data__").apply { isAccessible = true }.set(made, ShadowFirebaseMessaging())
            made as FirebaseMessaging
        }

        @JvmStatic @Implementation
        fun getInstance(): FirebaseMessaging = made
    }

    @Implementation
    fun getToken(): Task<String> = pushToken?.let { Tasks.forResult(it) } ?: Tasks.forException(IllegalStateException("no push token"))
}
