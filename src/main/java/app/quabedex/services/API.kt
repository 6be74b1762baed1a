/*
 * Wraps the app's backend endpoints as suspend functions that each build a parameter map and
 * return an ApiResult. Most calls go through postAuth, which picks a session (an explicit
 * environment, a given AuthSession, or the current one), posts on the IO dispatcher through
 * postSigned, and decodes the text with parseResponse and the same session. Unauthenticated calls
 * use post, which sends plain JSON to the currently selected base URL. Ticket-service calls use a
 * separate client and base URL and run inside _withTixDeviceId, which checks the signed-in session
 * before the device-id lookup, before the request and after it. The dev/prod choice is a persisted
 * flag read on every request, while group-roster calls take their server from the login's own
 * environment.
 */
package app.quabedex.services

import android.content.SharedPreferences
import androidx.core.content.edit

import app.quabedex.models.AddCommentRequest
import app.quabedex.models.CreateTixReq
import app.quabedex.models.GroupMode
import app.quabedex.models.PageAction
import app.quabedex.models.PageDelivery
import app.quabedex.models.PageLoc
import app.quabedex.board.BoardListActiveResponse
import app.quabedex.board.BoardSnapshotWireResponse
import app.quabedex.board.BoardJoinWireResponse
import app.quabedex.board.BoardShareDraftResponse
import app.quabedex.ptt.PttJoinResponse
import app.quabedex.ptt.PttSpeakStartResponse
import app.quabedex.board.BoardStartResponse
import app.quabedex.ptt.PttListActiveResponse
import app.quabedex.ptt.PttStartResponse
import app.quabedex.security.CommunicationVerification
import app.quabedex.security.GroupSessionRecipients
import app.quabedex.security.KeyBatchBinding
import app.quabedex.security.RosterEntry

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import java.util.concurrent.TimeUnit

import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import l10n.appContext
import l10n.errorMessage
import l10n.localizedString

/**
 * The only state held here is the lazily built clients and the prefs handle, so every caller
 * shares one client and one server toggle.
 */
object API {

    /**
     * Resolved on first use rather than when the object is initialised, so
     * ServiceSupplierPrefs.get() is not called until a method that reads or writes the dev-server
     * flag runs.
     */
    private val prefs: SharedPreferences by lazy { defaultAppPreferences() }
    /**
     * Key of the persisted dev-server boolean; when it is absent, isUsingDevServer reads false and
     * PROD_URL is used.
     */
    private const val USE_DEV_SERVER_KEY = "useDevServer"

    private val PROD_URL get() = ServerOverride.url("https://api.service.example")
    private val DEV_URL get() = ServerOverride.url("https://apidev.service.example")
    private val TIX_BASE_URL get() = ServerOverride.url("https://tickets.example")
    /**
     * Applied to all three timeout settings of the main client's builder, so each of them is 30
     * seconds.
     */
    private const val HTTP_TIMEOUT_SEC = 30L
    /**
     * The ticket helpers accept only exactly 200; any other status, including other 2xx codes,
     * becomes a transport error before the body is parsed.
     */
    private const val HTTP_OK = 200
    private const val NOT_LOGGED_IN_CODE = "not_logged_in"
    private const val AUTH_REQUIRED_CODE = "auth_required"
    /// Error code returned when the ticket device id cannot be read from secure storage.
    const val TIX_DEVICE_ID_UNAVAILABLE = "device_id_unavailable"
    /**
     * Code returned when the ticket service answers 200 with no body; errorMessage is looked up
     * with the same code.
     */
    private const val TIX_EMPTY_RESPONSE_CODE = "empty_response"

    // Sent alongside `remark` on `/contact/update` to mark that a remark is being set.
    private const val CONTACT_REMARK_SET_FLAG = 1

    private const val TAG = "API"

    /**
     * Read again on every unauthenticated post, so a toggle affects the next request and not one
     * that has already built its URL.
     */
    internal val baseUrl: String get() {
        return if (isUsingDevServer()) DEV_URL else PROD_URL
    }

    /** Base URL of [env]'s server, for the authenticated helper that signs for that env. */
    internal fun baseUrlOf(env: ServerEnv): String = if (env == ServerEnv.DEV) DEV_URL else PROD_URL

    /** Active backend environment derived from the dev-server toggle. */
    internal val serverEnv: ServerEnv get() =
        if (isUsingDevServer()) ServerEnv.DEV else ServerEnv.PROD

    /**
     * Defaults to false, so a fresh install or cleared prefs talks to PROD_URL.
     */
    fun isUsingDevServer(): Boolean {
        return prefs.getBoolean(USE_DEV_SERVER_KEY, false)
    }

    /**
     * The ktx edit block applies asynchronously by default, but SharedPreferences updates its
     * in-memory value at once, so the getBaseUrl call in the log line already reports the new
     * server.
     */
    fun setUsingDevServer(useDevServer: Boolean) {
        prefs.edit {
            putBoolean(USE_DEV_SERVER_KEY, useDevServer)
        }
        // Only the environment label and the base URL are logged.
        Logger.info("Switching to ${if (useDevServer) "DEV" else "PROD"} server: $baseUrl", TAG)
    }

    /**
     * Toggle between production and development servers.
     */
    fun toggleDevServer() {
        // The flag is written before AuthMgr is notified, so anything serverChanged does already
        // sees the new environment through isUsingDevServer and getBaseUrl.
        setUsingDevServer(!isUsingDevServer())
        AuthMgr.serverChanged()
    }

    /**
     * Built once on first access, using Kotlin's default synchronized lazy; the ticket client is
     * derived from this same instance.
     */
    val client: OkHttpClient by lazy {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(HTTP_TIMEOUT_SEC, TimeUnit.SECONDS)
        builder.readTimeout(HTTP_TIMEOUT_SEC, TimeUnit.SECONDS)
        builder.writeTimeout(HTTP_TIMEOUT_SEC, TimeUnit.SECONDS)
        builder.build()
    }

    // Client for the ticket service, derived from the main client.
    private val _tixClient: OkHttpClient by lazy { tixHttpClient(client) }

    /**
     * Gson with default settings, so null fields are left out of serialized bodies; for example, a
     * null pushToken in AddCommentRequest produces no key at all.
     */
    val gson: Gson = GsonBuilder().create()

    /**
     * Content type used for every JSON body that post and _tixPost send.
     */
    val jsonMediaType: MediaType = "application/json; charset=utf-8".toMediaType()

    // ===================================================================
    // Internal request helpers
    // ===================================================================

    /**
     * Authenticated POST. The session is taken from [explicitEnvironment] when given
     * (null if that row has no known server), else [authSession], else the current one.
     */
    internal suspend inline fun <reified T> postAuth(
        path: String,
        params: Map<String, Any?>,
        authRequired: Boolean,
        explicitEnvironment: Pair<String, String>? = null,
        noinline onHandshake: (() -> Boolean)? = null,
        rebindDepositRecipient: Boolean = false,
        authSession: AuthSession? = null,
        guard: Call.Factory? = null
    ): ApiResult<T> {
        // An explicit environment always wins; if AuthMgr.envOf finds nothing for the pair,
        // session becomes null even when a current session exists, and there is no fallback.
        val session = if (explicitEnvironment != null) {
            AuthMgr.envOf(explicitEnvironment.first, explicitEnvironment.second)
                ?.let { AuthSession(explicitEnvironment.first, explicitEnvironment.second, it) }
        } else {
            // A caller-supplied authSession (for example a SendTicket's auth) takes precedence
            // over whichever session is current.
            authSession ?: AuthMgr.session
        }
        // The server environment comes from the global toggle, not from the chosen session.
        val env = serverEnv
        // Both the network call and the decoding run on the IO dispatcher; the caller's dispatcher
        // is restored when the result returns.
        return withContext(Dispatchers.IO) {
            // The handshake callback, guard, rebind flag and explicit environment are passed
            // through unchanged; postSigned returns the raw response text.
            val text = postSigned(
                client, session, env, path, authRequired, params,
                guard, rebindDepositRecipient, onHandshake, explicitEnvironment
            )
            // Decoding uses the same session that signed the request, so a result is never
            // interpreted against a session switched in the meantime.
            parseResponse<T>(text, authRequired, session)
        }
    }

    /** Unauthenticated POST to the backend. */
    private suspend inline fun <reified T> post(
        path: String,
        params: Map<String, Any>,
        authRequired: Boolean = false
    ): ApiResult<T> = withContext(Dispatchers.IO) {
        // The params map is serialized with the shared Gson and posted to the base URL selected at
        // this moment, without any session.
        val text = postJson(client, baseUrl + path, gson.toJson(params), jsonMediaType)
        // authRequired here reaches only the decoder; no session is passed.
        parseResponse<T>(text, authRequired)
    }

    /**
     * The anonymous TypeToken subclass keeps T's full generic type (such as a parameterised list)
     * at runtime, which is why this function must be inline with a reified T.
     */
    private suspend inline fun <reified T> parseResponse(
        text: Any?,
        authRequired: Boolean,
        session: AuthSession? = null
    ): ApiResult<T> = decodeApiResult(text, object : TypeToken<T>() {}.type, authRequired, session)

    /**
     * Uses the login's own environment rather than the global toggle, so a roster request goes to
     * the login's server even after the toggle has changed.
     */
    private fun _groupRosterBaseUrl(login: GroupRosterLogin): String {
        return if (login.environment.env == ServerEnv.DEV) DEV_URL else PROD_URL
    }

    /**
     * The sealed-response decoder always uses authRequired=true and no session.
     */
    private suspend inline fun <reified T> _groupRosterSubmit(
        request: GroupRosterHTTP.PreparedRequest
    ): T = GroupRosterHTTP.postPrepared(
        client,
        _groupRosterBaseUrl(request.login),
        request,
        decode = { text -> parseResponse<T>(text, true) }
    )

    /**
     * Built fresh on each call; the message is localized when appContext is available and
     * otherwise falls back to the English literal, always with code "request_cancelled".
     */
    private fun _tixAccountChanged(): ApiResult.Error =
        ApiResult.Error(
            "request_cancelled",
            appContext?.let { localizedString(it, "Request no longer available") }
                ?: "Request no longer available"
        )

    /**
     * The status is checked first, so a non-200 reply is an error even with a body. A 200 reply
     * with a null body gives empty_response. Null means proceed: for example 500 gives
     * apiTransportError(HttpStatusException(500)), and 200 with "{}" gives null.
     */
    private fun _tixTransportError(status: Int, body: String?): ApiResult.Error? {
        if (status != HTTP_OK) {
            return apiTransportError(HttpStatusException(status))
        }
        if (body == null) {
            return ApiResult.Error(TIX_EMPTY_RESPONSE_CODE, errorMessage(TIX_EMPTY_RESPONSE_CODE))
        }
        return null
    }

    /**
     * Ticket GET with a query map; body is non-null whenever parsing is reached, because
     * _tixTransportError returns null only in that case.
     */
    private suspend inline fun <reified T> _tixGet(
        path: String,
        query: Map<String, String>
    ): ApiResult<T> = withContext(Dispatchers.IO) {
        // tixGetRequest returns a status/body pair, unpacked here.
        val (status, body) = tixGetRequest(_tixClient, TIX_BASE_URL + path, query)
        _tixTransportError(status, body)
            ?: ApiResult.Success(gson.fromJson<T>(body, object : TypeToken<T>() {}.type))
    }

    /**
     * Ticket POST. The body object is serialized with the shared Gson, so null push fields drop
     * out of the JSON.
     */
    private suspend inline fun <reified T> _tixPost(
        path: String,
        body: Any
    ): ApiResult<T> = withContext(Dispatchers.IO) {
        // Same status and body handling as _tixGet, with the text parsed as T.
        val (status, text) = tixPostRequest(_tixClient, TIX_BASE_URL + path, gson.toJson(body), jsonMediaType)
        _tixTransportError(status, text)
            ?: ApiResult.Success(gson.fromJson<T>(text, object : TypeToken<T>() {}.type))
    }

    /**
     * Runs [block] with the ticket device id of [account]. Gives up when the account is not
     * the signed-in one, or when the signed-in session changes before or after [block].
     */
    private suspend inline fun <T> _withTixDeviceId(
        account: TixAccount?,
        block: (String) -> ApiResult<T>
    ): ApiResult<T> {
        // No signed-in session means the request is reported as cancelled, not as an error.
        val session = AuthMgr.session ?: return _tixAccountChanged()
        // The account must equal the one derived from the current session; a null account, or one
        // for a different session, is also reported as cancelled.
        val bound = account?.takeIf { it == TixAccount.of(session) } ?: return _tixAccountChanged()
        // Set from inside the IO block so that a null device id can be told apart: a storage
        // failure versus a session change.
        var storageUnavailable = false
        val deviceId = withContext(Dispatchers.IO) {
            // Reference comparison: any new session object counts as a change, even one for the
            // same user.
            if (AuthMgr.session !== session) return@withContext null
            // Any exception from getOrCreate is turned into a null id with the failure flag set,
            // instead of propagating.
            runCatching { TixDeviceId.shared.getOrCreate(bound, session) }
                .onFailure { storageUnavailable = true }
                .getOrNull()
        }
        // A null id means either that the storage lookup failed or that the session changed before
        // the lookup.
        if (deviceId == null) {
            // Only a storage failure gets the device_id_unavailable code; the other null case
            // falls through to cancelled.
            if (storageUnavailable) {
                return ApiResult.Error(
                    TIX_DEVICE_ID_UNAVAILABLE,
                    appContext?.let { localizedString(it, "Secure storage is unavailable. Try again.") }
                        ?: "Secure storage is unavailable. Try again."
                )
            }
            return _tixAccountChanged()
        }
        // The session is checked again after returning from IO, because it may have changed during
        // the lookup.
        if (AuthMgr.session !== session) return _tixAccountChanged()
        // block runs here; the ticket helpers it calls switch to IO themselves.
        val result = block(deviceId)
        // Even a successful result is discarded as cancelled if the session changed while the
        // request ran.
        return if (AuthMgr.session !== session) _tixAccountChanged() else result
    }

    /**
     * The banner (showErrorBannerMessage) is always shown on the Main dispatcher, whichever thread the caller is on.
     */
    suspend fun showErrorBanner(error: ApiResult.Error) {
        withContext(Dispatchers.Main) {
            showErrorBannerMessage(error)
        }
    }

    // ===================================================================
    // Session Lifecycle
    // ===================================================================

    /**
     * Prepare server-issued session context for a single intended resource.
     */
    internal suspend fun sessionPrepare(
        body: Map<String, Any>,
        explicitEnvironment: Pair<String, String>?
    ): ApiResult<SessionPrepareResponse> = postAuth<SessionPrepareResponse>(
        "/session/prepare", body, true,
        explicitEnvironment = explicitEnvironment
    )

    /**
     * The authRequired flag is true only when an explicit environment is given; logging out the
     * current session passes false.
     */
    suspend fun logout(
        explicitEnvironment: Pair<String, String>? = null
    ): ApiResult<OkResponse> = postAuth(
        "/my/logout",
        emptyMap(),
        explicitEnvironment != null,
        explicitEnvironment = explicitEnvironment
    )

    /**
     * Posts with the current session and authRequired=false; only the nickname is sent.
     */
    suspend fun userUpdate(nickname: String): ApiResult<UserUpdateResponse> =
        postAuth(
            "/my/update",
            mapOf<String, Any>("nickname" to nickname),
            authRequired = false
        )

    // ===================================================================
    // Public endpoints
    // ===================================================================

    suspend fun aliasPing(
        id: String,
        sendCode: Boolean = false
    ): ApiResult<AliasPingResponse> {
        // send_code is added only when requested; false leaves the key out rather than sending
        // false.
        val params = mutableMapOf<String, Any>("id" to id)
        if (sendCode) params["send_code"] = true
        // Unauthenticated post; true sets only the decoder's authRequired flag.
        return post("/web/alias_ping", params, true)
    }

    /**
     * Unauthenticated; sends the id with the code the user entered.
     */
    suspend fun aliasVerify(
        id: String,
        code: String
    ): ApiResult<AliasVerifyResponse> =
        post("/web/alias_verify", mapOf("id" to id, "code" to code), true)

    /**
     * Starts a login flow with protocol field login_proto fixed at 2.
     */
    suspend fun klLoginStart(): ApiResult<KlLoginStartResponse> =
        post("/web/kl_login_start", mapOf("login_proto" to 2), true)

    /**
     * Polled with the flowId from klLoginStart; the optional result is attached only when the
     * caller has one.
     */
    suspend fun klLoginStatus(
        flowId: String,
        keylockrResult: String? = null
    ): ApiResult<KlLoginStatusResponse> {
        // flow_id is always sent; keylockr_result is added only when it is non-null.
        val params = mutableMapOf<String, Any>("flow_id" to flowId)
        keylockrResult?.let { params["keylockr_result"] = it }
        return post("/web/kl_login_status", params, true)
    }

    /**
     * Registration step sending the verify token and chosen safe id, with an optional nickname.
     */
    suspend fun regChooseNum(
        id: String,
        verifyToken: String,
        safeId: String,
        nickname: String?
    ): ApiResult<RegChooseResponse> {
        val params = mutableMapOf<String, Any>(
            "id" to id,
            "verify_token" to verifyToken,
            "safe_id" to safeId
        )
        // A null nickname omits the key entirely.
        nickname?.let { params["nickname"] = it }
        return post("/web/reg_choose_num", params, true)
    }

    /**
     * Unauthenticated; sends token as verify_token.
     */
    suspend fun regReq(
        id: String,
        token: String
    ): ApiResult<RegReqResponse> =
        post("/web/reg_req", mapOf("id" to id, "verify_token" to token), true)

    // ===================================================================
    // Push Registration
    // ===================================================================

    suspend fun pushRegister(
        pushToken: String
    ): ApiResult<OkResponse> {
        // Protocol fields are fixed; page_proto is an Int while the others are Long, but both
        // serialize to the same JSON number.
        val params = mapOf<String, Any>(
            "push_token" to pushToken,
            "platform" to "android",
            "page_proto" to 2,
            "session_binding_proto" to 2L,
            "integration_proto" to 2L,
            "roster_proto" to 2L,
        )
        // Registered against the current session with authRequired=false.
        return postAuth("/push/reg", params, false)
    }

    /**
     * Mirrors logout: authRequired is true only when an explicit environment is supplied.
     */
    suspend fun pushUnregister(
        explicitEnvironment: Pair<String, String>? = null
    ): ApiResult<OkResponse> = postAuth(
        "/push/unreg",
        emptyMap(),
        explicitEnvironment != null,
        explicitEnvironment = explicitEnvironment
    )

    // ===================================================================
    // Support tickets
    // ===================================================================

    suspend fun addTixComment(
        ticketId: String,
        comment: String,
        auth: TixAccount? = TixAccount.current()
    ): ApiResult<*> = _withTixDeviceId(auth) { deviceId ->
        // Push route fields are only sent together with a token.
        val pushToken = PushMgr.feedbackToken()
        // All three route fields are derived only from a non-null token, so without a token they
        // are null together and left out of the JSON.
        val pushDeviceID = pushToken?.let { "android" }
        val pushTokenEnv = pushToken?.let { "production" }
        val pushBundleID = pushToken?.let { "app.sample" }

        // deviceId comes from _withTixDeviceId, so the comment is only sent while the session that
        // produced it is still signed in.
        val request = AddCommentRequest(
            deviceId = deviceId,
            content = comment,
            pushToken = pushToken,
            pushPlatform = pushDeviceID,
            pushEnvironment = pushTokenEnv,
            pushAppId = pushBundleID
        )
        // ticketId is interpolated directly into the path.
        _tixPost<OkResponse>("/ticket/$ticketId/comment", request)
    }

    /**
     * Returns ApiResult<*> because the result may be the typed success or a cancellation/storage
     * error from _withTixDeviceId.
     */
    suspend fun createTix(
        appId: String,
        title: String,
        content: String,
        auth: TixAccount? = TixAccount.current()
    ): ApiResult<*> = _withTixDeviceId(auth) { deviceId ->
        // Push route fields are only sent together with a token.
        val pushToken = PushMgr.feedbackToken()
        // Same rule as in addTixComment: the route fields exist only together with a token.
        val pushDeviceID = pushToken?.let { "android" }
        val pushTokenEnv = pushToken?.let { "production" }
        val pushBundleID = pushToken?.let { "app.sample" }
        // Contact line for support: the signed-in SafeID and nickname.
        val contactInfo = AuthMgr.safeId?.let { safeId ->
            val nickname = AuthMgr.currUser.value?.nickname.orEmpty()
            "SafeID:$safeId $nickname".trim()
        }

        // contactInfo is null when AuthMgr.safeId is null; with an empty nickname, trim drops the
        // trailing space, so safe id "abc" gives "SafeID:abc".
        val request = CreateTixReq(
            app = "Sample",
            deviceId = deviceId,
            platform = "android 4.2.3 (261209.1649)",
            category = appId,
            title = title,
            content = content,
            email = contactInfo,
            pushToken = pushToken,
            pushPlatform = pushDeviceID,
            pushEnvironment = pushTokenEnv,
            pushAppId = pushBundleID
        )
        // Parsed as TixCreateResponse on 200 with a body.
        _tixPost<TixCreateResponse>("/ticket", request)
    }

    /**
     * The device id goes in the query string next to the fixed app name.
     */
    suspend fun getTixDetail(
        ticketId: String,
        auth: TixAccount? = TixAccount.current()
    ): ApiResult<*> = _withTixDeviceId(auth) { deviceId ->
        _tixGet<TixDetailResponse>(
            "/ticket/$ticketId",
            mapOf("app" to "Sample", "device_id" to deviceId)
        )
    }

    /**
     * Lists tickets for the device id bound to the signed-in account.
     */
    suspend fun getTixList(
        auth: TixAccount? = TixAccount.current()
    ): ApiResult<*> = _withTixDeviceId(auth) { deviceId ->
        _tixGet<TixListResponse>(
            "/tickets",
            mapOf("app" to "Sample", "device_id" to deviceId)
        )
    }

    /**
     * Reports TixDeviceId's answer, including null, without creating an id, unlike the getOrCreate
     * path.
     */
    internal fun hasExistingTixDeviceID(account: TixAccount): Boolean? =
        TixDeviceId.shared.exists(account)

    // ===================================================================
    // Identity keys
    // ===================================================================

    internal suspend fun identityKeyBatch(
        safeIds: List<String>,
        loginSession: AuthSession?,
        guard: Call.Factory? = null,
        onLoginHandshake: (() -> Boolean)?
    ): ApiResult<IdentityKeyBatchResponse> {
        // Uses the caller's login session and guard, and passes the handshake callback through.
        val result = postAuth<IdentityKeyBatchResponse>(
            "/key/batch", mapOf("safe_ids" to safeIds), true,
            onHandshake = onLoginHandshake, authSession = loginSession, guard = guard
        )
        // The caller receives the bound result, not the raw one, so a response that does not match
        // the requested safeIds reaches it as an error.
        val bound = KeyBatchBinding.bind(safeIds, result)
        // A warning is logged only when the server succeeded but binding rejected the result, and
        // it records the request count, not the ids.
        if (result is ApiResult.Success && bound is ApiResult.Error) {
            Logger.warning("Key batch response not bound to request: requested=${safeIds.size}", TAG)
        }
        return bound
    }

    /**
     * Unauthenticated single-key lookup.
     */
    suspend fun identityKeyGet(safeId: String): ApiResult<IdentityKeySingleResponse> =
        post("/key/get", mapOf("safe_id" to safeId), true)

    /**
     * The body is assembled by identityPublishParams, including the optional expectation; the
     * request uses the current session with authRequired=false.
     */
    internal suspend fun identityKeyPublish(
        rootKey: String,
        signingKey: String,
        kexKey: String,
        kexFprPrefix: Long,
        privacy: String,
        expectation: IdentityPublishExpectation? = null
    ): ApiResult<IdentityKeyPublishResponse> = postAuth(
        "/my/key_publish",
        identityPublishParams(rootKey, signingKey, kexKey, kexFprPrefix, privacy, expectation),
        false
    )

    /**
     * Empty body; the current session identifies the key.
     */
    suspend fun identityKeyPublishWindow(): ApiResult<KeyPublishStatusResponse> =
        postAuth("/my/key_status", emptyMap(), authRequired = true)

    /**
     * Unauthenticated; the decoded value is Unit.
     */
    internal suspend fun integrationDelegationHistory(
        queries: List<Map<String, Any>>
    ): ApiResult<JsonObject> = post("/key/delegation/batch", mapOf("queries" to queries), true)

    /**
     * Sends the caller's string map unchanged.
     */
    suspend fun keyShareResolve(
        params: Map<String, String>
    ): ApiResult<KeyShareResolveResponse> = postAuth(
        "/my/key_share_resolve", params, true
    )

    /**
     * Empty body with authRequired=true.
     */
    suspend fun keyShareStatus(): ApiResult<KeyShareStatusResponse> =
        postAuth("/my/key_share_status", emptyMap(), true)

    // ===================================================================
    // Pages
    // ===================================================================

    suspend fun decryptPageWire(
        page: Map<String, Any>
    ): ApiResult<Map<String, Any?>> = PageSecureAPI.decodeIncoming(page)

    /**
     * Forwards every argument in order to PageSecureAPI.broadcast.
     */
    suspend fun pageBroadcast(
        expectedVer: Int,
        inquiryId: String,
        resourceId: Int? = null,
        deliveryMode: PageDelivery = PageDelivery.CALL,
        freshOverride: Boolean = false,
        safeId: String? = null,
        location: PageLoc? = null
    ): ApiResult<PageBroadcastResponse> = PageSecureAPI.broadcast(
        expectedVer, inquiryId, resourceId, deliveryMode, freshOverride, safeId, location
    )

    /**
     * freshOverride is passed as the authRequired flag.
     */
    suspend fun pageCancel(
        pageId: Int,
        freshOverride: Boolean = false
    ): ApiResult<OkResponse> = postAuth(
        "/page/cancel", mapOf("page_id" to pageId), freshOverride
    )

    /**
     * Sends the list under safe_ids with authRequired=true.
     */
    internal suspend fun pageCapabilities(
        safeIds: List<String>
    ): ApiResult<PageCapabilitiesResponse> = postAuth(
        "/page/capabilities", mapOf("safe_ids" to safeIds), true
    )

    /**
     * Overload without an expectation; the internal overload below passes one to
     * PageSecureAPI.detail.
     */
    suspend fun pageDetail(
        pageId: Int,
        stillLive: () -> Boolean = { true }
    ): ApiResult<DecryptedPageResponse> = PageSecureAPI.detail(pageId, stillLive = stillLive)

    /**
     * Same endpoint path, with a PageDetailExpectation forwarded to PageSecureAPI.
     */
    internal suspend fun pageDetail(
        pageId: Int,
        expectation: PageDetailExpectation
    ): ApiResult<DecryptedPageResponse> = PageSecureAPI.detail(pageId, expectation)

    /**
     * Same /page/detail path as pageDetailWire, but tagged with purpose push_preview and signed
     * with the given session instead of the current one.
     */
    internal suspend fun pageDetailPreviewWire(
        pageId: Int,
        session: AuthSession?
    ): ApiResult<SealedPageWire> = postAuth(
        "/page/detail",
        mapOf(
            "page_id" to pageId,
            "integration_proto" to 2L,
            "purpose" to "push_preview"
        ),
        authRequired = true,
        authSession = session
    )

    /**
     * freshOverride is passed as the authRequired flag, and integration_proto is fixed at 2.
     */
    internal suspend fun pageDetailWire(
        pageId: Int,
        freshOverride: Boolean = false
    ): ApiResult<SealedPageWire> = postAuth(
        "/page/detail",
        mapOf("page_id" to pageId, "integration_proto" to 2L),
        freshOverride
    )

    /**
     * Forwards every argument in order to PageSecureAPI.direct.
     */
    suspend fun pageDirect(
        targetId: String,
        inquiryId: String,
        resourceId: Int? = null,
        deliveryMode: PageDelivery = PageDelivery.CALL,
        freshOverride: Boolean = false,
        safeId: String? = null,
        location: PageLoc? = null
    ): ApiResult<Map<String, Any?>> = PageSecureAPI.direct(
        targetId, inquiryId, resourceId, deliveryMode, freshOverride, safeId, location
    )

    /**
     * Posts a caller-built body with authRequired=false.
     */
    internal suspend fun pageDirectWire(
        body: Map<String, Any?>
    ): ApiResult<PageSendResponse> = postAuth("/page/direct", body, false)

    /**
     * Defaults request the first page (0) of 20 entries.
     */
    suspend fun pageHistory(
        historyType: String,
        contactId: String? = null,
        groupId: Int? = null,
        limit: Int = 20,
        offset: Int = 0
    ): ApiResult<PageHistoryResponse> = PageSecureAPI.history(
        historyType, contactId, groupId, limit, offset
    )

    /**
     * Map plus pair creates a new map, so any caller value for integration_proto is replaced by 2.
     */
    internal suspend fun pageHistoryWire(
        body: Map<String, Any?>
    ): ApiResult<SealedPageHistoryWire> =
        postAuth("/page/history", body + ("integration_proto" to 2L), false)

    /**
     * deliveryMode is a String here, unlike the PageDelivery enum used by broadcast and direct.
     */
    suspend fun pageHunting(
        expectedVer: Int,
        inquiryId: String,
        resourceId: Int? = null,
        answerHash: Int? = null,
        deliveryMode: String? = null,
        location: PageLoc? = null
    ): ApiResult<PageHuntingResponse> = PageSecureAPI.hunting(
        expectedVer, inquiryId, resourceId, answerHash, deliveryMode, location
    )

    /**
     * Delegates entirely to PageSecureAPI.
     */
    suspend fun pagePending(): ApiResult<PagePendingResponse> =
        PageSecureAPI.pending()

    /**
     * Switches to Main.immediate before postAuth, so the session lookup (AuthMgr.getSession() when
     * no ticket is given) happens on the main thread; postAuth then moves to IO.
     */
    internal suspend fun pagePendingWire(
        ticket: SendTicket? = null
    ): ApiResult<SealedPagePendingWire> = withContext(Dispatchers.Main.immediate) {
        // The reply's server_time anchors PageExpiryClock, measured from before the request.
        val requestStartedAt = android.os.SystemClock.elapsedRealtime()
        val result = postAuth<SealedPagePendingWire>(
            "/page/pending",
            emptyMap(),
            authRequired = true,
            onHandshake = ticket?.beforeSend,
            authSession = ticket?.auth
        )
        if (result is ApiResult.Success && !PageExpiryClock.shared.update(result.data.server_time, requestStartedAt))
            ApiResult.Error("invalid_response", "Secure communication is unavailable.") else result
    }

    /**
     * Forwards the target, action and optional endpoint to PageSecureAPI.respond.
     */
    internal suspend fun pageRespond(
        target: PageReplyTarget,
        action: PageAction,
        endpoint: String? = null
    ): ApiResult<PageAckResponse> = PageSecureAPI.respond(target, action, endpoint)

    /**
     * freshOverride is passed as the authRequired flag, while the ticket supplies both the
     * handshake callback and the signing session.
     */
    internal suspend fun pageRespondWire(
        body: Map<String, Any>,
        freshOverride: Boolean = false,
        ticket: SendTicket? = null
    ): ApiResult<PageAckResponse> = postAuth(
        "/page/respond",
        body,
        freshOverride,
        onHandshake = ticket?.beforeSend,
        authSession = ticket?.auth
    )

    /**
     * The prepare variants fix resourceId to null and freshOverride to false, and hand the sealed
     * page to onPrepared.
     */
    internal suspend fun preparePageBroadcast(
        expectedVer: Int,
        inquiryId: String,
        deliveryMode: PageDelivery,
        safeId: String?,
        onPrepared: (suspend () -> PageLoc?)? = null
    ): ApiResult<PageSealReady> = PageSecureAPI.prepareBroadcast(
        expectedVer, inquiryId, null, deliveryMode, false, safeId, onPrepared
    )

    /**
     * Same fixed null resource and false override as preparePageBroadcast, addressed to targetId.
     */
    internal suspend fun preparePageDirect(
        targetId: String,
        inquiryId: String,
        deliveryMode: PageDelivery,
        safeId: String?,
        onPrepared: (suspend () -> PageLoc?)? = null
    ): ApiResult<PageSealReady> = PageSecureAPI.prepareDirect(
        targetId, inquiryId, null, deliveryMode, false, safeId, onPrepared
    )

    /**
     * Passes null for both resourceId and answerHash.
     */
    internal suspend fun preparePageHunting(
        expectedVer: Int,
        inquiryId: String,
        deliveryMode: String?,
        onPrepared: (suspend () -> PageLoc?)? = null
    ): ApiResult<PageSealReady> = PageSecureAPI.prepareHunting(
        expectedVer, inquiryId, null, null, deliveryMode, onPrepared
    )

    // ===================================================================
    // Board
    // ===================================================================

    /**
     * Decline an incoming invite.
     */
    internal suspend fun boardDecline(
        sessionId: Long,
        reason: String = "",
        ticket: SendTicket? = null
    ): ApiResult<Unit> = postAuth(
        "/board/decline",
        mapOf("session_id" to sessionId, "reason" to reason),
        true,
        onHandshake = ticket?.beforeSend,
        authSession = ticket?.auth
    )

    /**
     * Ends a board session with the current session.
     */
    suspend fun boardEnd(
        sessionId: Long
    ): ApiResult<Unit> = postAuth("/board/end", mapOf("session_id" to sessionId), true)

    /**
     * join, leave, share_draft and start all set rebindDepositRecipient; snapshot and end do not.
     */
    suspend fun boardJoin(
        sessionId: Long,
        explicitEnvironment: Pair<String, String>?,
        onLoginHandshake: (() -> Boolean)?
    ): ApiResult<BoardJoinWireResponse> = postAuth(
        "/board/join", mapOf("session_id" to sessionId), true,
        explicitEnvironment = explicitEnvironment,
        onHandshake = onLoginHandshake,
        rebindDepositRecipient = true
    )

    /**
     * final_strokes is sent only when non-empty, so leaving without strokes posts just session_id.
     */
    suspend fun boardLeave(
        sessionId: Long,
        finalStrokes: List<Map<String, Any>> = emptyList(),
        explicitEnvironment: Pair<String, String>? = null
    ): ApiResult<Unit> {
        // The map is mutable so that final_strokes can be added conditionally.
        val params = mutableMapOf<String, Any>("session_id" to sessionId)
        if (finalStrokes.isNotEmpty()) params["final_strokes"] = finalStrokes
        return postAuth(
            "/board/leave", params, true,
            explicitEnvironment = explicitEnvironment,
            rebindDepositRecipient = true
        )
    }

    /**
     * The ticket supplies the handshake callback and the session, as in the page and PTT list
     * calls.
     */
    internal suspend fun boardListActive(
        ticket: SendTicket? = null
    ): ApiResult<BoardListActiveResponse> = postAuth(
        "/board/list_active",
        emptyMap(),
        true,
        onHandshake = ticket?.beforeSend,
        authSession = ticket?.auth
    )

    /**
     * Friend and group targets are both optional, and each is added only when non-null.
     */
    internal suspend fun boardShareDraft(
        draftId: String,
        strokes: List<Map<String, Any>>,
        friendId: String? = null,
        groupId: Int? = null,
        envelopes: String,
        explicitEnvironment: Pair<String, String>? = null,
        preparedSessionId: Long? = null,
        omittedMembers: List<RosterEntry> = emptyList(),
        onLoginHandshake: (() -> Boolean)? = null
    ): ApiResult<BoardShareDraftResponse> {
        // canvas_proto and e2ee_proto are fixed, and the envelopes string is sent as given.
        val params = mutableMapOf<String, Any>(
            "draft_id" to draftId,
            "canvas_proto" to 2,
            "strokes" to strokes,
            "e2ee_proto" to 1,
            "e2ee_envelopes" to envelopes
        )
        // A prepared session id always travels with session_binding_proto 2; without one, neither
        // key is sent.
        preparedSessionId?.let {
            params["session_binding_proto"] = 2L
            params["prepared_session_id"] = it
        }
        // A null friendId omits to_user_id.
        friendId?.let { params["to_user_id"] = it }
        // The omitted list is sent only with a group_id; omittedMembers is ignored when groupId is
        // null.
        groupId?.let {
            params["group_id"] = it
            if (omittedMembers.isNotEmpty()) {
                // GroupSessionRecipients.wire converts the roster entries to their wire form.
                params["omitted"] = GroupSessionRecipients.wire(omittedMembers)
            }
        }
        // Like boardStart, it can target an explicit environment and rebinds the deposit
        // recipient.
        return postAuth(
            "/board/share_draft", params, true,
            explicitEnvironment = explicitEnvironment,
            onHandshake = onLoginHandshake,
            rebindDepositRecipient = true
        )
    }

    /**
     * Signed with the given authSession rather than the current one, when that session is
     * non-null.
     */
    internal suspend fun boardSnapshot(
        sessionId: Long,
        authSession: AuthSession?,
        onLoginHandshake: (() -> Boolean)?
    ): ApiResult<BoardSnapshotWireResponse> = postAuth(
        "/board/snapshot", mapOf("session_id" to sessionId), true,
        onHandshake = onLoginHandshake, authSession = authSession
    )

    /**
     * Deletes the snapshot for sessionId with authRequired=true.
     */
    suspend fun boardSnapshotDelete(
        sessionId: Long
    ): ApiResult<Unit> = postAuth(
        "/board/snapshot_delete", mapOf("session_id" to sessionId), true
    )

    /**
     * Builds its parameters the same way as boardShareDraft, without the draft and stroke fields.
     */
    internal suspend fun boardStart(
        friendId: String? = null,
        groupId: Int? = null,
        envelopes: String,
        preparedSessionId: Long? = null,
        explicitEnvironment: Pair<String, String>? = null,
        omittedMembers: List<RosterEntry> = emptyList(),
        onLoginHandshake: (() -> Boolean)? = null
    ): ApiResult<BoardStartResponse> {
        // These base fields are always present; the binding and target keys below are conditional.
        val params = mutableMapOf<String, Any>(
            "e2ee_proto" to 1,
            "e2ee_envelopes" to envelopes
        )
        // Adds the binding fields as a pair only when a prepared id exists.
        preparedSessionId?.let {
            params["session_binding_proto"] = 2L
            params["prepared_session_id"] = it
        }
        // Direct target, left out when null.
        friendId?.let { params["to_user_id"] = it }
        // omitted is attached only inside the group branch and only when the list is non-empty.
        groupId?.let {
            params["group_id"] = it
            if (omittedMembers.isNotEmpty()) {
                params["omitted"] = GroupSessionRecipients.wire(omittedMembers)
            }
        }
        // Decoded as BoardStartResponse.
        return postAuth(
            "/board/start", params, true,
            explicitEnvironment = explicitEnvironment,
            onHandshake = onLoginHandshake,
            rebindDepositRecipient = true
        )
    }

    // ===================================================================
    // Contacts
    // ===================================================================

    suspend fun contactAccept(
        targetId: String? = null,
        groupId: Int? = null
    ): ApiResult<ContactRelationshipResponse> {
        // Both keys are optional, and with both null an empty map is posted; the decoded value
        // type is nullable.
        val params = mutableMapOf<String, Any>()
        targetId?.let { params["target_id"] = it }
        groupId?.let { params["group_id"] = it }
        return postAuth("/contact/accept", params, false)
    }

    /**
     * Sends only target_id with authRequired=false.
     */
    suspend fun contactAdd(
        targetId: String
    ): ApiResult<ContactRelationshipResponse> =
        postAuth("/contact/add", mapOf("target_id" to targetId), false)

    suspend fun contactBlock(
        targetId: String
    ): ApiResult<OkResponse> =
        postAuth("/contact/block", mapOf("target_id" to targetId), false)

    suspend fun contactBlocked(
        freshOverride: Boolean = false
    ): ApiResult<BlockedListResponse> =
        postAuth("/contact/blocked", emptyMap(), freshOverride)

    /**
     * The only contact call here that passes authRequired=true.
     */
    suspend fun contactClearHistory(targetId: String): ApiResult<Map<*, *>> =
        postAuth("/contact/clear_history", mapOf("target_id" to targetId), true)

    suspend fun contactDelete(
        targetId: String
    ): ApiResult<OkResponse> =
        postAuth("/contact/delete", mapOf("target_id" to targetId), false)

    /**
     * Empty body; the result is decoded as ContactListResponse.
     */
    suspend fun contactList(): ApiResult<ContactListResponse> =
        postAuth("/contact/list", emptyMap(), false)

    suspend fun contactPending(): ApiResult<ContactPendingResponse> =
        postAuth("/contact/pending", emptyMap(), false)

    suspend fun contactReject(
        targetId: String? = null,
        groupId: Int? = null
    ): ApiResult<OkResponse> {
        // Same optional target/group pattern as contactAccept.
        val params = mutableMapOf<String, Any>()
        targetId?.let { params["target_id"] = it }
        groupId?.let { params["group_id"] = it }
        return postAuth("/contact/reject", params, false)
    }

    /**
     * Looks up a single target_id.
     */
    suspend fun contactSearch(
        targetId: String
    ): ApiResult<ContactSearchResponse> =
        postAuth("/contact/search", mapOf("target_id" to targetId), false)

    suspend fun contactUnblock(
        targetId: String
    ): ApiResult<OkResponse> =
        postAuth("/contact/unblock", mapOf("target_id" to targetId), false)

    suspend fun contactUpdate(
        targetId: String,
        remark: String? = null,
        pageSettings: String? = null
    ): ApiResult<OkResponse> {
        // target_id is always present; the other fields are added only under the rules below.
        val params = mutableMapOf<String, Any>("target_id" to targetId)
        // Any non-null remark, even an empty string, is sent together with remark_set=1; a null
        // remark sends neither key.
        remark?.let {
            params["remark"] = it
            params["remark_set"] = CONTACT_REMARK_SET_FLAG
        }
        // Unlike remark, an empty pageSettings is dropped, so "" cannot be sent for page_settings.
        pageSettings?.takeIf { it.isNotEmpty() }?.let { params["page_settings"] = it }
        return postAuth("/contact/update", params, false)
    }

    // ===================================================================
    // Groups
    // ===================================================================

    suspend fun groupAddMember(
        groupId: Int,
        targetId: String
    ): ApiResult<OkResponse> = postAuth(
        "/group/add_member",
        mapOf("group_id" to groupId, "target_id" to targetId),
        false
    )

    /**
     * The mode enum is sent as its value field.
     */
    suspend fun groupCreate(
        name: String,
        mode: GroupMode
    ): ApiResult<GroupCreateResponse> = postAuth(
        "/group/create",
        mapOf("name" to name, "mode" to mode.value),
        false
    )

    /**
     * Sends only group_id with authRequired=false.
     */
    suspend fun groupDelete(
        groupId: Int
    ): ApiResult<OkResponse> =
        postAuth("/group/delete", mapOf("group_id" to groupId), false)

    suspend fun groupLeave(
        groupId: Int
    ): ApiResult<OkResponse> =
        postAuth("/group/leave", mapOf("group_id" to groupId), false)

    suspend fun groupList(): ApiResult<GroupListResponse> =
        postAuth("/group/list", emptyMap(), false)

    /**
     * Decodes the members and caches their names before returning.
     */
    suspend fun groupMembers(
        groupId: Int
    ): ApiResult<GroupMembersResponse> {
        // The result is returned unchanged whether or not names were cached.
        val result = postAuth<GroupMembersResponse>("/group/members", mapOf("group_id" to groupId), false)
        // Remember the nickname of every member that carries one.
        if (result is ApiResult.Success) {
            // A null members list is treated as empty.
            for (member in result.data.members ?: emptyList()) {
                // Members whose safe_id or nickname is missing or not a String are skipped rather
                // than failing.
                val safeId = member["safe_id"] as? String ?: continue
                val nickname = member["nickname"] as? String ?: continue
                CommunicationVerification.rememberName(safeId, nickname)
            }
        }
        return result
    }

    suspend fun groupRemoveMember(
        groupId: Int,
        targetId: String
    ): ApiResult<OkResponse> = postAuth(
        "/group/remove_member",
        mapOf("group_id" to groupId, "target_id" to targetId),
        false
    )

    /**
     * Uses the prepared request's login environment to choose the server.
     */
    internal suspend fun groupRosterBroadcastPost(
        prepared: GroupRosterHTTP.PreparedRequest
    ): GroupRosterWireBroadcastResult =
        _groupRosterSubmit<GroupRosterWireBroadcastResult>(prepared)

    /**
     * Same path as the broadcast variant, with a different result type.
     */
    internal suspend fun groupRosterHuntingPost(
        prepared: GroupRosterHTTP.PreparedRequest
    ): GroupRosterWireHuntingResult =
        _groupRosterSubmit<GroupRosterWireHuntingResult>(prepared)

    /**
     * Unlike the prepared variants, the path and params are passed here; the base URL still comes
     * from login.
     */
    internal suspend fun groupRosterPost(
        path: String,
        params: Map<String, Any>,
        login: GroupRosterLogin
    ): GroupRosterWireResult =
        GroupRosterHTTP.post(
            client,
            _groupRosterBaseUrl(login),
            path,
            params,
            login,
            decode = { text -> parseResponse<GroupRosterWireResult>(text, true) }
        )

    /**
     * isAdmin is encoded as 1 or 0, not as a JSON boolean.
     */
    suspend fun groupSetAdmin(
        groupId: Int,
        targetId: String,
        isAdmin: Boolean
    ): ApiResult<OkResponse> = postAuth(
        "/group/set_admin",
        mapOf("group_id" to groupId, "target_id" to targetId, "is_admin" to if (isAdmin) 1 else 0),
        false
    )

    /**
     * priority is sent as given, without range checks here.
     */
    suspend fun groupSetPriority(
        groupId: Int,
        targetId: String,
        priority: Int
    ): ApiResult<OkResponse> = postAuth(
        "/group/set_priority",
        mapOf("group_id" to groupId, "target_id" to targetId, "priority" to priority),
        false
    )

    /**
     * Sends group and target ids with authRequired=false.
     */
    suspend fun groupTransfer(
        groupId: Int,
        targetId: String
    ): ApiResult<OkResponse> = postAuth(
        "/group/transfer",
        mapOf("group_id" to groupId, "target_id" to targetId),
        false
    )

    /**
     * name is always sent; mode and pageSettings are optional.
     */
    suspend fun groupUpdate(
        groupId: Int,
        name: String,
        mode: Int? = null,
        pageSettings: String? = null
    ): ApiResult<OkResponse> {
        // group_id and name start the map; the optional keys follow.
        val params = mutableMapOf<String, Any>("group_id" to groupId, "name" to name)
        // A null mode leaves the key out.
        mode?.let { params["mode"] = it }
        // An empty pageSettings is dropped, as in contactUpdate.
        pageSettings?.takeIf { it.isNotEmpty() }?.let { params["page_settings"] = it }
        return postAuth("/group/update", params, false)
    }

    // ===================================================================
    // Push-to-talk
    // ===================================================================

    internal suspend fun pttDecline(
        sessionId: Long,
        reason: String? = null,
        ticket: SendTicket? = null
    ): ApiResult<Unit> {
        // reason is omitted when null, whereas boardDecline always sends one and defaults it to
        // "".
        val params = mutableMapOf<String, Any>("session_id" to sessionId)
        reason?.let { params["reason"] = it }
        return postAuth(
            "/ptt/decline", params, true,
            onHandshake = ticket?.beforeSend,
            authSession = ticket?.auth
        )
    }

    /**
     * Ends the session with the current session.
     */
    suspend fun pttEnd(
        sessionId: Long
    ): ApiResult<Unit> = postAuth("/ptt/end", mapOf("session_id" to sessionId), true)

    /**
     * Rebinds the deposit recipient, like pttLeave and pttSpeakEnd.
     */
    suspend fun pttJoin(
        sessionId: Long,
        explicitEnvironment: Pair<String, String>?,
        onLoginHandshake: (() -> Boolean)?
    ): ApiResult<PttJoinResponse> = postAuth(
        "/ptt/join", mapOf("session_id" to sessionId), true,
        explicitEnvironment = explicitEnvironment,
        onHandshake = onLoginHandshake,
        rebindDepositRecipient = true
    )

    /**
     * Posts only session_id with authRequired=true.
     */
    suspend fun pttKey(
        sessionId: Long
    ): ApiResult<Map<String, Any?>> = postAuth("/ptt/key", mapOf("session_id" to sessionId), true)

    /**
     * The explicit environment may be null, in which case the current session is used.
     */
    suspend fun pttLeave(
        sessionId: Long,
        explicitEnvironment: Pair<String, String>?
    ): ApiResult<Unit> =
        postAuth(
            "/ptt/leave", mapOf("session_id" to sessionId), true,
            explicitEnvironment = explicitEnvironment,
            rebindDepositRecipient = true
        )

    /**
     * The ticket supplies the handshake callback and the session.
     */
    internal suspend fun pttListActive(
        ticket: SendTicket? = null
    ): ApiResult<PttListActiveResponse> = postAuth(
        "/ptt/list_active",
        emptyMap(),
        true,
        onHandshake = ticket?.beforeSend,
        authSession = ticket?.auth
    )

    /**
     * Empty body; the response carries the mute state.
     */
    suspend fun pttMuteGet(): ApiResult<PttMuteGetResponse> =
        postAuth("/ptt/mute_get", emptyMap(), true)

    /**
     * until is sent unchanged as ptt_mute_until.
     */
    suspend fun pttMuteSet(
        until: Long
    ): ApiResult<OkResponse> = postAuth("/ptt/mute_set", mapOf("ptt_mute_until" to until), true)

    /**
     * Sends the new epoch together with its key context.
     */
    suspend fun pttRotate(
        sessionId: Long,
        keyEpoch: Long,
        keyContext: String
    ): ApiResult<PttRotateResponse> =
        postAuth(
            "/ptt/rotate",
            mapOf("session_id" to sessionId, "key_epoch" to keyEpoch, "key_context" to keyContext),
            true
        )

    /**
     * speak_end can target an explicit environment and rebinds the deposit recipient; speak_start
     * does neither.
     */
    suspend fun pttSpeakEnd(
        sessionId: Long,
        keyEpoch: Long,
        explicitEnvironment: Pair<String, String>?
    ): ApiResult<Unit> = postAuth(
        "/ptt/speak_end", mapOf("session_id" to sessionId, "key_epoch" to keyEpoch), true,
        explicitEnvironment = explicitEnvironment,
        rebindDepositRecipient = true
    )

    /**
     * Uses the current session.
     */
    suspend fun pttSpeakStart(
        sessionId: Long,
        keyEpoch: Long
    ): ApiResult<PttSpeakStartResponse> =
        postAuth(
            "/ptt/speak_start", mapOf("session_id" to sessionId, "key_epoch" to keyEpoch), true
        )

    /**
     * Unlike boardStart, it takes no explicit environment or handshake callback, so it always
     * signs with the current session.
     */
    internal suspend fun pttStart(
        friendId: String? = null,
        groupId: Int? = null,
        envelopes: String,
        keyContext: String,
        preparedSessionId: Long? = null,
        omittedMembers: List<RosterEntry> = emptyList()
    ): ApiResult<PttStartResponse> {
        // key_context is a required base field here, next to the e2ee fields.
        val params = mutableMapOf<String, Any>(
            "e2ee_proto" to 1,
            "e2ee_envelopes" to envelopes,
            "key_context" to keyContext
        )
        // Binding fields are added as a pair only for a prepared session.
        preparedSessionId?.let {
            params["session_binding_proto"] = 2L
            params["prepared_session_id"] = it
        }
        friendId?.let { params["to_user_id"] = it }
        // omitted is sent only together with group_id and only when non-empty.
        groupId?.let {
            params["group_id"] = it
            if (omittedMembers.isNotEmpty()) {
                params["omitted"] = GroupSessionRecipients.wire(omittedMembers)
            }
        }
        // Decoded as PttStartResponse with authRequired=true.
        return postAuth("/ptt/start", params, true)
    }
}
