/*
 * Stores one location-sharing consent record per key through the injected read and write
 * functions, and decides whether sharing is allowed for a given identity. Records are JSON grants:
 * sustained grants never end, and one-time grants end ONCE_MS after they are issued. evaluate
 * reads and decodes the record, then checks the identity and the expiry against both the wall
 * clock and a monotonic deadline pinned per revision. The blocked and deadlines state is guarded
 * by the instance monitor. After a read, decode, write or expiry failure, it keeps a key denied
 * until a successful grant or revoke, or until retireRemoved finds the record gone.
 */
package app.quabedex.findme

import android.os.SystemClock
import app.quabedex.services.Logger
import app.quabedex.services.SessionPinLock
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID

/**
 * read returns null when no record exists, write returns false when persisting fails, and revoke
 * passes null to write to remove a record.
 */
class LocationConsentLedger(
    private val read: (String) -> String?,
    private val write: (String, String?) -> Boolean,
    private val wall: () -> Long = { System.currentTimeMillis() },
    private val monotonic: () -> Long = { SystemClock.elapsedRealtime() },
    private val logError: (String) -> Unit = { m ->
        Logger.error(m, "FindMe")
    },
) {
    data class Grant(
        val revision: String,
        val identity: String,
        val issued: Long,
        val expires: Long?,
    )

    data class Ticket(
        val key: String,
        val grant: Grant,
    )

    // Keys listed here are denied before storage is read, so one failure keeps sharing off even if
    // a later read would succeed.
    private val blocked = LinkedHashSet<String>()
    // Maps each key to its grant revision and a monotonic deadline, so changing the wall clock
    // cannot extend a one-time grant.
    private val deadlines = LinkedHashMap<String, Pair<String, Long>>()

    @Synchronized
    fun current(key: String, identity: String): Grant? {
        return (evaluate(key, identity) as? LocationConsentCheck.Allowed)?.grant
    }

    @Synchronized
    fun evaluate(key: String, identity: String): LocationConsentCheck {
        if (identity.isEmpty()) {
            return LocationConsentCheck.Denied(LocationConsentDenial.IDENTITY_NOT_READY)
        }
        if (key in blocked) return LocationConsentCheck.Denied(LocationConsentDenial.BLOCKED)
        val raw = try {
            read(key)
        } catch (_: Exception) {
            blocked += key
            logError("Local location consent unreadable; sharing blocked")
            return LocationConsentCheck.Denied(LocationConsentDenial.READ_FAILED)
        } ?: return LocationConsentCheck.Denied(LocationConsentDenial.NO_RECORD)
        val grant = try {
            decode(raw)
        } catch (_: Exception) {
            blocked += key
            logError("Local location consent unreadable; sharing blocked")
            return LocationConsentCheck.Denied(LocationConsentDenial.INVALID_RECORD)
        }
        if (grant.identity != identity) {
            return LocationConsentCheck.Denied(LocationConsentDenial.IDENTITY_MISMATCH)
        }
        grant.expires?.let { end ->
            val now = wall()
            // A wall clock earlier than issued means the clock moved back, and that is treated as
            // expired rather than trusted.
            if (now < grant.issued || now >= end) {
                blocked += key
                deadlines.remove(key)
                return LocationConsentCheck.Denied(LocationConsentDenial.EXPIRED)
            }
            // The remaining time is pinned to the monotonic clock once per revision.
            if (deadlines[key]?.first != grant.revision) {
                // For example, issued 1,000,000, end 1,300,000, now 1,100,000 and monotonic 50,000
                // give a deadline of 250,000. A new revision always replaces the old deadline.
                deadlines[key] = grant.revision to (monotonic() + end - now)
            }
            if (monotonic() >= checkNotNull(deadlines[key]).second) {
                blocked += key
                deadlines.remove(key)
                return LocationConsentCheck.Denied(LocationConsentDenial.EXPIRED)
            }
        }
        return LocationConsentCheck.Allowed(grant)
    }

    @Synchronized
    fun grant(key: String, identity: String, sustained: Boolean): Ticket? {
        val issued = wall()
        // The upper bound keeps issued + ONCE_MS from overflowing, and decode applies the same
        // bound.
        if (
            identity.isEmpty() ||
            issued <= 0 ||
            issued > Long.MAX_VALUE - ONCE_MS
        ) {
            return null
        }
        val grant = Grant(
            revision = UUID.randomUUID().toString(),
            identity = identity,
            issued = issued,
            expires = if (sustained) null else issued + ONCE_MS,
        )
        // If the write fails, the key stays blocked, so an unpersisted grant can never be reported
        // as allowed.
        if (!write(key, encode(grant))) {
            blocked += key
            logError("Local location consent persistence failed; sharing blocked")
            return null
        }
        // The unblock happens only after a successful write, which clears any earlier failure or
        // expiry for this key.
        blocked.remove(key)
        if (sustained) {
            deadlines.remove(key)
        } else {
            // The deadline is pinned at grant time, so evaluate keeps it as long as the revision
            // matches.
            deadlines[key] = grant.revision to (monotonic() + ONCE_MS)
        }
        return Ticket(key, grant)
    }

    // This method is not synchronized itself. It runs the current() check and the grant under
    // SessionPinLock, so a stale session cannot record consent, and grant then takes the ledger
    // monitor.
    fun grantIfCurrent(
        key: String,
        identity: String,
        sustained: Boolean,
        current: () -> Boolean,
    ): Ticket? = SessionPinLock.withLock {
        if (current()) grant(key, identity, sustained) else null
    }

    @Synchronized
    fun cancel(ticket: Ticket): Boolean = try {
        val raw = read(ticket.key)
        if (raw != null && decode(raw).revision == ticket.grant.revision) {
            revoke(ticket.key)
        } else {
            true
        }
    } catch (_: Exception) {
        blocked += ticket.key
        logError("Location consent cancellation failed; sharing blocked")
        false
    }

    @Synchronized
    fun isBlockedWithoutRecord(key: String): Boolean = key in blocked &&
        try {
            read(key) == null
        } catch (_: Exception) {
            false
        }

    @Synchronized
    fun retireRemoved() {
        for (key in blocked.union(deadlines.keys)) {
            try {
                if (read(key) == null) {
                    blocked.remove(key)
                    deadlines.remove(key)
                }
            } catch (_: Exception) {
                logError("Consent memory cleanup unconfirmed; rejection state retained")
            }
        }
    }

    @Synchronized
    fun revoke(key: String): Boolean {
        // The key is blocked before the write, so a failed deletion still leaves sharing denied.
        blocked += key
        deadlines.remove(key)
        if (!write(key, null)) {
            logError("Location consent revocation not persisted; sharing remains blocked")
            return false
        }
        blocked.remove(key)
        return true
    }

    companion object {
        const val ONCE_MS = 300_000L

        fun decode(raw: String): Grant {
            val json = JsonParser.parseString(raw).asJsonObject
            // Exact key sets reject records that have extra or missing fields.
            require(
                json.keySet() == setOf("revision", "identity", "issued") ||
                    json.keySet() == setOf("revision", "identity", "issued", "expires"),
            )
            fun number(name: String): Long {
                val element = json.get(name)
                require(element.isJsonPrimitive && element.asJsonPrimitive.isNumber)
                // longValueExact throws on fractions or values outside the Long range, and require
                // rejects non-number values.
                return element.asBigDecimal.longValueExact()
            }
            fun text(name: String): String {
                val element = json.get(name)
                require(element.isJsonPrimitive && element.asJsonPrimitive.isString)
                return element.asString
            }
            val revision = text("revision")
            // The round trip accepts only the canonical lowercase hyphenated UUID form.
            require(UUID.fromString(revision).toString() == revision)
            val identity = text("identity")
            val issued = number("issued")
            val expires = if (json.has("expires")) number("expires") else null
            require(
                identity.isNotEmpty() &&
                    issued > 0 &&
                    issued <= Long.MAX_VALUE - ONCE_MS,
            )
            // A stored expiry must equal exactly issued + ONCE_MS, so no other duration can be
            // loaded.
            expires?.let { require(it == issued + ONCE_MS) }
            return Grant(revision, identity, issued, expires)
        }

        fun encode(grant: Grant) =
            JsonObject().apply {
                addProperty("revision", grant.revision)
                addProperty("identity", grant.identity)
                addProperty("issued", grant.issued)
                grant.expires?.let { addProperty("expires", it) }
            }.toString()
    }
}
