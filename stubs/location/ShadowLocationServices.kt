/*
 * Stand-in for Google Play services' fused location provider, which does not run under
 * Robolectric (there is no Play services app to bind to). This Robolectric shadow of
 * LocationServices hands out a FusedLocationProviderClient whose current and last locations are
 * the Android LocationManager's last known fix, which Robolectric's ShadowLocationManager can be
 * given (simulateLocation). Like the real client it throws SecurityException without a location
 * grant. requestLocationUpdates hands each later fix of that location manager to the callback, on
 * the looper it names, until removeLocationUpdates with the same callback. Every other call fails,
 * as the app makes none of them here.
 * Use with @Config(shadows = [ShadowLocationServices::class],
 * instrumentedPackages = ["com.google.android.gms.location"]).
 */
package stubs.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        private val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER)
        private val listeners = mutableMapOf<Any, LocationListener>()

        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
            Proxy.newProxyInstance(
                FusedLocationProviderClient::class.java.classLoader,
                arrayOf(FusedLocationProviderClient::class.java),
            ) { _, method, args ->
                val manager = checkNotNull(context.getSystemService(LocationManager::class.java))
                when (method.name) {
                    "getCurrentLocation", "getLastLocation" -> {
                        if (!granted(context)) throw SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION")
                        Tasks.forResult(lastKnown(manager))
                    }
                    "requestLocationUpdates" -> {
                        if (!granted(context)) throw SecurityException("Client must have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION")
                        val callback = args[1] as LocationCallback
                        val listener = LocationListener { callback.onLocationResult(LocationResult.create(listOf(it))) }
                        listeners[callback] = listener
                        providers.forEach { manager.requestLocationUpdates(it, 0L, 0f, listener, args[2] as Looper) }
                        Tasks.forResult(null)
                    }
                    "removeLocationUpdates" -> {
                        listeners.remove(args[0])?.let { manager.removeUpdates(it) }
                        Tasks.forResult(null)
                    }
                    else -> Tasks.forException<Any>(UnsupportedOperationException(method.name))
                }
            } as FusedLocationProviderClient

        private fun granted(context: Context): Boolean =
            listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }

        private fun lastKnown(manager: LocationManager): Location? =
            providers.firstNotNullOfOrNull { manager.getLastKnownLocation(it) }
    }
}
