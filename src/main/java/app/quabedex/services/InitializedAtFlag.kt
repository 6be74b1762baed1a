/*
 * The time (seconds) at which one roster notice ledger was first initialized, kept in shared
 * preferences under its own key; absent until set. Written from its user (GroupRosterNoticeHub,
 * which hands one to each RosterNoticeLedger).
 */
package app.quabedex.services

import android.content.SharedPreferences

class InitializedAtFlag(private val preferences: SharedPreferences, private val key: String) {
    fun get(): Long? = if (preferences.contains(key)) preferences.getLong(key, 0L) else null

    /** Returns false when the value could not be written. */
    fun set(seconds: Long): Boolean = preferences.edit().putLong(key, seconds).commit()

    fun clear(): Boolean = preferences.edit().remove(key).commit()
}
