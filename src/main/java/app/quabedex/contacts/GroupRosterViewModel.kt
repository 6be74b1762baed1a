/*
 * Drives a group roster review, signing and reset flow and publishes its progress as one
 * GroupRosterState flow. Public actions check the coordinator, login and busy flag, then run
 * coordinator calls through a guarded wrapper. The wrapper marks the state busy, applies the
 * outcome or a localized error, and clears busy at the end. A lock object captured at the start of
 * each request drops results that arrive after the lock is replaced or the login ends. Owner and
 * admin checks compare the local signing identity with the member records in the snapshot from the
 * current outcome.
 */
package app.quabedex.contacts

import app.exit.consentConfirmEffect
import app.error.AppContextHolder as ContextHolder
import localization.localize
import app.quabedex.models.GroupRole
import app.quabedex.security.GroupRoster
import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.security.GroupRosterStore
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.GroupRosterRequestFailure
import app.quabedex.services.GroupRosterSnapshot
import app.quabedex.services.Logger
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class GroupRosterViewModel(
    clock: Long,
    internal val login: GroupRosterLogin,
) {
    /**
     * coordinator and scope must be assigned before any sync, signature or reset call does
     * anything; while either is null those calls return silently.
     */
    var coordinator: GroupRosterCoordinator? = null
    var scope: CoroutineScope? = null
    /**
     * Set when a sync is asked for while busy, and consumed once after the running guarded request
     * finishes.
     */
    private var pendingSync = false
    /**
     * Each call builds a new live coordinator from the constructor's clock value and login;
     * nothing here assigns it to coordinator.
     */
    internal val clock = { GroupRosterCoordinator.live(clock, login) }
    internal val signing: GroupRosterCoordinator.Signing = GroupRosterCoordinator.Signing.live
    internal val isActive: () -> Boolean = login::current
    private val mutableState = MutableStateFlow(GroupRosterState())
    val state: StateFlow<GroupRosterState> = mutableState.asStateFlow()

    // Captured when a request starts; its result is only applied while this is still the same instance.
    var lock = Any()

    /**
     * Reduces the exception to a code string, then maps known codes to fixed messages, localized
     * when a context exists. For example, GroupRosterStore.Failure with reason STORAGE gives the
     * save-failure text. An unrecognized non-request exception becomes INVALID and falls to the
     * generic blocked message. A request failure with an unknown code shows the server's own
     * message.
     */
    private fun errorMessage(exception: Exception): String {
        Logger.error("Group trust operation failed: $exception", "GroupRoster")
        val code = if (exception is GroupRosterRequestFailure) {
            exception.error.code
        } else when (exception) {
            is GroupRosterCoordinator.Failure -> exception.reason.name
            is GroupRosterStore.Failure -> exception.reason.name
            else -> "INVALID"
        }
        return when (code) {
            "group_roster_limit",
            "CAPACITY" -> ContextHolder.context?.localize("Group security storage or synchronization limit reached.")
                ?: "Group security storage or synchronization limit reached."
            "group_roster_conflict",
            "CONFLICT" -> ContextHolder.context?.localize("The member list changed. Review it again.")
                ?: "The member list changed. Review it again."
            "PIN_CONFLICT" -> ContextHolder.context?.localize("Encryption code changed. Communication is blocked.")
                ?: "Encryption code changed. Communication is blocked."
            "STORAGE" -> ContextHolder.context?.localize("Verification could not be saved. Try again.")
                ?: "Verification could not be saved. Try again."
            else -> {
                if (exception is GroupRosterRequestFailure) {
                    val message = exception.error.message
                    ContextHolder.context?.localize(message) ?: message
                } else {
                    ContextHolder.context?.localize("Encryption code could not be verified. Communication is blocked.")
                        ?: "Encryption code could not be verified. Communication is blocked."
                }
            }
        }
    }

    /**
     * Returns the snapshot entry for the logged-in identity only if the local signing identity is
     * valid for that id and matches its key version and both public keys; otherwise returns null.
     */
    internal fun findSelfMember(snapshot: GroupRosterSnapshot): GroupRoster.Member? {
        if (!isActive()) return null
        val localMember = snapshot.members.firstOrNull {
            it.safeId == login.identity.safeId
        } ?: return null
        val localIdentity = signing.identity() ?: return null
        return localMember.takeIf {
            localIdentity.isValidFor(it.safeId) &&
                localIdentity.keyVersion == it.keyVersion &&
                localIdentity.signPK == it.signPK &&
                localIdentity.encPK == it.encPK
        }
    }

    /**
     * The busy state is a fresh GroupRosterState, so the previous outcome, signature and error are
     * dropped while the block runs.
     */
    internal suspend fun runGuarded(block: suspend () -> GroupRosterCoordinator.Outcome) {
        val requestLock = lock
        mutableState.value = GroupRosterState(busy = true)
        try {
            val outcome = block()
            // Throws if the coroutine was cancelled during the block, so a cancelled request never
            // publishes its outcome.
            coroutineContext.ensureActive()
            if (requestLock === lock && isActive()) {
                mutableState.value = GroupRosterState(outcome = outcome, busy = false)
            }
        } catch (exception: Exception) {
            // Cancellation is rethrown without recording an error; other exceptions become a
            // message only for a still-current request.
            if (requestLock === lock && isActive() && exception !is CancellationException) {
                mutableState.value = GroupRosterState(busy = false, error = errorMessage(exception))
            }
            if (exception is CancellationException) {
                throw exception
            }
        } finally {
            // Busy is cleared only for the current request; a stale request must not touch the
            // state of a newer one.
            if (requestLock === lock) {
                mutableState.value = mutableState.value.copy(busy = false)
            }
        }
        // A sync deferred during this request runs once here, unless the outcome is Incomplete, in
        // which case pendingSync stays set.
        if (
            requestLock === lock &&
            pendingSync &&
            isActive() &&
            state.value.outcome != GroupRosterCoordinator.Outcome.Incomplete
        ) {
            pendingSync = false
            syncRoster()
        }
    }

    /**
     * Mutually exclusive with isAdmin, and it needs a head in the snapshot. Example: a self member
     * with the owner role under a head where isAdmin is false yields true.
     */
    val isOwner: Boolean
        get() = !isAdmin &&
            currentSnapshot()?.head != null &&
            (currentSnapshot()?.let(::findSelfMember)?.role == GroupRole.OWNER.value.toLong())

    val isAdmin: Boolean
        get() = run {
            val snapshot = currentSnapshot() ?: return false
            val localMember = findSelfMember(snapshot) ?: return false
            val activeMember = snapshot.head?.members?.firstOrNull {
                it.safeId == localMember.safeId
            } ?: return snapshot.head == null && localMember.role >= GroupRole.ADMIN.value

            activeMember.role >= GroupRole.ADMIN.value &&
                activeMember.keyVersion == localMember.keyVersion &&
                activeMember.signPK == localMember.signPK &&
                activeMember.encPK == localMember.encPK
        }

    /**
     * Null unless the outcome is NeedsSignature, which makes isOwner, isAdmin and requestSignature
     * all inactive in other states.
     */
    internal fun currentSnapshot(): GroupRosterSnapshot? =
        (state.value.outcome as? GroupRosterCoordinator.Outcome.NeedsSignature)?.snapshot

    fun requestPendingSync() {
        if (coordinator == null || !isActive()) return
        if (state.value.busy) {
            pendingSync = true
            return
        }
        // With a null scope the request is dropped without setting pendingSync.
        scope?.launch { syncRoster() }
    }

    suspend fun syncRoster() {
        val currentCoordinator = coordinator ?: return
        if (!isActive()) return
        if (state.value.busy) {
            pendingSync = true
            return
        }
        runGuarded { currentCoordinator.review() }
    }

    /**
     * The caller picks the role to sign as, and the matching isOwner or isAdmin check must hold. A
     * busy or logged-out state returns without change.
     */
    suspend fun requestSignature(isOwnerRole: Boolean) {
        val currentCoordinator = coordinator ?: return
        val snapshot = currentSnapshot() ?: return
        if (
            state.value.busy ||
            !isActive() ||
            (isOwnerRole && !isOwner) ||
            (!isOwnerRole && !isAdmin)
        ) return
        val requestLock = lock
        // Unlike runGuarded, this keeps the current outcome and only clears the error, so the
        // snapshot stays available while the signature is prepared.
        mutableState.value = mutableState.value.copy(busy = true, error = null)
        try {
            val consent = currentCoordinator.prepareSignature(
                snapshot,
                isOwnerRole,
                signing,
            )
            coroutineContext.ensureActive()
            if (requestLock === lock && isActive()) {
                mutableState.value = mutableState.value.copy(
                    signature = consent,
                )
            }
        } catch (exception: Exception) {
            if (requestLock === lock && isActive() && exception !is CancellationException) {
                // A failure replaces the whole state, dropping the outcome, so currentSnapshot is
                // null afterwards until a new review.
                mutableState.value = GroupRosterState(error = errorMessage(exception))
            }
            if (exception is CancellationException) {
                throw exception
            }
        } finally {
            if (requestLock === lock) {
                mutableState.value = mutableState.value.copy(busy = false)
            }
        }
    }

    /** Signs and submits the reviewed roster the user approved (the review's approve button). */
    suspend fun requestApproval(consent: GroupRosterCoordinator.SignatureConsent) = consentConfirmEffect(this, consent)

    /** Accepts the security reset the review showed (the reset consent's accept button). */
    suspend fun acceptReset(outcome: GroupRosterCoordinator.Outcome) {
        val currentCoordinator = coordinator ?: return
        // Any outcome other than NeedsReset is ignored, as is a busy or logged-out state.
        val consent = (outcome as? GroupRosterCoordinator.Outcome.NeedsReset)?.consent ?: return
        if (state.value.busy || !isActive()) return
        runGuarded { ResetAcceptJob(currentCoordinator, consent)() as GroupRosterCoordinator.Outcome }
    }

    /** Drops the prepared signature (the review's cancel button), keeping the outcome. */
    fun cancelReview() {
        mutableState.value = mutableState.value.copy(signature = null)
    }
}
