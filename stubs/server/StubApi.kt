/*
 * Stands in for the app server's main API (the app's API.kt, OwnKeyAPI, WebSessionAPI,
 * HistoryRetentionAPI, BoardKeyAPI, LocationAPI): every call is a POST with a JSON body; the
 * authenticated ones carry safe_id and token in the body. Answers are {"_res":"ok", …} or
 * {"_res":"err","code":…}. Missing credentials give auth_required, an unknown or expired token
 * not_logged_in. This file routes the paths and answers sign-in, my/…, push, key and contact
 * calls; pages, groups and sessions are answered by StubPages, StubGroups and StubSessions.
 */
package stubs.server

import stubs.server.StubState.Account
import stubs.server.StubState.Companion.now
import stubs.server.StubState.Companion.nowSec
import stubs.server.StubState.Companion.randomToken
import stubs.server.StubState.Companion.sha256Hex
import java.util.Base64
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

class StubApi(private val s: StubState) {
    private val webSessions = HashMap<String, MutableList<Map<String, Any?>>>()
    private val keyShares = HashMap<String, MutableMap<String, Any?>>()
    private val aliasCodes = HashMap<String, String>()
    private val verifyTokens = HashMap<String, String>()

    fun handle(path: String, body: Map<String, Any?>): Map<String, Any?> = try {
        val out = synchronized(s.lock) { route(path, body) }
        mapOf<String, Any?>("_res" to "ok") + out
    } catch (e: StubError) {
        mapOf("_res" to "err", "code" to e.code) + e.extra
    }

    /** The signed-in account of the body's safe_id/token. */
    fun me(body: Map<String, Any?>): Account {
        val safeId = body["safe_id"] as? String
        val token = body["token"] as? String
        if (safeId.isNullOrEmpty() || token.isNullOrEmpty()) throw StubError("auth_required")
        s.sessionOf(safeId, token) ?: throw StubError("not_logged_in")
        return s.account(safeId)
    }

    private fun route(path: String, b: Map<String, Any?>): Map<String, Any?> {
        when (path) {
            "/web/kl_login_start" -> {
                if (b.long("login_proto") != 2L) throw StubError("unsupported_proto")
                val flow = s.klStart()
                return mapOf("flow_id" to flow.id, "deeplink" to "keylockr://sso?tmp_id=${flow.id}&return_url=yino%3A%2F%2Fkl-sso-return",
                    "expires_in" to ((flow.expiresAt - now()) / 1000).toInt(), "login_proto" to 2)
            }
            "/web/kl_login_status" -> return s.klStatus(b.str("flow_id") ?: throw StubError("required_param"), b.str("keylockr_result"))
            "/web/alias_ping" -> return aliasPing(b)
            "/web/alias_verify" -> return aliasVerify(b)
            "/web/reg_req" -> {
                val id = b.str("id") ?: throw StubError("required_param")
                if (verifyTokens[id] != b.str("verify_token")) throw StubError("token_alias_mismatch")
                val avail = (0 until 3).map { s.accounts.keys.size + 200001 + it * 7 }.map { it.toString() }.filter { it !in s.accounts }
                return mapOf("avail_safe_ids" to avail)
            }
            "/web/reg_choose_num" -> {
                val id = b.str("id") ?: throw StubError("required_param")
                if (verifyTokens[id] != b.str("verify_token")) throw StubError("token_alias_mismatch")
                val safeId = b.str("safe_id") ?: throw StubError("required_param")
                if (safeId in s.accounts) throw StubError("number_gone")
                val account = Account(safeId, b.str("nickname") ?: safeId, "alias:$id")
                s.accounts[safeId] = account
                verifyTokens.remove(id)
                return mapOf("safe_id" to safeId, "nickname" to account.nickname, "token" to s.issueToken(safeId))
            }
            "/key/get" -> {
                val account = s.accounts[b.str("safe_id")] ?: return mapOf("found" to false, "key" to null, "publish_cas" to 1)
                return mapOf("found" to (account.key != null), "key" to account.key?.toMap(account.safeId), "publish_cas" to 1)
            }
            "/key/delegation/batch" -> {
                // No integration API keys exist on this server, so no certificate is ever issued.
                val queries = b.list("queries")
                if (queries.size > 200) throw StubError("invalid_param")
                return mapOf("certificates" to emptyList<Any>())
            }
        }
        val me = me(b)
        return when {
            path.startsWith("/contact/") -> contact(me, path.removePrefix("/contact/"), b)
            path.startsWith("/page/") -> s.pages.handle(me, path.removePrefix("/page/"), b)
            path.startsWith("/group/") -> s.groups.handle(me, path.removePrefix("/group/"), b)
            path.startsWith("/board/") || path.startsWith("/ptt/") || path.startsWith("/location/") ->
                s.sessions.handle(me, path, b)
            else -> my(me, path, b)
        }
    }

    // ---------------------------------------------------------------- web registration by alias

    private fun aliasPing(b: Map<String, Any?>): Map<String, Any?> {
        val id = b.str("id") ?: throw StubError("required_param")
        val existing = s.accounts.values.firstOrNull { it.login == "alias:$id" }
        // A safe id is no sign-in alias; an alias is "existed" (has an account) or "user_404".
        val status = when { id in s.accounts -> "safe_id"; existing != null -> "existed"; else -> "user_404" }
        var sent = false
        if (b["send_code"] == true && status != "safe_id") {
            aliasCodes[id] = (100000 + java.security.SecureRandom().nextInt(900000)).toString()
            sent = true
        }
        return mapOf("status" to status, "safe_id" to existing?.safeId, "code_sent" to sent)
    }

    /** The code sent by alias_ping is readable in process (the stand-in for the SMS/e-mail). */
    fun aliasCode(id: String): String? = synchronized(s.lock) { aliasCodes[id] }

    private fun aliasVerify(b: Map<String, Any?>): Map<String, Any?> {
        val id = b.str("id") ?: throw StubError("required_param")
        val code = aliasCodes[id]
        if (code == null || code != b.str("code")) throw StubError("verification_code_error")
        aliasCodes.remove(id)
        val existing = s.accounts.values.firstOrNull { it.login == "alias:$id" }
        if (existing != null) {
            return mapOf("status" to "existed", "verify_token" to null, "safe_id" to existing.safeId,
                "nickname" to existing.nickname, "token" to s.issueToken(existing.safeId))
        }
        val verify = randomToken(16)
        verifyTokens[id] = verify
        return mapOf("status" to "verified", "verify_token" to verify, "safe_id" to null, "nickname" to null, "token" to null)
    }

    // ---------------------------------------------------------------- my/…, push, key, session

    private fun my(me: Account, path: String, b: Map<String, Any?>): Map<String, Any?> = when (path) {
        "/my/logout" -> { s.revokeToken(b.str("token")!!); emptyMap() }
        "/my/update" -> {
            val nickname = b.str("nickname")?.trim()
            if (nickname.isNullOrEmpty() || nickname.length > 64) throw StubError("invalid_name")
            me.nickname = nickname
            mapOf("nickname" to nickname)
        }
        "/push/reg" -> {
            val token = b.str("push_token") ?: throw StubError("required_param")
            if (b.str("platform") != "android") throw StubError("invalid_platform")
            // A device token belongs to one account at a time.
            s.accounts.values.forEach { it.pushTokens.remove(token) }
            me.pushTokens.add(token)
            me.pushSessions[token] = b.str("token")!!
            emptyMap()
        }
        "/push/unreg" -> {
            // Only the devices registered under this sign-in stop getting pushes.
            val mine = me.pushSessions.filterValues { it == b.str("token") }.keys
            me.pushTokens.removeAll(mine); mine.forEach { me.pushSessions.remove(it) }
            emptyMap()
        }
        "/session/prepare" -> s.sessions.prepare(me, b)
        "/my/key_status" -> keyStatus(me, b)
        "/my/key_publish" -> keyPublish(me, b)
        "/key/batch" -> {
            val ids = b.list("safe_ids").map { it.toString() }
            if (ids.size > 200) throw StubError("invalid_param")
            mapOf("keys" to ids.mapNotNull { id -> s.accounts[id]?.let { a -> a.key?.toMap(a.safeId) } })
        }
        "/my/key_holder/prove" -> {
            val key = me.key ?: throw StubError("key_not_found")
            if (b.long("key_version") != key.version) throw StubError("key_changed")
            if (b.str("challenge") != holderChallenge(me)) throw StubError("key_holder_challenge_invalid")
            val signature = b.str("signature") ?: throw StubError("required_param")
            if (!verifyEd25519(key.signPk, signature, b.str("challenge")!!.toByteArray())) throw StubError("invalid_proof")
            me.holderRevision++
            me.holders[registration(me, b)] = Triple(b.str("platform") ?: "android", nowSec(), key.version)
            mapOf("holder_revision" to me.holderRevision, "state" to "proven", "registration_id" to registration(me, b))
        }
        "/my/key_holder/release" -> {
            me.holders.remove(b.str("registration_id")) ?: throw StubError("not_found")
            me.holderRevision++
            mapOf("holder_revision" to me.holderRevision, "released" to b.str("registration_id"))
        }
        "/my/key_share_status" -> {
            val share = keyShares[me.safeId]?.takeIf { it["status"] == "pending" && (it["expires_at"] as Long) > nowSec() }
            mapOf("found" to (share != null), "server_time" to nowSec(), "request" to share)
        }
        "/my/key_share_resolve" -> {
            val share = keyShares[me.safeId]?.takeIf { it["id"] == b.str("id") } ?: throw StubError("request_not_found")
            if (share["status"] != "pending") throw StubError("key_share_changed")
            if ((share["expires_at"] as Long) <= nowSec()) throw StubError("key_share_expired")
            val key = me.key ?: throw StubError("identity_key_required")
            if (share["bundle"] != key.bundle) throw StubError("key_share_changed")
            if (b.str("action") == "approve") {
                // The proof signs the request's canonical text, the nonce and the ciphertext (KeyShareRequest.canonical).
                val canonical = listOf("yino-key-share-v1", me.safeId, share["id"], share["web_pk"], share["bundle"], share["key_version"],
                    share["expires_at"], share["session"]).joinToString("\u0000")
                val signed = canonical + "\u0000" + b.str("nonce").orEmpty() + "\u0000" + b.str("ciphertext").orEmpty()
                if (!verifyEd25519(key.signPk, b.str("proof").orEmpty(), signed.toByteArray())) throw StubError("invalid_proof")
                share["status"] = "approved"
                share["nonce"] = b.str("nonce"); share["ciphertext"] = b.str("ciphertext")
            } else {
                share["status"] = "denied"
            }
            s.notify(me.safeId, mapOf("type" to "key_share_changed", "id" to share["id"], "status" to share["status"]))
            mapOf("status" to share["status"])
        }
        "/my/web_session" -> {
            val session = webSessions[me.safeId]?.lastOrNull()
            mapOf("found" to (session != null), "session" to session)
        }
        "/my/web_session_end" -> {
            val list = webSessions[me.safeId].orEmpty()
            val ended = list.any { it["id"] == b.str("id") }
            webSessions[me.safeId]?.removeAll { it["id"] == b.str("id") }
            mapOf("ended" to ended)
        }
        "/my/history_retention_get" -> retention(me)
        "/my/history_retention_set" -> {
            val days = b.long("retention_days")?.toInt() ?: throw StubError("required_param")
            if (days !in setOf(0, 7, 30, 90, 180, 365)) throw StubError("invalid_range")
            me.retentionDays = days
            if (days > 0) me.purgedBefore = nowSec() - days * 86400L
            s.notify(me.safeId, mapOf("type" to "history_retention_changed") + retention(me))
            retention(me)
        }
        "/integration/api_key/delegation/resign_list" -> mapOf("items" to emptyList<Any>())
        "/integration/api_key/delegation/resign" -> throw StubError("api_key_not_found")
        else -> throw StubError("not_found")
    }

    /** Opens a web sign-in for [safeId] (what the web client would do); pushes web_signin. */
    fun webSignIn(safeId: String, browser: String, os: String): String = synchronized(s.lock) {
        // The app takes a session whose id is 32 lowercase hex and whose source is how it signed in (code or sso).
        val id = sha256Hex(randomToken(16).toByteArray()).take(32)
        webSessions.getOrPut(safeId) { mutableListOf() }.add(mapOf("id" to id, "source" to "sso", "signed_in_at" to nowSec(), "browser" to browser, "os" to os))
        id
    }.also { s.notify(safeId, mapOf("type" to "web_signin"), mapOf("action" to "web_signin")) }

    /**
     * A key-share request from the web sign-in of [safeId] (what the web client would post): it
     * asks the phone to seal the identity secret to [webPk] (a fresh one when empty) for the web
     * session [session] (64 hex; a fresh one when empty). Returns the request id (32 hex) and the
     * code the web page shows beside it (the canonical text's SHA-256, 10 bytes in groups of four);
     * the answer (approved with nonce/ciphertext, or denied) is [keyShare].
     */
    fun requestKeyShare(safeId: String, webPk: String, session: String): Map<String, String> = synchronized(s.lock) {
        val key = s.account(safeId).key ?: throw StubError("identity_key_required")
        val id = sha256Hex(randomToken(16).toByteArray()).take(32)
        val share = mutableMapOf<String, Any?>("id" to id, "safe_id" to safeId,
            "web_pk" to webPk.ifEmpty { Base64.getEncoder().encodeToString(java.security.SecureRandom().generateSeed(32)) }, "bundle" to key.bundle,
            "key_version" to key.version, "expires_at" to nowSec() + 300, "session" to session.ifEmpty { sha256Hex(randomToken(16).toByteArray()) }, "status" to "pending")
        keyShares[safeId] = share
        val canonical = listOf("yino-key-share-v1", safeId, id, share["web_pk"], key.bundle, key.version, share["expires_at"], share["session"]).joinToString("\u0000")
        val code = java.security.MessageDigest.getInstance("SHA-256").digest(canonical.toByteArray()).take(10).joinToString("") { "%02X".format(it) }.chunked(4).joinToString(" ")
        mapOf("id" to id, "code" to code)
    }.also { s.notify(safeId, mapOf("type" to "key_share_requested", "id" to it["id"]), mapOf("action" to "key_share_requested")) }

    fun keyShare(safeId: String): Map<String, Any?>? = synchronized(s.lock) { keyShares[safeId]?.toMap() }

    private fun retention(me: Account) = mapOf("retention_days" to me.retentionDays, "purged_before" to me.purgedBefore,
        "enforced" to (me.retentionDays > 0), "server_time" to nowSec())

    /** The holder registration of the device signed in with the body's token: 32 hex digits. */
    private fun registration(me: Account, b: Map<String, Any?>) = StubState.sha256Hex("${me.safeId}:${b.str("token")}:holder".toByteArray()).take(32)

    private fun holderChallenge(me: Account) = StubState.sha256Hex("${me.safeId}:${me.key?.version}:${me.holderRevision}".toByteArray()).take(32)

    private fun keyStatus(me: Account, b: Map<String, Any?>): Map<String, Any?> {
        me.publishWindow = nowSec() + 300
        val key = me.key
        // The devices that proved they hold the current key; this device's own registration, if any.
        val holders = me.holders.filterValues { it.third == key?.version }
        val self = holders[registration(me, b)]
        return mapOf(
            "publish_proto" to 2, "publish_expires_at" to me.publishWindow,
            "found" to (key != null), "key" to key?.toMap(me.safeId), "publish_cas" to 1,
            "holder_proto" to 2, "holder_revision" to me.holderRevision,
            "holders" to holders.values.map { mapOf("platform" to it.first, "registered_at" to it.second, "state" to "registered") },
            "holders_state" to if (holders.isEmpty()) "known_none" else "known_some",
            "self" to self?.let { mapOf("registration_id" to registration(me, b), "state" to "registered", "key_version" to it.third) },
            "challenge" to holderChallenge(me),
        )
    }

    /**
     * Checks the window, the nonce, both keys and the Ed25519 proof over the app's canonical
     * publish bytes (IdentityPublishProof), and the compare-and-swap fields when a key exists.
     */
    private fun keyPublish(me: Account, b: Map<String, Any?>): Map<String, Any?> {
        if (b.long("publish_proto") != 2L || b.long("holder_proto") != 2L) throw StubError("identity_publish_upgrade_required")
        val expiresAt = b.long("expires_at") ?: throw StubError("invalid_expiry")
        if (expiresAt != me.publishWindow || expiresAt <= nowSec()) throw StubError("identity_publish_expired")
        val nonce = b.str("client_nonce")?.takeIf { it.length in 8..128 } ?: throw StubError("invalid_client_nonce")
        if (nonce in me.usedNonces) throw StubError("client_nonce_reused")
        val signPk = b.str("sign_pk")?.takeIf { decode(it)?.size == 32 } ?: throw StubError("invalid_sign_pk")
        val encPk = b.str("enc_pk")?.takeIf { decode(it)?.size == 32 } ?: throw StubError("invalid_enc_pk")
        val canonical = listOf("yino-key-publish-v2", me.safeId, signPk, encPk, nonce, expiresAt.toString()).joinToString("\u0000")
        if (!verifyEd25519(signPk, b.str("proof") ?: "", canonical.toByteArray())) throw StubError("invalid_proof")
        val current = me.key
        if (current != null && (current.signPk != signPk || current.encPk != encPk)) {
            if (b.long("expected_key_version") != current.version || b.str("expected_bundle") != current.bundle) {
                throw StubError("identity_changed", mapOf("key" to current.toMap(me.safeId)))
            }
            if (b["auto_reset"] == true && b.long("expected_holder_revision") != me.holderRevision) throw StubError("identity_auto_reset_refused")
        }
        me.usedNonces.add(nonce)
        val changed = current == null || current.signPk != signPk || current.encPk != encPk
        val key = if (changed) StubState.PublishedKey(signPk, encPk, (current?.version ?: 0) + 1, nowSec(), expiresAt) else current!!
        me.key = key
        if (changed) {
            me.contacts.keys.forEach { s.notify(it, mapOf("type" to "identity_key_changed", "safe_id" to me.safeId, "key" to key.toMap(me.safeId))) }
            s.notify(me.safeId, mapOf("type" to "identity_key_synced"))
        }
        return mapOf("key" to key.toMap(me.safeId))
    }

    // ---------------------------------------------------------------- contacts

    fun userRow(a: Account, viewer: Account? = null): Map<String, Any?> {
        val row = viewer?.contacts?.get(a.safeId)
        return mapOf("safe_id" to a.safeId, "nickname" to a.nickname, "remark" to row?.remark, "ts_m" to row?.tsm,
            "key_bundle" to (a.key?.bundle ?: ""), "key_version" to (a.key?.version ?: 0L),
            "key_updated_at" to (a.key?.updatedAt ?: 0L), "sign_pk" to a.key?.signPk, "enc_pk" to a.key?.encPk) +
            (row?.pageSettings as? Map<String, Any?>).orEmpty()
    }

    private fun relationship(status: String, other: Account) = mapOf("status" to status) + userRow(other)

    private fun contact(me: Account, op: String, b: Map<String, Any?>): Map<String, Any?> {
        if (op == "list") return mapOf("contacts" to me.contacts.keys.mapNotNull { s.accounts[it] }.map { userRow(it, me) })
        if (op == "blocked") return mapOf("blocked" to me.blocked.mapNotNull { s.accounts[it] }.map { mapOf("safe_id" to it.safeId, "nickname" to it.nickname) })
        if (op == "pending") return mapOf(
            "received" to s.requests.filterValues { me.safeId in it }.keys.mapNotNull { s.accounts[it] }.map { userRow(it) },
            "sent" to s.requests[me.safeId].orEmpty().mapNotNull { s.accounts[it] }.map { userRow(it) },
            "group_invites" to s.groups.invitesOf(me.safeId),
        )
        if ((op == "accept" || op == "reject") && b["group_id"] != null) return s.groups.answerInvite(me, b.long("group_id")!!, op == "accept")
        val targetId = b.str("target_id") ?: throw StubError("contact_id_required")
        if (targetId == me.safeId) throw StubError(when (op) { "add" -> "cannot_add_self"; "block" -> "cannot_block_self"; "search" -> "cannot_search_self"; else -> "invalid_param" })
        val target = s.account(targetId)
        return when (op) {
            "search" -> {
                if (me.safeId in target.blocked) throw StubError("user_not_found")
                mapOf("user" to userRow(target, me))
            }
            "add" -> {
                if (targetId in me.contacts) throw StubError("already_friends")
                if (targetId in me.blocked) throw StubError("you_blocked_user")
                if (me.safeId in target.blocked) throw StubError("blocked_by_user")
                if (s.requests[targetId]?.contains(me.safeId) == true) return accept(me, target)
                if (s.requests[me.safeId]?.contains(targetId) == true) throw StubError("request_already_sent")
                s.requests.getOrPut(me.safeId) { LinkedHashSet() }.add(targetId)
                s.notify(targetId, mapOf("type" to "contact_request", "from" to me.safeId, "nickname" to me.nickname),
                    mapOf("action" to "contact_request", "user_id" to me.safeId, "from" to me.safeId, "nickname" to me.nickname))
                relationship("pending", target)
            }
            "accept" -> accept(me, target)
            "reject" -> {
                if (s.requests[targetId]?.remove(me.safeId) != true) throw StubError("no_pending_request")
                s.notify(targetId, mapOf("type" to "contact_rejected", "from" to me.safeId))
                relationship("rejected", target)
            }
            "delete" -> {
                when {
                    me.contacts.remove(targetId) != null -> {
                        target.contacts.remove(me.safeId)
                        s.notify(targetId, mapOf("type" to "contact_deleted", "from" to me.safeId))
                    }
                    s.requests[me.safeId]?.remove(targetId) == true ->
                        s.notify(targetId, mapOf("type" to "contact_cancelled", "from" to me.safeId))
                    else -> throw StubError("not_friends")
                }
                emptyMap()
            }
            "block" -> {
                me.blocked.add(targetId)
                me.contacts.remove(targetId); target.contacts.remove(me.safeId)
                s.requests[me.safeId]?.remove(targetId); s.requests[targetId]?.remove(me.safeId)
                s.notify(me.safeId, mapOf("type" to "contact_blocked", "blocked_id" to targetId))
                emptyMap()
            }
            "unblock" -> { if (!me.blocked.remove(targetId)) throw StubError("not_blocked"); emptyMap() }
            "update" -> {
                val row = me.contacts[targetId] ?: throw StubError("not_friends")
                if (b.containsKey("remark_set")) row.remark = b.str("remark")?.takeIf { it.isNotEmpty() }
                if (b.containsKey("page_settings")) row.pageSettings = pageSettings(b["page_settings"])
                row.tsm = nowSec()
                emptyMap()
            }
            "clear_history" -> {
                if (targetId !in me.contacts) throw StubError("not_friends")
                me.historyClearedAt[targetId] = nowSec()
                s.notify(me.safeId, mapOf("type" to "contact_history_cleared", "target_id" to targetId))
                mapOf("history_cleared_at" to me.historyClearedAt[targetId])
            }
            else -> throw StubError("not_found")
        }
    }

    private fun accept(me: Account, from: Account): Map<String, Any?> {
        if (s.requests[from.safeId]?.remove(me.safeId) != true) throw StubError("no_pending_request")
        s.requests[me.safeId]?.remove(from.safeId)
        me.contacts[from.safeId] = StubState.ContactRow()
        from.contacts[me.safeId] = StubState.ContactRow()
        s.notify(from.safeId, mapOf("type" to "contact_accepted", "from" to me.safeId, "nickname" to me.nickname),
            mapOf("action" to "contact_accepted", "user_id" to me.safeId))
        return relationship("accepted", from)
    }

    companion object {
        /**
         * The quick settings sent as `page_settings` (PageQuickSettings.toParam: a JSON string of
         * quick_reasons and include_location), kept as the two keys the rows answer.
         */
        fun pageSettings(raw: Any?): Map<String, Any?> {
            val map = (if (raw is String) runCatching { StubServer.fromJsonElement(com.google.gson.JsonParser.parseString(raw)) }.getOrNull() else raw)
                as? Map<*, *> ?: throw StubError("invalid_page_settings")
            val reasons = map["quick_reasons"] as? List<*> ?: emptyList<Any?>()
            if (reasons.size > 3 || reasons.any { it !is String }) throw StubError("invalid_page_settings")
            return mapOf("quick_reasons" to reasons, "include_location" to (map["include_location"] == true))
        }

        fun decode(value: String): ByteArray? = runCatching { Base64.getDecoder().decode(value) }.getOrNull()
            ?: runCatching { Base64.getUrlDecoder().decode(value) }.getOrNull()

        fun verifyEd25519(publicKey: String, signature: String, message: ByteArray): Boolean = runCatching {
            val pk = decode(publicKey)?.takeIf { it.size == 32 } ?: return false
            val sig = decode(signature)?.takeIf { it.size == 64 } ?: return false
            Ed25519Signer().run {
                init(false, Ed25519PublicKeyParameters(pk, 0))
                update(message, 0, message.size)
                verifySignature(sig)
            }
        }.getOrDefault(false)
    }
}

internal fun Map<String, Any?>.str(key: String): String? = when (val v = this[key]) {
    is String -> v
    is Number -> if (v.toDouble() == Math.floor(v.toDouble())) v.toLong().toString() else v.toString()
    else -> null
}

internal fun Map<String, Any?>.long(key: String): Long? = when (val v = this[key]) {
    is Number -> v.toLong()
    is String -> v.toLongOrNull()
    is Boolean -> if (v) 1L else 0L
    else -> null
}

internal fun Map<String, Any?>.list(key: String): List<Any?> = this[key] as? List<Any?> ?: emptyList()

@Suppress("UNCHECKED_CAST")
internal fun Map<String, Any?>.map(key: String): Map<String, Any?>? = this[key] as? Map<String, Any?>
