/*
 * Decrypts incoming pages and encrypts outgoing pages, sends and replies, and keeps every step
 * tied to the session that started it. Read calls fetch wire rows, then hand them to one decoder
 * built by _readDecoder, which first batch-fetches author keys, records trust verdicts and loads
 * delegation histories. After decoding, the group roster budget is validated, and its error
 * replaces the whole result. Send calls check payload size, build envelopes whose payload is
 * encoded late, and return a PreparedPageSend whose submit does the network call. Almost every
 * await is followed by _checkAuth, so an account switch mid-call ends the call as a cancellation.
 */
package app.quabedex.services

import app.quabedex.models.PageAction
import app.quabedex.models.PageDelivery
import app.quabedex.models.PageLoc
import app.quabedex.models.PagePayload
import app.quabedex.models.PagePayloadTooLargeException
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.E2EEEnvelope
import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityPublicKey
import app.quabedex.security.IntegrationDelegation
import app.quabedex.security.IntegrationDelegationHistory
import app.quabedex.security.IntegrationDelegationId
import app.quabedex.security.PageBinding
import app.quabedex.security.PageBindingStore
import app.quabedex.security.PeerKeyTrust
import app.quabedex.security.PeerKeyVerdict
import app.quabedex.security.SendErrorMapper
import com.google.gson.Gson
import com.google.gson.JsonParser
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

object PageSecureAPI {
  /**
   * Upper bound on authors per identityKeyBatch request; for example, 450 distinct authors are
   * fetched as chunks of 200, 200 and 50.
   */
  private const val keyBatchMax = 200
  /**
   * Shared serializer, used only to build the reply body in respond.
   */
  private val gson = Gson()

  /**
   * Compares by reference, so a new session object for the same account still counts as a change,
   * and a null session passes only while AuthMgr.session is also null. Throwing
   * CancellationException makes the catch blocks below rethrow it instead of mapping it to an
   * ApiResult.
   */
  internal fun _checkAuth(session: AuthSession?) {
    if (AuthMgr.session !== session) {
      throw CancellationException("page_read_account_changed")
    }
  }

  /**
   * Decodes a single page in strict mode for the reply path, with no peer verdicts collected. The
   * decoder reports a per-row failure in the row's "local_content_error" field, and this turns
   * that into an Error.
   */
  private suspend fun _decodeForAction(
    page: Map<String, Any?>,
    session: AuthSession
  ): ApiResult<Map<String, Any?>> = withContext(Dispatchers.Main.immediate) {
    _checkAuth(session)
    // Each call uses a new budget. The decoder's roster callbacks share it, and it is checked only
    // after decode has finished.
    val budget = GroupRosterReadBudget()
    val row = _readDecoder(listOf(page), session, budget, strict = true).row(page)
    // A roster batch failure takes precedence over any content error on the row.
    _rosterBatchError(budget)?.let { return@withContext it }
    _checkAuth(session)
    val error = row["local_content_error"] as? String
    if (error != null) {
      ApiResult.Error(error, pageContentErrorMessage(error))
    } else {
      ApiResult.Success(row)
    }
  }

  // Proto 2 envelopes carry a delegation certificate; its history must already be loaded.
  private fun _delegationHistory(
    encoded: String,
    histories: Map<IntegrationDelegationId, IntegrationDelegationHistory>
  ): IntegrationDelegationHistory? {
    // Gson throws on malformed text or a non-object root. The exception reaches the decoder's open
    // callbacks that call this.
    val json = JsonParser.parseString(encoded).asJsonObject
    val proto = IntegrationDelegation.integer(json.get("proto"))
    // Any proto other than 2, including a missing one, needs no delegation history.
    if (proto == null || proto != 2L) {
      return null
    }
    // The history must already be in the batch loaded by _readDecoder. A missing entry, which is
    // every entry when that load failed, throws instead of opening delegated content without its
    // history.
    val delegation = json.get("delegation").asJsonObject
    return histories[IntegrationDelegation.parse(delegation).id]
      ?: throw E2EEEnvelopeException("e2ee_unavailable")
  }

  /**
   * A null classification means the exception is not a send error, so it is rethrown as a
   * cancellation and never becomes an ApiResult. Only UNKNOWN kinds are logged before mapping.
   */
  internal fun _e2eeError(e: Exception): ApiResult.Error {
    val error = SendErrorMapper.classify(e)
      ?: throw (e as? CancellationException ?: CancellationException("send_cancelled"))
    if (error.kind == SendErrorMapper.Kind.UNKNOWN) {
      Logger.error("Page send failed with an unexpected error type=$e", "PageSecureAPI")
    }
    return SendErrorMapper.toApiError(error)
  }

  /**
   * Used by respond, where the body bytes are already built.
   */
  private suspend fun _envelopes(body: ByteArray, kind: String, recipients: List<String>) =
    E2EEEnvelope.make(body, kind, recipients)

  /**
   * Used by the send paths, where the payload is given as a suspend callback instead of bytes.
   */
  private suspend fun _envelopes(
    kind: String,
    recipients: List<String>,
    latePayload: suspend () -> ByteArray
  ) = E2EEEnvelope.makeLate(kind, recipients, latePayload)

  /**
   * bindGroupDisplay runs only when this is invoked, so the location is resolved when the envelope
   * builder asks for the payload. A null callback encodes a null location.
   */
  internal suspend fun _latePayload(
    payload: String,
    extraText: String?,
    bindGroupDisplay: (suspend () -> PageLoc?)?
  ) = PagePayload.encode(payload, extraText, bindGroupDisplay?.invoke())

  /**
   * Rows with a content error, no numeric id or no author are skipped. For example, an id of 42.0
   * becomes 42. A notice is recorded only when the author's verdict opens the gate as
   * OPEN_CHANGED.
   */
  internal fun _markKeyChanged(row: Map<String, Any?>, peerVerdicts: Map<String, PeerKeyVerdict>) {
    if (row["local_content_error"] != null) return
    val pageId = (row["id"] as? Number)?.toInt() ?: return
    val author = pageRowAuthor(row) ?: return
    if (incomingPeerGate(peerVerdicts[author]) == IncomingPeerGate.OPEN_CHANGED) {
      IncomingKeyNotices.mark(pageId, author)
    }
  }

  internal fun _notLoggedIn(): ApiResult.Error {
    return ApiResult.Error("not_logged_in", "Not logged in")
  }

  /**
   * The decoder calls this for each author whose key was not in the batch result. Your own id is
   * checked against local identity state and never fetched. Other ids need a found, non-null key
   * that is valid for that id, or e2ee_unavailable is thrown.
   */
  internal suspend fun _observeKey(safeId: String, session: AuthSession) {
    _checkAuth(session)
    if (safeId.isBlank()) {
      throw E2EEEnvelopeException("invalid_e2ee_envelope")
    }
    if (safeId == AuthMgr.safeId) {
      if (IdentityKeyMgr.state.value.lacksOwnKey) {
        throw E2EEEnvelopeException("e2ee_own_key_missing")
      }
      if (!IdentityKeyMgr.state.value.allowsCommunication) {
        throw E2EEEnvelopeException("e2ee_unavailable")
      }
      return
    }
    when (val result = API.identityKeyGet(safeId)) {
      is ApiResult.Success -> {
        // Rechecked after the network call, so a key fetched under one account is never stored
        // after a switch.
        _checkAuth(session)
        val data = result.data
        val key = data.key.takeIf { data.found && it != null && it.isValidFor(safeId) }
          ?: throw E2EEEnvelopeException("e2ee_unavailable")
        ContactKeyTrustStore.observe(safeId, key)
      }
      is ApiResult.Error -> throw E2EEEnvelopeException("e2ee_unavailable")
    }
  }

  /**
   * Encodes once without a location and throws the bytes away, only to reject oversized payload
   * and extra text early. Only the too-large exception is turned into an Error; anything else
   * propagates.
   */
  private fun _payloadPrecheck(payload: String, extraText: String?): ApiResult.Error? {
    return try {
      PagePayload.encode(payload, extraText, null)
      null
    } catch (e: PagePayloadTooLargeException) {
      _e2eeError(e)
    }
  }

  // Fetches the authors' keys in batches, records incoming trust verdicts and loads delegation
  // histories before building the decoder for these rows.
  internal suspend fun _readDecoder(
    rows: List<Map<String, Any?>>,
    session: AuthSession,
    budget: GroupRosterReadBudget,
    strict: Boolean = false,
    peerVerdicts: MutableMap<String, PeerKeyVerdict>? = null,
    allowFutureSkew: Boolean = false,
    interactive: Boolean = false,
    stillLive: () -> Boolean = { true }
  ): PageWireDecoder {
    _checkAuth(session)
    // Your own id is left out because _observeKey handles it from local state.
    val authors = PageWireDecoder.authors(rows).filter { it != AuthMgr.safeId }
    // Ids accepted from the batch. The decoder's key callback skips _observeKey for these.
    val freshKeyIds = LinkedHashSet<String>()
    val fetchedKeys = ArrayList<IdentityPublicKey>()
    for (chunk in authors.chunked(keyBatchMax)) {
      _checkAuth(session)
      // The trailing lambda passes the call a check that this session is still current.
      when (val result = API.identityKeyBatch(chunk, session) { AuthMgr.session === session }) {
        is ApiResult.Success -> {
          _checkAuth(session)
          for (key in result.data.keys) {
            // A key is kept only if this chunk requested it and it is valid for its own id, so
            // extra or mismatched keys are dropped.
            if (chunk.contains(key.safeId) && key.isValidFor(key.safeId)) {
              ContactKeyTrustStore.observe(key.safeId, key)
              freshKeyIds.add(key.safeId)
              fetchedKeys.add(key)
            }
          }
        }
        is ApiResult.Error -> Logger.warning(
          "Page public key lookup failed: code=${result.code}",
          "PageSecureAPI"
        )
      }
    }
    _checkAuth(session)
    // Verdicts are collected only when the caller passes a map (decodeIncoming and pending). Only
    // fetched keys of actual row authors are sent to PeerKeyTrust.
    if (peerVerdicts != null) {
      val rowAuthors = rows.mapNotNull { pageRowAuthor(it) }.toSet()
      peerVerdicts.putAll(
        PeerKeyTrust.observeIncoming(
          fetchedKeys.filter { rowAuthors.contains(it.safeId) },
          "page",
          session
        )
      )
      _checkAuth(session)
    }
    // CancellationException is caught first because it is itself an Exception. Any other failure
    // yields an empty map, so every proto 2 envelope then fails in _delegationHistory.
    val delegationHistories = try {
      IntegrationDelegationReads.load(IntegrationDelegationReads.certificates(rows))
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      Logger.warning(
        "Delegated history batch lookup failed; delegated content remains blocked",
        "PageSecureAPI"
      )
      emptyMap()
    }
    _checkAuth(session)
    // Built in the shape of the decoder that stands (PageWireDecoder.kt), with the callbacks the
    // lifted _readDecoder lambdas show (readDecoderOpen, readDecoderRetain).
    // An interactive read is still wanted while its caller's request is (stillLive): a read
    // abandoned at the prompt reports request_cancelled.
    val interactiveCheck = PageSecureAPIReadDecoder9(interactive, session, rows) { stillLive() }
    return PageWireDecoder(
      observeKey = { authorId ->
        if (!freshKeyIds.contains(authorId)) {
          // Runs only for authors not fetched in the batch.
          _observeKey(authorId, session)
        }
        // An interactive read (the page opened) waits for the prompt on an author's untrusted key.
        interactiveCheck(authorId)
      },
      verifiedOpen = { encoded, kind, fromId ->
        _checkAuth(session)
        // Only this opener honours allowFutureSkew.
        val (envelope, payload) = E2EEEnvelope.openValue(
          encoded,
          kind,
          fromId,
          _delegationHistory(encoded, delegationHistories),
          allowFutureEnvelopeSkew = allowFutureSkew
        )
        _checkAuth(session)
        envelope.proto to payload
      },
      verifyPeer = if (peerVerdicts != null) incomingPeerCheck(peerVerdicts) else { _ -> },
      // The binding's replay and expiry ledger: a live read commits it, others look it up.
      recordBinding = { encoded, pageId, commit, round -> PageBindingStore.accept(encoded, pageId, commit, round) },
      allowArchived = !strict,
      openArchived = { encoded, kind, fromId ->
        _checkAuth(session)
        val opened = E2EEEnvelope.openChecked(
          encoded,
          kind,
          fromId,
          _delegationHistory(encoded, delegationHistories),
          true
        )
        _checkAuth(session)
        PageOpened(opened.envelope.proto, opened.payload, opened.archived)
      },
      openRoster = { wire, envelope ->
        _checkAuth(session)
        val ticket = AuthMgr.beginLogin()
        if (session.env != ticket.env) throw CancellationException("page_read_environment_changed")
        GroupRosterPageReads.parse(wire, envelope, if (ticket.env == ServerEnv.DEV) "dev" else "prod", session.safeId)
          ?.let { GroupRosterPageReads.shared.open(it, budget) }
      },
      retainRoster = budget::retain,
      open = { encoded, kind, fromId ->
        _checkAuth(session)
        E2EEEnvelope.open(encoded, kind, fromId)
      }
    )
  }

  /**
   * The specific reason is only logged. The caller always receives the same invalid_e2ee_envelope
   * error, whatever the cause of refusal.
   */
  private fun _replyUnbound(pageId: Int, reason: String): ApiResult.Error {
    Logger.warning("Page reply refused: page=$pageId reason=$reason", "PageSecureAPI")
    return ApiResult.Error(
      "invalid_e2ee_envelope",
      pageContentErrorMessage("invalid_e2ee_envelope")
    )
  }

  internal suspend fun _rosterBatchError(budget: GroupRosterReadBudget): ApiResult.Error? {
    return try {
      // Checked before validating so a cancelled job is not reported as a roster error.
      coroutineContext.ensureActive()
      GroupRosterPageReads.Companion.shared.validate(budget)
      null
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      // If the job was cancelled during validation, this throws cancellation instead of returning
      // a mapped error code.
      coroutineContext.ensureActive()
      val code = GroupRosterReads.errorCode(e)
      ApiResult.Error(code, pageContentErrorMessage(code))
    }
  }

  /**
   * On Success, the prepared send is submitted right away. An Error is returned unchanged and
   * nothing is sent.
   */
  private suspend fun <T> submitOrError(result: ApiResult<PreparedPageSend<T>>): ApiResult<T> {
    return when (result) {
      is ApiResult.Success -> result.data.submit()
      is ApiResult.Error -> result
    }
  }

  suspend fun broadcast(
    excludedGroupId: Int,
    payload: String,
    timeout: Int?,
    delivery: PageDelivery,
    vibrate: Boolean,
    extraText: String? = null,
    loc: PageLoc? = null
  ): ApiResult<PageBroadcastResponse> {
    // A non-null loc becomes a constant callback, and a null loc means no callback at all.
    val bindGroupDisplay: (suspend () -> PageLoc?)? = if (loc != null) suspend { loc } else null
    return submitOrError(
      prepareBroadcast(excludedGroupId, payload, timeout, delivery, vibrate, extraText, bindGroupDisplay)
    )
  }

  suspend fun declineWithoutDecryption(
    pageId: Int,
    reason: String,
    ticket: SendTicket
  ): ApiResult<PageRespondResponse> {
    // Returns not_logged_in unless the ticket permits sending. The decline is sent without
    // decrypting the page.
    val session = ticket.auth.takeIf { ticket.permits() } ?: return _notLoggedIn()
    val result = API.pageRespondWire(
      mapOf(
        "page_id" to pageId,
        "action" to PageAction.DECLINE.value,
        "reason" to reason
      ),
      true,
      ticket
    )
    // Even if the server accepted the decline, a session change during the call is reported as
    // not_logged_in.
    if (AuthMgr.session !== session) return _notLoggedIn()
    if (result is ApiResult.Error) {
      Logger.warning(
        "Page decline without decryption failed: page=$pageId code=${result.code}",
        "PageSecureAPI"
      )
    }
    return result
  }

  /**
   * The default session is read when the call is made. _checkAuth runs before the null check, so a
   * null session while another account is signed in throws a cancellation instead of returning
   * not_logged_in.
   */
  suspend fun decodeIncoming(
    page: Map<String, Any?>,
    session: AuthSession? = AuthMgr.session
  ): ApiResult<Map<String, Any?>> = withContext(Dispatchers.Main.immediate) {
    _checkAuth(session)
    if (session == null) return@withContext _notLoggedIn()
    val budget = GroupRosterReadBudget()
    val peerVerdicts = mutableMapOf<String, PeerKeyVerdict>()
    val row = _readDecoder(listOf(page), session, budget, peerVerdicts = peerVerdicts).row(page, live = true)
    _rosterBatchError(budget)?.let { return@withContext it }
    _checkAuth(session)
    // Key-change notices are marked only after the roster check and auth recheck have passed.
    _markKeyChanged(row, peerVerdicts)
    ApiResult.Success(row)
  }

  /**
   * Every error becomes null after logging. Cancellations from session checks still propagate.
   */
  suspend fun decrypt(page: Map<String, Any?>): Map<String, Any?>? {
    return when (val result = decodeIncoming(page)) {
      is ApiResult.Success -> result.data
      is ApiResult.Error -> {
        Logger.warning("Page decryption failed: code=${result.code}", "PageSecureAPI")
        null
      }
    }
  }

  suspend fun detail(
    pageId: Int,
    expectation: PageDetailExpectation? = null,
    stillLive: () -> Boolean = { true }
  ): ApiResult<PageDetailResponse> = withContext(Dispatchers.Main.immediate) {
    // The session is captured before the network call so the recheck after it detects a switch.
    val session = AuthMgr.session ?: return@withContext _notLoggedIn()
    val response = API.pageDetailWire(pageId, true)
    if (response !is ApiResult.Success) return@withContext response
    _checkAuth(session)
    val budget = GroupRosterReadBudget()
    val decoded = _readDecoder(listOf(response.data.page), session, budget, interactive = true, stillLive = stillLive).decode(response.data.page)
    _rosterBatchError(budget)?.let { return@withContext it }
    _checkAuth(session)
    // A page that can't be opened (its author's key not confirmed at the prompt) is returned as its error.
    val row = when (decoded) { is ApiResult.Success -> decoded.data; is ApiResult.Error -> return@withContext decoded }
    // A row that decodes correctly but no longer matches the caller's expectation is reported as a
    // context change.
    if (expectation != null && pageDetailVerdict(row, expectation) == PagePlacement.DROP) {
      return@withContext ApiResult.Error("page_read_account_changed", "This page no longer matches its loaded context")
    }
    ApiResult.Success(response.data.copy(page = row))
  }

  suspend fun direct(
    receiverId: String,
    payload: String,
    timeout: Int?,
    delivery: PageDelivery,
    vibrate: Boolean,
    extraText: String? = null,
    loc: PageLoc? = null
  ): ApiResult<Map<String, Any?>> {
    val bindGroupDisplay: (suspend () -> PageLoc?)? = if (loc != null) suspend { loc } else null
    return submitOrError(
      prepareDirect(receiverId, payload, timeout, delivery, vibrate, extraText, bindGroupDisplay)
    )
  }

  suspend fun history(
    viewerSafeId: String,
    peerSafeId: String,
    groupId: Int?,
    page: Int,
    perPage: Int
  ): ApiResult<PageHistoryResponse> = withContext(Dispatchers.Main.immediate) {
    // The viewer id must match the signed-in account before anything is fetched.
    val session = AuthMgr.session ?: return@withContext _notLoggedIn()
    if (session.safeId != viewerSafeId) {
      return@withContext ApiResult.Error("page_read_account_changed", "The signed-in account changed.")
    }
    val response = API.pageHistoryWire(
      mapOf("type" to if (groupId != null) "group" else "contact", "contact_id" to peerSafeId, "limit" to perPage, "offset" to page * perPage) +
        (groupId?.let { mapOf("group_id" to it) } ?: emptyMap())
    )
    if (response !is ApiResult.Success) return@withContext response
    _checkAuth(session)
    val budget = GroupRosterReadBudget()
    // One decoder serves all pages, so the key batch covers every author on the page at once. A
    // roster error fails the whole response.
    val decoder = _readDecoder(response.data.pages, session, budget)
    val rows = response.data.pages.map { decoder.row(it) }
    _rosterBatchError(budget)?.let { return@withContext it }
    _checkAuth(session)
    ApiResult.Success(response.data.copy(pages = rows))
  }

  suspend fun hunting(
    groupId: Int,
    payload: String,
    timeout: Int?,
    ttl: Int?,
    extraText: String? = null,
    loc: PageLoc? = null
  ): ApiResult<PageHuntingResponse> {
    // The constant location callback is built the same way as in broadcast.
    val bindGroupDisplay: (suspend () -> PageLoc?)? = if (loc != null) suspend { loc } else null
    return submitOrError(prepareHunting(groupId, payload, timeout, ttl, extraText, bindGroupDisplay))
  }

  /**
   * No verdict map is passed, so every author passes the peer check and no key-change notices are
   * marked.
   */
  suspend fun notificationPreview(
    page: Map<String, Any?>,
    session: AuthSession?
  ): ApiResult<Map<String, Any?>> = withContext(Dispatchers.Main.immediate) {
    _checkAuth(session)
    if (session == null) return@withContext _notLoggedIn()
    val budget = GroupRosterReadBudget()
    val row = _readDecoder(listOf(page), session, budget).row(page)
    _rosterBatchError(budget)?.let { return@withContext it }
    _checkAuth(session)
    ApiResult.Success(row)
  }

  suspend fun pending(): ApiResult<PagePendingResponse> = withContext(Dispatchers.Main.immediate) {
    // The session is read before the network call, and the session read here is what the
    // decoder and recheck are tied to.
    val session = AuthMgr.session ?: return@withContext _notLoggedIn()
    val response = API.pagePendingWire()
    if (response !is ApiResult.Success) return@withContext response
    _checkAuth(session)
    val budget = GroupRosterReadBudget()
    val peerVerdicts = mutableMapOf<String, PeerKeyVerdict>()
    val decoder = _readDecoder(response.data.pages, session, budget, peerVerdicts = peerVerdicts)
    val rows = response.data.pages.map { decoder.row(it, live = true) }
    _rosterBatchError(budget)?.let { return@withContext it }
    _checkAuth(session)
    // Each decoded row is checked against the verdicts gathered for the whole batch.
    rows.forEach { _markKeyChanged(it, peerVerdicts) }
    ApiResult.Success(response.data.copy(pages = rows))
  }

  suspend fun prepareBroadcast(
    excludedGroupId: Int,
    payload: String,
    timeout: Int?,
    delivery: PageDelivery,
    vibrate: Boolean,
    extraText: String? = null,
    bindGroupDisplay: (suspend () -> PageLoc?)? = null
  ): ApiResult<PreparedPageSend<PageBroadcastResponse>> {
    // An oversized payload is refused before any roster or envelope work starts.
    _payloadPrecheck(payload, extraText)?.let { return it }
    return GroupRosterPageSendAPI.Companion.shared.prepare(
      excludedGroupId,
      1L,
      delivery,
      timeout,
      null,
      vibrate,
      { kind, recipients ->
        _envelopes(kind, recipients) { _latePayload(payload, extraText, bindGroupDisplay) }
      },
      API::groupRosterBroadcastPost,
      { response, names -> response.copy(names = names) }
    )
  }

  /**
   * Envelopes are made for both the sender and the receiver. Nothing is sent until the returned
   * submit runs.
   */
  suspend fun prepareDirect(
    receiverId: String,
    payload: String,
    timeout: Int?,
    delivery: PageDelivery,
    vibrate: Boolean,
    extraText: String? = null,
    bindGroupDisplay: (suspend () -> PageLoc?)? = null
  ): ApiResult<PreparedPageSend<Map<String, Any?>>> {
    val session = AuthMgr.session ?: return _notLoggedIn()
    val senderSafeId = session.safeId

    _payloadPrecheck(payload, extraText)?.let { return it }

    return try {
      // Only NOTIFICATION delivery uses the notification binding context; every other delivery
      // uses page.
      val context = if (delivery == PageDelivery.NOTIFICATION) "notification" else "page"
      val kind = PageBinding.sendKind(context, listOf(senderSafeId, receiverId), ttl = timeout)
      _checkAuth(session)
      val envelopes = _envelopes(kind, listOf(senderSafeId, receiverId)) {
        _latePayload(payload, extraText, bindGroupDisplay)
      }
      val body = mutableMapOf<String, Any?>(
        "to_user_id" to receiverId,
        "delivery" to delivery.apiValue,
        "e2ee_proto" to 1,
        "e2ee_envelopes" to envelopes
      )
      // timeout feeds both the binding kind's ttl and the body's ttl field. The field is set only
      // when timeout is non-null.
      timeout?.let { body["ttl"] = it }
      // page_proto is added only for "_v2:" kinds, while e2ee_proto is always 1.
      if (kind.startsWith("_v2:")) body["page_proto"] = 2
      if (delivery == PageDelivery.NOTIFICATION) {
        body["vibrate"] = vibrate
      }

      // The network call is deferred to submit, which first rechecks that the session captured
      // above is still current.
      ApiResult.Success(
        PreparedPageSend {
          _checkAuth(session)
          API.pageDirectWire(body)
        }
      )
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      _e2eeError(e)
    }
  }

  suspend fun prepareHunting(
    groupId: Int,
    payload: String,
    timeout: Int?,
    ttl: Int?,
    extraText: String? = null,
    bindGroupDisplay: (suspend () -> PageLoc?)? = null
  ): ApiResult<PreparedPageSend<PageHuntingResponse>> {
    // Hunting always uses CALL delivery with vibrate off, and passes ttl separately from timeout.
    _payloadPrecheck(payload, extraText)?.let { return it }
    return GroupRosterPageSendAPI.Companion.shared.prepare(
      groupId,
      2L,
      PageDelivery.CALL,
      timeout,
      ttl,
      false,
      { kind, recipients ->
        _envelopes(kind, recipients) { _latePayload(payload, extraText, bindGroupDisplay) }
      },
      API::groupRosterHuntingPost,
      { response, names -> response.copy(names = names) }
    )
  }

  /**
   * Replies are sealed only to the recipient recovered by re-reading this page;
   * unbound targets and targets that no longer match the page are refused.
   */
  suspend fun respond(
    target: PageReplyTarget,
    action: PageAction,
    content: String?
  ): ApiResult<PageRespondResponse> {
    // Both the signed-in id and the session object are required. The session pins every later
    // check and the final ticket.
    val requester = AuthMgr.safeId
      ?: return _notLoggedIn()
    val session = AuthMgr.session
      ?: return _notLoggedIn()
    val pageId = target.pageId

    // A target with no bound kind is refused before any network call.
    val binding = target.boundKind ?: return _replyUnbound(pageId, "unverified_snapshot")
    // The page is fetched again instead of trusting the target's snapshot, and the recipient is
    // taken from that fresh copy.
    val fresh = API.pageDetailWire(pageId, true)
    val detail = when (fresh) {
      is ApiResult.Error -> return fresh
      is ApiResult.Success -> fresh.data
    }

    val rawPage = detail.page
    // A null content is sent as an empty message.
    val body = gson.toJson(
      mapOf(
        "action" to action.value,
        "message" to content.orEmpty()
      )
    ).toByteArray(Charsets.UTF_8)
    val envelopes = try {
      val decoded = _decodeForAction(rawPage, session)
      val row = when (decoded) {
        is ApiResult.Error -> return if (decoded.code == "e2ee_required") {
          _replyUnbound(pageId, "legacy_unencrypted")
        } else {
          decoded
        }
        is ApiResult.Success -> decoded.data
      }
      // Fails when the re-read row no longer yields a recipient for this target.
      val recipient = pageReplyRecipientFor(target, row)
        ?: return _replyUnbound(pageId, "reread_mismatch")

      // Only a numeric delivery of 1 (1.0 too) counts as notification. A missing or other value
      // counts as page.
      val delivery = if ((row["delivery"] as? Number)?.toInt() == 1) "notification" else "page"
      // A binding that does not parse falls back to the plain page_response kind.
      val kind = PageBinding.parse(binding, delivery)?.kind("page_response")
        ?: "page_response"
      _envelopes(body, kind, listOf(requester, recipient))
    } catch (e: CancellationException) {
      throw e
    } catch (e: Exception) {
      return _e2eeError(e)
    }

    // The session is rechecked when the update queue runs the submit, and the ticket is built from
    // the captured session.
    return PageResponseUpdates.Companion.shared.respond {
      _checkAuth(session)
      API.pageRespondWire(
        mapOf(
          "page_id" to pageId,
          "action" to action.value,
          "e2ee_proto" to 1,
          "e2ee_envelopes" to envelopes
        ),
        true,
        SendTicket(session)
      )
    }
  }
}
