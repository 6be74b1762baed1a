/*
 * Tracks whether the app holds notification, Do Not Disturb policy, location and background
 * location access, and exposes each as a read-only StateFlow. The flows change only when
 * checkPermissions runs. init must come first because it stores the context; before that,
 * checkPermissions returns at once and the flows keep their starting values (notifications true,
 * the rest false). Nothing here listens for grant changes, so a grant made in the screens opened
 * by openDndSettings or openNotifSettings shows up only after checkPermissions is called again.
 */
package app.quabedex.services

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object PermMgr {
    private const val TAG = "PermMgr"

    /**
     * Holds the application context rather than the caller's, so this singleton does not keep an
     * Activity alive; it stays null until init.
     */
    private var context: Context? = null

    /**
     * Starts true because checkPermissions reports notifications as granted below Android 13,
     * where the runtime permission does not exist.
     */
    private val _hasNotifPerm = MutableStateFlow(true)
    val hasNotifPerm: StateFlow<Boolean> = _hasNotifPerm.asStateFlow()

    private val _hasDndPerm = MutableStateFlow(false)
    val hasDndPerm: StateFlow<Boolean> = _hasDndPerm.asStateFlow()

    private val _hasLocationPerm = MutableStateFlow(false)
    val hasLocationPerm: StateFlow<Boolean> = _hasLocationPerm.asStateFlow()

    private val _hasBackgroundLocationPerm = MutableStateFlow(false)
    val hasBackgroundLocationPerm: StateFlow<Boolean> = _hasBackgroundLocationPerm.asStateFlow()

    fun init(ctx: Context) {
        context = ctx.applicationContext
        checkPermissions()
        Logger.info("PermMgr initialized", TAG)
    }

    fun checkPermissions() {
        val ctx = context ?: return

        val notifGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
        _hasNotifPerm.value = notifGranted

        val notifMgr = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        _hasDndPerm.value = notifMgr.isNotificationPolicyAccessGranted

        val fineLocation = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val coarseLocation = ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        // Either precise or approximate location counts as granted.
        _hasLocationPerm.value = fineLocation || coarseLocation

        // Before Android 10 there is no separate background permission, so foreground access
        // stands in for it. This reads _hasLocationPerm after it was set just above, so these two
        // steps must stay in this order.
        val bgLocationGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
        } else {
            _hasLocationPerm.value
        }
        _hasBackgroundLocationPerm.value = bgLocationGranted

        Logger.info("Permission status: notif=${_hasNotifPerm.value}, dnd=${_hasDndPerm.value}, loc=${_hasLocationPerm.value}, bgLoc=${_hasBackgroundLocationPerm.value}", TAG)
    }

    /**
     * Covers only notifications and DND policy access; location grants never affect it. It reads
     * the last checked values, so it can be stale until checkPermissions runs again.
     */
    val hasAllPerm: Boolean
        get() = _hasNotifPerm.value && _hasDndPerm.value

    fun openDndSettings(ctx: Context) {
        val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS).apply {
            // NEW_TASK lets the settings screen start from a non-Activity context such as the
            // application context.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ctx.startActivity(intent)
    }

    fun openNotifSettings(ctx: Context) {
        // Android 8 and later open the app's own notification settings page; older versions fall
        // back to the app details screen addressed by a package: URI.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                putExtra(Settings.EXTRA_APP_PACKAGE, ctx.packageName)
            }
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:${ctx.packageName}")
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }
}
