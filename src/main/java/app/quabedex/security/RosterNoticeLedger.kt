/*
 * The per-account record of roster notices: for every group the roster node up to which notices
 * were produced (progress) and the node whose member keys were last observed, plus the notices
 * themselves. Both are JSON text files; a write that fails leaves the old state and reports
 * false, so the hub defers the work to its catch-up. The first use takes every stored checkpoint
 * as the baseline, so nothing from before the ledger existed is reported.
 */
package app.quabedex.security

import app.quabedex.services.InitializedAtFlag
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class RosterNoticeLedger(
    private val progressFile: RosterTextFile,
    private val noticesFile: RosterTextFile,
    private val initialized: InitializedAtFlag,
    private val now: () -> Long,
    private val warn: (String) -> Unit,
) {
    private data class Entry(val progress: RosterNodeId? = null, val observed: RosterNodeId? = null)

    private val gson = Gson()
    private val lock = Any()

    private fun entries(): MutableMap<String, Entry> = progressFile.read()?.let {
        runCatching { gson.fromJson<MutableMap<String, Entry>>(it, object : TypeToken<MutableMap<String, Entry>>() {}.type) }
            .onFailure { warn("Roster notice progress unreadable; starting over") }.getOrNull()
    } ?: mutableMapOf()

    private fun allNotices(): MutableList<RosterNotice> = noticesFile.read()?.let {
        runCatching { gson.fromJson<MutableList<RosterNotice>>(it, object : TypeToken<MutableList<RosterNotice>>() {}.type) }
            .onFailure { warn("Roster notices unreadable; starting over") }.getOrNull()
    } ?: mutableListOf()

    private fun update(groupId: Long, change: (Entry) -> Entry): Boolean {
        val all = entries()
        all[groupId.toString()] = change(all[groupId.toString()] ?: Entry())
        return progressFile.write(gson.toJson(all))
    }

    /** Appends [notices], leaving out those already recorded (by their dedupe key). */
    private fun append(notices: List<RosterNotice>): Boolean {
        if (notices.isEmpty()) return true
        val all = allNotices()
        val seen = all.map { it.dedupeKey }.toMutableSet()
        all += notices.filter { seen.add(it.dedupeKey) }
        return noticesFile.write(gson.toJson(all))
    }

    /** On first use every stored checkpoint becomes its group's baseline; true once initialized. */
    fun initialize(checkpoints: List<GroupRosterCheckpoint>): Boolean = synchronized(lock) {
        if (initialized.get() != null) return true
        val all = entries()
        checkpoints.forEach { all.putIfAbsent(it.groupId.toString(), Entry(RosterNodeId.of(it), RosterNodeId.of(it))) }
        progressFile.write(gson.toJson(all)) && initialized.set(now())
    }

    /** A group without progress starts at [checkpoint] (the empty node when there is none). */
    fun baseline(groupId: Long, checkpoint: GroupRosterCheckpoint?): Boolean = synchronized(lock) {
        if (entries()[groupId.toString()]?.progress != null) return false
        val node = checkpoint?.let(RosterNodeId::of) ?: RosterNodeId.EMPTY
        update(groupId) { it.copy(progress = node, observed = it.observed ?: checkpoint?.let(RosterNodeId::of)) }
    }

    fun progress(groupId: Long): RosterNodeId? = synchronized(lock) { entries()[groupId.toString()]?.progress }

    /** Records the notices of the step [from] → [to]; refused unless progress stands at [from]. */
    fun commit(groupId: Long, from: RosterNodeId, to: RosterNodeId, notices: List<RosterNotice>): Boolean = synchronized(lock) {
        val current = progress(groupId) ?: RosterNodeId.EMPTY
        if (current != from) return false
        append(notices) && update(groupId) { it.copy(progress = to) }
    }

    /** The first load of a group sets the node its member keys are observed from. */
    fun settleLoaded(groupId: Long, node: RosterNodeId): Boolean = synchronized(lock) {
        if (observed(groupId) != null) return false
        update(groupId) { it.copy(observed = node) }
    }

    fun observed(groupId: Long): RosterNodeId? = synchronized(lock) { entries()[groupId.toString()]?.observed }

    /** Records the key notices found at [current]; refused unless observation stands at [expected]. */
    fun markObserved(groupId: Long, expected: RosterNodeId, current: RosterNodeId, notices: List<RosterNotice>): Boolean = synchronized(lock) {
        if (observed(groupId) != expected) return false
        append(notices) && update(groupId) { it.copy(observed = current) }
    }

    /** Marks the group's notices read; true when any changed. */
    fun markRead(groupId: Long): Boolean = synchronized(lock) {
        val all = allNotices()
        if (all.none { it.groupId == groupId && !it.read }) return false
        noticesFile.write(gson.toJson(all.map { if (it.groupId == groupId) it.copy(read = true) else it }))
    }

    fun notices(groupId: Long): List<RosterNotice> = synchronized(lock) { allNotices().filter { it.groupId == groupId } }
}
