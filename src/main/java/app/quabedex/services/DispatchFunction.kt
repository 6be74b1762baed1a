package app.quabedex.services

import app.quabedex.models.Page
import app.quabedex.security.GroupRosterContext

// Runs one of several bound one-argument callbacks, chosen by kind.
class DispatchFunction(private val kind: Int, private val target: Any) : (Any?) -> Any? {
    /**
     * Kind fixes both casts, so a target or argument of another type throws, and a null p1 fails
     * the Int casts. Every kind above 8 runs replaceMatch.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> reportProgress(target as DirectApkUpdater, p1 as Int)
        1 -> GroupRosterPageReader.isSameGroupNode(target as GroupRosterContext, p1 as GroupRosterPageReader.Cached)
        2 -> prepareSendStep3(target as kotlin.jvm.internal.w_2, p1 as GroupRosterPageSender)
        3 -> AlertService.stopAlertAndFinish(target as AlertService, p1 as Int)
        4 -> FcmService.completeInvite(target as FcmService, p1 as InviteDeliveryJob.Receipt)
        // Here the target is a plain String used as a key.
        5 -> GroupRosterAutoSigner.isStaleLoop(target as String, p1 as Map.Entry<*, *>)
        6 -> GroupRosterPageReads.readStamp(target as GroupRosterPageReads, p1 as GroupRosterPageReader.Stamp)
        7 -> GroupRosterPageSendAPI.sendPage(target as GroupRosterPageSendAPI, p1 as String)
        8 -> PagePollingMgr.isSameIdWithContentError(target as Page, p1 as Page)
        else -> replaceMatch(target as List<*>, p1 as t4.c_2)
    }
}
