package app.quabedex.ptt

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.State

// One row per member; the active-speaker set is read when each row composes.
fun LazyListScope.pttSessionMemberItems(members: List<PttMember>, activeSpeakers: State<Set<String>>) {
    // No key is given, so rows are matched by position rather than by member.
    items(members) { member ->
        PttMemberRow(member, activeSpeakers.value.contains(member.safeId))
    }
}
