/*
 * Lists the runtime permissions nearby discovery needs. From Android 12 (S) these are the three
 * Bluetooth scan, connect and advertise permissions; before that only fine location is needed. A
 * boolean in private shared preferences remembers whether the user was already prompted.
 */
package app.quabedex.security

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/** Runtime permissions needed for nearby discovery, by SDK level. */
object NearbyPermissions {
  private const val PREFERENCES = "yino_nearby"
  private const val PROMPTED = "findme_prompted"

  fun required(sdkInt: Int): List<String> = if (sdkInt >= Build.VERSION_CODES.S) {
    listOf(
      Manifest.permission.BLUETOOTH_SCAN,
      Manifest.permission.BLUETOOTH_CONNECT,
      Manifest.permission.BLUETOOTH_ADVERTISE,
    )
  } else {
    listOf(Manifest.permission.ACCESS_FINE_LOCATION)
  }

  /**
   * Checks against the running device's SDK level and returns an empty array when everything is
   * granted.
   */
  fun missing(context: Context): Array<String> =
    required(Build.VERSION.SDK_INT)
      .filter { context.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
      .toTypedArray()

  fun wasAsked(context: Context): Boolean = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    .getBoolean(PROMPTED, false)

  /**
   * apply commits the flag asynchronously, so an immediate read in this process still sees true.
   */
  fun markAsked(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    .edit().putBoolean(PROMPTED, true).apply()
}
