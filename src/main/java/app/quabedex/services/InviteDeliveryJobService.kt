/*
 * Delivers an invite that arrived by push. FcmService first tries at once (deliver); enqueue
 * schedules this job as the fallback, which runs the same delivery until it completes, and
 * complete cancels the fallback once the immediate try went through. Each kind goes to the entry
 * point of its manager: pages, boards, push-to-talk, location requests and notification previews.
 */
package app.quabedex.services

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import app.quabedex.YinoApplication
import app.quabedex.board.BoardSessionMgr
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.ptt.PttSessionMgr
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class InviteDeliveryJob : JobService() {
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    override fun onStartJob(params: JobParameters): Boolean {
        val extras = params.extras
        val kind = extras.getString(EXTRA_KIND) ?: return false
        val owner = extras.getString(EXTRA_OWNER)
        // A job scheduled for another account is finished without delivering.
        if (owner == null || owner != AuthMgr.safeId) return false
        // So is a stale one: scheduled under an earlier sign-in (its work scope), or older than the
        // last delivery of the same invite (inviteWorkIsCurrent).
        val sequence = extras.getLong(EXTRA_SEQUENCE)
        if (!inviteWorkIsCurrent(sequence, deliveredSequences[params.jobId] ?: 0L,
                extras.getString(EXTRA_WORK), AuthMgr.session?.workScope())) return false
        val payload = extras.keySet().filter { it.startsWith(PAYLOAD_PREFIX) }
            .associate { it.removePrefix(PAYLOAD_PREFIX) to extras.getString(it).orEmpty() }
        scope.launch {
            val result = deliver(kind, payload)
            if (result.isComplete) deliveredSequences[params.jobId] = sequence
            jobFinished(params, !result.isComplete)
        }
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean = true

    /** Identifies one scheduled fallback, so the immediate delivery can cancel it. */
    data class Receipt(val jobId: Int)

    companion object {
        private const val EXTRA_KIND = "invite_kind"
        private const val EXTRA_OWNER = "invite_owner"
        private const val EXTRA_WORK = "invite_work"
        private const val EXTRA_SEQUENCE = "invite_sequence"
        private const val PAYLOAD_PREFIX = "p."
        private val sequences = AtomicLong()
        // The sequence of the last job that delivered, per job id (one invite).
        private val deliveredSequences = ConcurrentHashMap<Int, Long>()
        private const val JOB_ID_BASE = 0x1D_0000

        private fun jobId(kind: String, id: Long): Int = JOB_ID_BASE + ((kind.hashCode() * 31 + id.hashCode()) and 0xFFFF)

        /** Schedules the fallback delivery; null when the payload names no invite. */
        fun enqueue(context: Context, kind: String, payload: Map<String, String>, session: AuthSession): Receipt? {
            val id = inviteDeliveryId(kind, payload) ?: return null
            val extras = PersistableBundle().apply {
                putString(EXTRA_KIND, kind)
                putString(EXTRA_OWNER, session.safeId)
                putString(EXTRA_WORK, session.workScope())
                putLong(EXTRA_SEQUENCE, sequences.incrementAndGet())
                payload.forEach { (key, value) -> putString(PAYLOAD_PREFIX + key, value) }
            }
            val job = JobInfo.Builder(jobId(kind, id), ComponentName(context, InviteDeliveryJob::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setExtras(extras)
                .build()
            val scheduler = context.getSystemService(JobScheduler::class.java) ?: return null
            return if (scheduler.schedule(job) == JobScheduler.RESULT_SUCCESS) Receipt(job.id) else null
        }

        /** Hands a pushed invite to the manager of its kind. */
        suspend fun deliver(kind: String, payload: Map<String, String>): InviteDeliveryResult = when (kind) {
            "page" -> inviteDeliveryResult(PageIncomingDelivery.receive(payload["page_id"]?.toIntOrNull() ?: 0))
            "board" -> BoardSessionMgr.receiveIncomingPayload(payload, true)
            "ptt" -> PttSessionMgr.receiveIncomingPayload(payload, true)
            "location" -> inviteDeliveryResult(FindMeSessionMgr.receiveIncomingRequest(payload))
            "notification_preview" -> LightNotificationMgr.previewFromJob(YinoApplication.instance, payload)
            else -> InviteDeliveryResult.RETRY
        }

        fun complete(context: Context, receipt: Receipt) {
            context.getSystemService(JobScheduler::class.java)?.cancel(receipt.jobId)
        }

        /** Drops every pending fallback, as on logout. */
        fun cancelAll(context: Context) {
            val scheduler = context.getSystemService(JobScheduler::class.java) ?: return
            scheduler.allPendingJobs.filter { it.service.className == InviteDeliveryJob::class.java.name }
                .forEach { scheduler.cancel(it.id) }
        }
    }
}
