/*
 * Retention filters that keep only entries newer than the cutoff; a cutoff of zero or less keeps
 * everything, and rows without a numeric ts_a count as 0.
 */
@file:JvmName("LocalHistoryPurgeKt")

package app.quabedex.services

import app.quabedex.models.Page

fun List<Page>.keptAfterRetention(cutoffMs: Long) =
    if (cutoffMs <= 0) this else filterNot { it.tsA <= cutoffMs }

fun keptHistoryRows(rows: List<Map<String, Any?>>, cutoffMs: Long) =
    if (cutoffMs <= 0) rows else rows.filter { (it["ts_a"] as? Number)?.toLong() ?: 0L > cutoffMs }
