/*
 * Keeps a weak reference to the last attached Activity to report whether it is being recreated for
 * a configuration change.
 */
package app.quabedex.services

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * 记录当前 Activity, 用于判断是否正处于配置变更导致的重建中.
 */
object ActivityRecreation {
    @Volatile
    private var current: WeakReference<Activity>? = null
    fun attach(activity: Activity) { current = WeakReference(activity) }
    fun inProgress(): Boolean {
        val ref = current ?: return false
        // A collected Activity reports false.
        val activity = ref.get() ?: return false
        return activity.isChangingConfigurations
    }
}
