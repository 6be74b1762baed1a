/*
 * Collects the holder's secondary flow pair's second flow with a gate collector, suspending until
 * that flow ends or is cancelled.
 */
package app.quabedex.contacts

import app.layout.GroupStateHolder
import kotlin.jvm.internal.Ref

suspend fun fetchGroupMembers(viewModel: GroupStateHolder, groupId: Long, target: GroupSelection) {
    // A new flag is created per call, so earlier runs do not leak into this one.
    val found = Ref.BooleanRef()
    viewModel.source.secondaryFlow.second.collect(GroupGateCollector(found, viewModel, groupId, target.groupId))
}
