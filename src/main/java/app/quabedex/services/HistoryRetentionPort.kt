/*
 * Sets a retention window in days and exposes the cache, available and read-state values
 * (the Kotlin form of the decompiled HistoryRetentionPort.java).
 */
package app.quabedex.services

import kotlinx.coroutines.flow.StateFlow

interface HistoryRetentionPort {
    suspend fun set(retentionDays: Int): RetentionSetOutcome

    val cache: StateFlow<RetentionCache?>

    val available: StateFlow<Boolean>

    val readState: StateFlow<RetentionReadState>

    fun requestReread()
}
