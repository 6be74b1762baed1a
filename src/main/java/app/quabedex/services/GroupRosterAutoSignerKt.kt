/*
 * Maps an auto-sign failure to RETRY or STOP and reports it through log, whose Boolean marks error
 * level. Request failures retry when RosterRetry accepts their code. Coordinator failures retry on
 * CONFLICT, BUSY or CAPACITY, and store failures on STORAGE or CONFLICT. Anything else stops.
 */
@file:JvmName("GroupRosterAutoSignerKt")

package app.quabedex.services

import app.quabedex.board.ApiLogger
import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.security.GroupRosterStore
import app.quabedex.security.RosterAutoSignLoop
import app.quabedex.security.RosterRetry

fun classifyAutoSignFailure(error: Exception, log: (String, Boolean) -> Unit): RosterAutoSignLoop.Attempt = when {
    error is GroupRosterRequestFailure -> {
        val retry = RosterRetry.retryable(error.error.code)
        // This warning is written even when the code is retryable.
        log(LogPrivacyFormatter.apiResultError("Automatic member list update failed", error.error.code), false)
        retry
    }
    error is GroupRosterCoordinator.Failure -> error.reason in setOf(GroupRosterCoordinator.Reason.CONFLICT, GroupRosterCoordinator.Reason.BUSY, GroupRosterCoordinator.Reason.CAPACITY)
    error is GroupRosterStore.Failure -> error.reason == GroupRosterStore.Reason.STORAGE || error.reason == GroupRosterStore.Reason.CONFLICT
    else -> false
}.also { if (!it) log(ApiLogger.errorText("Automatic member list update stopped type=", error), true) }
    .let { if (it) RosterAutoSignLoop.Attempt.RETRY else RosterAutoSignLoop.Attempt.STOP }
