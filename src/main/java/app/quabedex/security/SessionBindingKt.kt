/*
 * Prepares end-to-end encrypted envelopes for a list of peers and works out which peers are left
 * out and why. observeSessionPeers fetches identity keys in one batch, filters them, checks them
 * against optional expected roster keys and trust observations, and returns exclusion entries.
 * prepareSessionEnvelopes plans the session, builds one shared envelope or per-recipient group
 * envelopes, and warns about peers who were not included. The retry helpers run a preparation
 * again exactly once when it fails with a retryable code, whether that failure is returned or
 * thrown.
 */
package app.quabedex.security

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.SecureStore
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import java.util.concurrent.CancellationException
import app.quabedex.pages.ToastController

/**
 * Warning-level log under the "SessionBinding" tag, used as the default log sink by the retry
 * helpers.
 */
private fun logSessionBinding(message: String) {
    Logger.warning(message, "SessionBinding")
}

/**
 * Returns the roster entries to exclude: conflicts with expectedKeys followed by trust-based
 * exclusions. The fetch, observer and trust-notification defaults can be swapped for other
 * implementations.
 */
suspend fun observeSessionPeers(
    safeIds: List<String>,
    auth: AuthSession,
    current: () -> Boolean,
    expectedKeys: SessionRosterKeys? = null,
    fetchIdentityKeysBatch: suspend (List<String>) -> ApiResult<List<IdentityPublicKey>> = { batch ->
        when (val result =
            API.identityKeyBatch(batch, auth, null) { current() }) {
            is ApiResult.Success -> ApiResult.Success(result.data.keys)
            is ApiResult.Error -> result
        }
    },
    makeObserver: () -> PeerKeyObserver = {
        PeerKeyObserver(
            source = SecureStore.shared(),
            env = auth.env,
            owner = auth.safeId
        )
    },
    trustChanged: (List<String>) -> Unit = PeerKeyTrust::notifyChanged
): List<RosterEntry> {
    // An empty peer list returns at once, without a network call.
    if (safeIds.isEmpty()) return emptyList()
    return when (val result = fetchIdentityKeysBatch(safeIds)) {
        is ApiResult.Success -> {
            // Keeps only keys that are valid for their own safeId and were actually requested, so
            // extra keys in the response are dropped.
            val keys = result.data.filter { key ->
                key.isValidFor(key.safeId) && key.safeId in safeIds
            }
            // Checked after the suspending fetch, so a preparation that is no longer current stops
            // before any trust state is observed.
            if (!current()) throw CancellationException("session_prepare_cancelled")
            expectedKeys?.validate()
            // With no expectedKeys there are no conflicts.
            val conflicts = expectedKeys?.conflicts(keys).orEmpty()

            // Only keys matching the expected roster are observed; when expectedKeys is null,
            // every filtered key is observed.
            val freshKeys = keys.filter { key -> expectedKeys == null || expectedKeys.matches(key) }
            val observations = PeerKeyTrust.observe(
                freshKeys,
                "session",
                auth,
                {
                    // The guard given to observe runs validate on expectedKeys again before
                    // reporting whether the preparation is still current.
                    expectedKeys?.validate()
                    current()
                },
                trustChanged,
                makeObserver
            )
            // A peer is excluded only when its observation has a verdict carrying a
            // groupExclusionReason; peers with no observation stay in.
            val trustExclusions = freshKeys.mapNotNull { key ->
                observations[key.safeId]?.verdict?.groupExclusionReason
                    ?.let { reason -> RosterEntry(key.safeId, reason) }
            }
            conflicts + trustExclusions
        }
        is ApiResult.Error -> throw SendErrorMapper.transport(result)
    }
}

/**
 * A null senderIdentityId builds one envelope for all recipients with no rejections; otherwise it
 * builds group envelopes and returns the rejected roster entries.
 */
suspend fun prepareSessionEnvelopes(
    kind: String,
    safeIds: List<String>,
    senderSafeId: String?,
    senderIdentityId: Int?,
    payload: ByteArray,
    session: AuthSession,
    requireCurrent: () -> Boolean,
    groupTopic: String? = null,
    groupSessionId: String? = null,
    senderKey: (SessionPreparation?) -> String
): SessionEnvelopes {
    val plan = SessionBinding.plan(
        kind,
        safeIds,
        senderSafeId,
        senderIdentityId,
        groupTopic,
        groupSessionId,
        session,
        requireCurrent
    )
    // The sender key is derived from the plan's preparation, so it can only be requested after
    // planning.
    val senderBundle = senderKey(plan.preparation)
    return when (senderIdentityId) {
        null -> {
            val envelope = E2EEEnvelope.make(
                plaintext = payload,
                kind = senderBundle,
                recipients = plan.recipients
            )
            SessionEnvelopes(plan, envelope, emptyList())
        }
        else -> {
            val envelopes = E2EEEnvelope.makeGroupEnvelopes(
                plaintext = payload,
                kind = senderBundle,
                recipients = plan.recipients,
                rosterKeys = plan.roster
            )
            // Recipients that were actually covered are the planned ones minus those the envelope
            // builder omitted, and omissions from planning and building are passed together.
            val rejected = GroupSessionRecipients.notIncluded(
                candidates = safeIds,
                owners = plan.recipients - envelopes.omitted.map { it.safeId }.toSet(),
                self = session.safeId,
                omitted = plan.omitted + envelopes.omitted,
                excluded = plan.excluded,
                pending = plan.pending,
                missingKeys = envelopes.missing
            )
            // The toast appears only when someone was rejected, and the rejected list is returned
            // either way.
            if (rejected.isNotEmpty()) {
                val reasons = RosterReasonCopy.lines(rejected, CommunicationVerification::displayName)
                    .joinToString(" ")
                // Without an app context the untranslated format string is filled in as is.
                val context = AppContextHolder.context
                ToastController.showWarning(
                    if (context != null) {
                        StringResolver.format(
                            StringResolver.localized(context, "Not included: %s"),
                            "Not included: %s",
                            reasons
                        )
                    } else {
                        "Not included: %s".format(reasons)
                    }
                )
            }
            SessionEnvelopes(plan, envelopes.envelopes, rejected)
        }
    }
}

/**
 * load runs inside the retry, so a second attempt reloads the candidates instead of reusing the
 * first set. A load error skips attempt, but a retryable one still triggers the single retry.
 */
suspend fun <C, T> withFreshSessionCandidates(
    load: suspend () -> ApiResult<C>,
    log: (String) -> Unit = ::logSessionBinding,
    attempt: suspend (C) -> ApiResult<T>
): ApiResult<T> = withSessionPrepareRetry(log) {
    when (val candidates = load()) {
        is ApiResult.Error -> candidates
        is ApiResult.Success -> attempt(candidates.data)
    }
}

// Runs the attempt and repeats it once when it fails with a retryable code.
suspend fun <T> withSessionPrepareRetry(
    log: (String) -> Unit = ::logSessionBinding,
    attempt: suspend () -> ApiResult<T>
): ApiResult<T> {
    // With the tries < 1 cap, the attempt runs at most twice.
    var tries = 0
    while (true) {
        val result = runAttempt(attempt)
        if (result is ApiResult.Error &&
            GroupSessionRecipients.retryable(result.code) &&
            tries < 1
        ) {
            tries += 1
            log("Session preparation lost; preparing again code=${result.code}")
            continue
        }
        return result
    }
}

// Turns a thrown failure with a retryable code into an error result; other failures are rethrown.
private suspend fun <T> runAttempt(attempt: suspend () -> ApiResult<T>): ApiResult<T> =
    try {
        attempt()
    } catch (failure: Exception) {
        val error = SendErrorMapper.classify(failure)
        // A failure that cannot be classified, or whose code is not retryable, is rethrown
        // unchanged.
        if (error == null || !GroupSessionRecipients.retryable(error.code)) throw failure
        // Prefers the mapped transport error; otherwise it builds one that uses the code for both
        // arguments.
        error.transport ?: ApiResult.Error(error.code, error.code)
    }
