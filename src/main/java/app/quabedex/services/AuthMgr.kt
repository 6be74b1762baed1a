/*
 * Keeps the signed-in session for the current server environment, persists its credentials in
 * SecureStore and mirrors login state into StateFlows that the UI observes. init restores a stored
 * session and starts services. login commits credentials through the environment binding, tears
 * down the previous account's state and swaps the session under the session lock. logout runs
 * through LogoutCoordinator, which calls back here to clear credentials, record deletion logouts
 * and finish teardown. Account deletion is tracked in AccountDeletionState and completes either by
 * logging out the live session or by clearing a retired session whose generation matches. Most
 * entry points are @Synchronized on the object, so these transitions do not interleave.
 */
package app.quabedex.services

import android.content.Context

import app.api.errors.AppContextHolder
import app.api.errors.StringResolver

import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel as GroupViewModel

import app.quabedex.board.BoardSessionMgr
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.findme.HistoryClearResult
import app.quabedex.findme.LocationMgr
import app.quabedex.findme.PingHistoryStore
import app.quabedex.models.User
import app.quabedex.pages.ToastController
import app.quabedex.pages.ToastType
import app.quabedex.ptt.PttSessionKeyStore
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.security.CommunicationVerification
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.DelegationResign
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.WebSignInDismissals

import app.feedback.AppContextHolder as AppContext


import com.google.gson.Gson


import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import java.util.Collections
import java.util.IdentityHashMap

/**
 * Auth Manager - Login state, persistent credentials, and service lifecycle.
 * kotlin-allow-mutable-state - AuthMgr is a lifecycle-owned singleton session authority
 * composed of these same-session mutable members, not a stateless helper.
 * Lifecycle: process singleton with logout cleanup; state restored from SecureStore on init.
 */
object AuthMgr {
    private const val TAG = "AuthMgr"
    /**
     * Bound on retiredSessions. With 4 held, a fifth retirement evicts the oldest, so envOf and
     * deletion retry can only resolve the four most recently replaced sessions.
     */
    private const val RETIRED_SESSION_MEMORY = 4

    /**
     * Serializes User to JSON for storage in login and updateNickname, and parses it back in
     * _restore.
     */
    private val gson = Gson()

    // ===== Startup Initialization Scope - Valid for App Lifetime =====
    // Used for WebSocket connection launch after restoreAuth; the launched job is cancelled on logout so no
    // network I/O runs in background after logout
    private val servicesScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    // ===== Logout Network Scope =====
    // Used to send the push-unregister and logout requests after logout; created on first use
    private val logoutNetworkScope by lazy {
        loggedScope(Dispatchers.IO, TAG)
    }

    /**
     * Getters such as safeId and token read this without the object lock, so the field is
     * volatile. It is written by login, _restore, init failure and recordDeletionLogout.
     */
    @Volatile
    internal var session: AuthSession? = null
        private set

    /**
     * Coroutine that bootstraps identity keys and connects the WebSocket. It is cancelled by
     * login, _finishLogout and each new _preloadData, so only one services run is live at a time.
     */
    private var servicesJob: Job? = null
    /**
     * Backs isLoggedIn. It becomes true only after a session is installed by login or _restore,
     * and false on init failure or logout teardown.
     */
    private val _isLoggedIn = MutableStateFlow(false)

    // ===== Login State - Gate for Page Access Control =====
    // true = logged in, can access home etc; false = show onboarding login page

    private val _currUser = MutableStateFlow<User?>(null)

    // ===== Current Logged-in User Info =====

    // ===== Logout Coordinator =====

    // ===== Explicit Logout Markers =====
    // Only logout() marks the session; markers are cleared once logout finishes unregistering PTT state.
    private val explicitSignOuts = Collections.newSetFromMap(IdentityHashMap<AuthSession, Boolean>())
    /**
     * Binds sign-in tickets to the environment read from API.serverEnv. serverChanged invalidates
     * outstanding tickets, so a late response for an old environment is rejected at commit.
     */
    private val envBinding = AuthEnvBinding { API.serverEnv }
    /**
     * Newest first: _retireSession pushes to the front and trims from the back.
     */
    private val retiredSessions = ArrayDeque<AuthSession>()
    private val deletion = AccountDeletionState()

    /**
     * The coordinator works only through these callbacks (current session, ping history clearing,
     * credential clearing, deletion logout recording, teardown, failure reporting) and is given
     * servicesScope.
     */
    private val logoutCoordinator = LogoutCoordinator(
        this,
        servicesScope,
        ::currentSession,
        ::clearPingHistory,
        ::tryClearCredentials,
        ::recordDeletionLogout,
        ::finishLogout,
        ::reportLogoutResult,
    )

    val currUser: StateFlow<User?> = _currUser.asStateFlow()
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    private fun finishLogout(auth: AuthSession) = _finishLogout(auth)

    /**
     * Runs for a session ending through account deletion. The !! holds because _deletionIdentity
     * returns null only for a null session. The explicit marker is only read here; _finishLogout
     * removes it later. The session is retired before being cleared so retryAccountDeletion can
     * still find it by generation.
     */
    private fun recordDeletionLogout(auth: AuthSession) {
        val identity = _deletionIdentity(auth)!!
        val explicit = synchronized(explicitSignOuts) {
            explicitSignOuts.contains(auth)
        }
        deletion.didLogout(identity, explicit, _uptime())
        _retireSession(auth)
        session = null
    }

    /**
     * A pending deletion overrides the result and shows the retry toast instead. BUSY gives a
     * warning, and every other result is reported as a secure-storage failure.
     */
    private fun reportLogoutResult(result: LogoutResult) {
        if (deletion.pending != null) {
            _showDeletionError()
            return
        }
        if (result == LogoutResult.BUSY) {
            val message = AppContextHolder.context?.let {
                StringResolver.resolve(it, "Busy, please try again")
            } ?: "Busy, please try again"
            ToastController.showWarning(message)
            return
        }
        val message = AppContextHolder.context?.let {
            StringResolver.resolve(it, "Secure storage is unavailable. Try again.")
        } ?: "Secure storage is unavailable. Try again."
        ToastController.showDanger(message)
    }

    private fun clearPingHistory(): HistoryClearResult =
        PingHistoryStore.clearAll()

    /**
     * The retry toast captures a generation. If that deletion has finished, or a different one is
     * pending, tapping it does nothing.
     */
    private fun retryDeletionForGeneration(generation: String) {
        synchronized(this) {
            if (deletion.pending?.generation == generation) retryAccountDeletion()
        }
    }

    /**
     * Any exception from SecureStore.init or _restore, including invalid_stored_auth for
     * inconsistent stored values, leaves the app logged out with no session and no services
     * started.
     */
    fun init(context: Context) {
        try {
            SecureStore.init(context)
            _restore()
            Logger.info("AuthMgr initialized", TAG)
        } catch (e: Exception) {
            session = null
            _currUser.value = null
            _isLoggedIn.value = false
            Logger.error(
                "Secure storage initialization failed; refusing plaintext fallback and service start type=${e::class.java.simpleName}",
                TAG,
            )
            Logger.releaseDiagnostic(ReleaseDiagnostic.AUTH_STORAGE_FAILED)
        }
    }

    // ===== Check if Logged In =====
    fun checkAuth(): Boolean = _isLoggedIn.value

    // ===== Current Logged-in User ID =====
    // Null when not logged in
    val safeId: String?
        get() = session?.safeId

    val token: String?
        get() = session?.token

    // Finds the environment of the current or a recently replaced session with these credentials
    @Synchronized
    internal fun envOf(safeId: String, token: String): ServerEnv? =
        (listOfNotNull(session) + retiredSessions)
            .firstOrNull { it.safeId == safeId && it.token == token }
            ?.env

    /**
     * The ticket is bound to the current session's identity, or to null when logged out, plus the
     * monotonic uptime.
     */
    @Synchronized
    internal fun accountDeletionTicket(): String? = deletion.ticket(
        _deletionIdentity(session),
        _uptime(),
    )
    /**
     * Callers take a ticket before a sign-in request. isLoginCurrent lets them drop a response
     * whose ticket serverChanged has since invalidated.
     */
    internal fun beginLogin(): LoginTicket = envBinding.begin()
    internal fun isLoginCurrent(ticket: LoginTicket): Boolean = envBinding.accepts(ticket)

    /**
     * Unconfirmed deletion data and in-flight tickets are discarded. The current session itself is
     * left in place.
     */
    @Synchronized
    fun serverChanged() {
        deletion.discardUnconfirmed()
        envBinding.invalidate()
        HistoryRetentionSync.serverChanged()
        Logger.info("Server environment changed; in-flight sign-in flows invalidated", TAG)
    }

    // Login Success
    @Synchronized
    internal fun login(user: User, authToken: String, ticket: LoginTicket): LoginResult {
        // A pending logout is completed first, so the old session's teardown cannot run after the
        // new session is installed.
        logoutCoordinator.completePending()
        // Returns true when no deletion is pending. A deletion that cannot be cleared yet blocks
        // sign-in as STORAGE_FAILED.
        if (!retryAccountDeletion()) return LoginResult.STORAGE_FAILED
        if (user.id.isBlank() || authToken.isBlank()) {
            Logger.error("Invalid login credentials; refusing persistence and service start", TAG)
            return LoginResult.STORAGE_FAILED
        }
        try {
            // Credentials are written only if the ticket is still current. Any non-OK result, such
            // as SERVER_CHANGED, returns before any in-memory state changes.
            when (val persistence = envBinding.commit(
                ticket,
                SecureStore.shared(),
                user.id,
                gson.toJson(user),
                authToken,
            )) {
                LoginResult.OK -> Unit
                LoginResult.SERVER_CHANGED -> {
                    Logger.warning("Sign-in response discarded: server environment changed", TAG)
                    return persistence
                }
                else -> return persistence
            }
        } catch (e: Exception) {
            Logger.error(
                "Secure data persistence unavailable; preserving login state type=${e::class.java.simpleName}",
                TAG,
            )
            return LoginResult.STORAGE_FAILED
        }
        // From here the new credentials are stored, so the logout retry and the old services job
        // are stopped before switching.
        logoutCoordinator.cancelRetry()
        servicesJob?.cancel()
        // Tear down the previous account's live connections and key state before switching.
        if (session != null) {
            WsClient.disconnect()
            PagePollingMgr.cleanup()
            ContactsViewModel.DEFAULT.resetState()
            GroupViewModel.EMPTY.reset()
            ContactKeyTrustStore.resetSession()
            CommunicationVerification.reset()
            IdentityKeyMgr.resetSession()
            PttSessionMgr.reset()
            BoardSessionMgr.reset()
            FindMeSessionMgr.clearAll()
            LocationMgr.clearAll()
        }
        // PTT floors are scoped per environment and account. Re-login to the same account keeps
        // the previous floors. Switching accounts forgets the old scope, then takes any floors a
        // non-explicit logout retained for the new scope.
        val nextPttFloorScope = PttSessionKeyStore.floorScope(ticket.env, user.id)
        val preparedPttFloorScope = session?.let {
            PttSessionKeyStore.floorScope(it.env, it.safeId)
        }
        if (preparedPttFloorScope != null && preparedPttFloorScope != nextPttFloorScope) {
            PttSessionKeyStore.forgetFloors(listOf(preparedPttFloorScope))
        }
        PttSessionKeyStore.consumeRetainedFloors(nextPttFloorScope)
        // The session swap happens under SessionPinLock, the same lock used for deletion
        // credential clearing.
        withSessionLock { applyLogin(user, authToken, ticket) }
        Logger.clearLogs()
        _currUser.value = user
        _isLoggedIn.value = true
        // Login state is published before services start, so _preloadData sees the new session.
        HistoryRetentionSync.sessionChanged(session)
        // TIX is labeled per selected Server + account; rebinding after
        // login ensures the unread surface cannot retain a prior account's ownership.
        TixUnread.shared.accountChanged()
        Logger.success("Login succeeded", TAG)
        // Services and push registration start only after every reset above has run for the new
        // account.
        _preloadData()
        PushMgr.registerToken()

        return LoginResult.OK
    }

    /**
     * The replaced session is retired so envOf can still resolve it. If deletion.didLogin returns
     * false, the IllegalStateException escapes login after session already points to the new one.
     */
    private fun applyLogin(user: User, authToken: String, ticket: LoginTicket) {
        // The replaced session is remembered before the new one takes its place.
        _retireSession(session)
        val loginSession = AuthSession(user.id, authToken, ticket.env)
        session = loginSession
        if (!deletion.didLogin()) {
            throw IllegalStateException("Check failed.")
        }
    }

    /** Restores the stored session for the current server environment. */
    private fun _restore() {
        // With no stored token, id or user, this returns quietly and the app stays logged out. If
        // any of them exists, all three must be valid. For example, a token and id with no user
        // JSON make hasAuth true but restored null, so it throws.
        val env = API.serverEnv
        val data = SecureStore.shared().entries("")
        val token = data[SecureScope.token(env)]
        val safeId = data[SecureScope.safeId(env)]
        val userJson = data[SecureScope.user(env)]
        val hasAuth = listOf(token, safeId, userJson).any { it != null }
        if (!hasAuth) return

        val restored = token?.takeIf { it.isNotBlank() && !safeId.isNullOrBlank() && userJson != null }
            ?.let { t ->
                safeId?.let { id ->
                    userJson?.let { raw ->
                        val parsed = gson.fromJson(raw, User::class.java)
                        // The stored user must carry the same id as the stored safeId; otherwise
                        // nothing is restored.
                        if (parsed?.id == id) AuthSession(id, t, env) to parsed else null
                    }
                }
            }
        if (restored == null) throw IllegalArgumentException("invalid_stored_auth")
        session = restored.first
        _currUser.value = restored.second
        _isLoggedIn.value = true
        Logger.releaseDiagnostic(ReleaseDiagnostic.AUTH_RESTORED)
        HistoryRetentionSync.sessionChanged(session)
        _preloadData()
    }

    // Remembers recently replaced sessions so envOf can still resolve them.
    private fun _retireSession(session: AuthSession?) {
        // Example: with four sessions held, adding a fifth at the front removes the oldest from
        // the back, leaving the newest four.
        if (session == null) return
        retiredSessions.addFirst(session)
        while (retiredSessions.size > RETIRED_SESSION_MEMORY) {
            retiredSessions.removeLast()
        }
    }

    // Local teardown of a logged-out session, then best-effort server notification.
    private fun _finishLogout(session: AuthSession) {
        // The services job and the socket are stopped first, so nothing reconnects while the
        // per-account stores below are reset.
        servicesJob?.cancel()
        servicesJob = null
        WsClient.disconnect()
        InviteDeliveryJob.cancelAll(AppContext.applicationContext())
        RelationshipNotification.reset(AppContext.applicationContext())
        PagePollingMgr.cleanup()
        FindMeSessionMgr.clearAll()
        LocationMgr.clearAll()
        ContactsViewModel.DEFAULT.resetState()
        GroupViewModel.EMPTY.reset()
        ContactKeyTrustStore.resetSession()
        CommunicationVerification.reset()
        IdentityKeyMgr.resetSession()
        DelegationResign.reset()
        // The explicit marker is removed here. Only a non-explicit logout retains the PTT floor,
        // which the next login to the same scope then consumes.
        val pttFloorScope = PttSessionKeyStore.floorScope(session.env, session.safeId)
        val explicitSignOut = synchronized(explicitSignOuts) {
            explicitSignOuts.remove(session)
        }
        PttSessionMgr.reset(pttFloorScope, explicitSignOut)
        if (!explicitSignOut) {
            PttSessionKeyStore.retainFloor(pttFloorScope)
        }
        BoardSessionMgr.reset()
        GroupRosterAutoSigner.cancelAll()
        HistoryRetentionSync.logout(session)
        TixUnread.shared.accountChanged()
        Logger.clearLogs()
        _currUser.value = null
        _isLoggedIn.value = false
        // Credentials are captured before the network calls. These run on the IO scope rather than
        // servicesScope, unregistering push before logging out.
        val creds = Pair(session.safeId, session.token)
        PushMgr.clearLocal()
        logoutNetworkScope.launch {
            API.pushUnregister(creds)
            API.logout(creds)
        }
        Logger.info("Logged out", TAG)
        // If this logout was driving a pending account deletion, it completes here and shows the
        // success toast.
        _finishAccountDeletion()
    }

    /**
     * deletion.receive returns null to ignore the payload. It gets wall-clock seconds and
     * monotonic uptime as separate inputs.
     */
    @Synchronized
    internal fun receiveAccountDeletion(payload: Map<String, String>, ticket: String) {
        val environment = _deletionEnvironment(API.serverEnv)
        deletion.receive(
            payload,
            ticket,
            _deletionIdentity(session),
            environment,
            System.currentTimeMillis() / 1_000L,
            _uptime(),
        ) ?: return
        retryAccountDeletion()
    }

    @Synchronized
    internal fun retryAccountDeletion(): Boolean {
        logoutCoordinator.completePending()
        deletion.expire(_uptime())
        val pending = deletion.pending ?: return true
        if (!deletion.canClear(_deletionIdentity(session))) return false
        if (session == null) {
            val credentials = retiredSessions.firstOrNull {
                it.generation.toString() == pending.generation
            }
            if (withSessionLock { clearDeletedCredentials(credentials) }) {
                _finishAccountDeletion()
            } else {
                _showDeletionError()
            }
        } else {
            logoutCoordinator.logout()
        }
        return deletion.pending == null
    }

    @Synchronized
    fun logout(manualLogout: Boolean = false) {
        if (manualLogout) deletion.discardUnconfirmed()
        // Explicit sign-out marks the session before it enters the logout cleanup path.
        if (manualLogout) {
            session?.let { synchronized(explicitSignOuts) { explicitSignOuts.add(it) } }
        }
        logoutCoordinator.logout()
    }

    /**
     * Needs both a session and a current user. The UI value changes only after the new user JSON
     * is persisted.
     */
    fun updateNickname(nickname: String) {
        val env = session?.env ?: return
        val value = _currUser.value ?: return
        val user = value.copy(nickname = nickname)
        if (_save(mapOf(SecureScope.user(env) to gson.toJson(user)))) {
            _currUser.value = user
            Logger.info("Nickname updated", TAG)
        }
    }

    /**
     * Seconds from the monotonic clock, for example 2_500_000_000 ns gives 2.5.
     */
    private fun _uptime(): Double = System.nanoTime() / 1_000_000_000.0
    private fun currentSession(): AuthSession? = session
    private fun clearDeletedCredentials(auth: AuthSession?): Boolean {
        return auth != null && _clearCredentials(auth, isAccountDeletion = true)
    }

    private fun tryClearCredentials(auth: AuthSession): Boolean {
        // The deletion-mode wipe is used only when the pending deletion may clear the current
        // session; otherwise the normal logout removals apply.
        return _clearCredentials(auth, isAccountDeletion = deletion.canClear(_deletionIdentity(session)))
    }

    /**
     * Does nothing when no deletion is pending. The toast's action retries only that generation.
     */
    private fun _showDeletionError() {
        val generation = deletion.pending?.generation ?: return
        val message = AppContextHolder.context?.let {
            StringResolver.resolve(
                it,
                "Your account was deleted, but this device could not clear its local data. Retry.",
            )
        } ?: "Your account was deleted, but this device could not clear its local data. Retry."
        ToastController.show(
            message,
            ToastType.DANGER,
            ToastAction("Retry") { retryDeletionForGeneration(generation) },
        )
    }

    internal fun <T> withSessionLock(action: () -> T): T = SessionPinLock.withLock(action)

    /** Clears the session's stored credentials; returns false if any step fails. */
    private fun _clearCredentials(auth: AuthSession, isAccountDeletion: Boolean): Boolean {
        try {
            WebSignInDismissals.preferences().clear(auth.env, auth.safeId)
        } catch (e: RuntimeException) {
            Logger.error("Web sign-in choice cleanup failed; login kept: ${e::class.java.simpleName}", TAG)
            return false
        }
        if (isAccountDeletion && !TixUnread.shared.clearDeletedAccount(
                TixIdentity(TixAccount(auth.safeId, auth.env), auth),
            )) return false
        return _save(
            remove = if (isAccountDeletion) {
                SecureScope.accountDeletionRemoves(auth.env, auth.safeId)
            } else {
                SecureScope.logoutRemoves(auth.env, auth.safeId)
            },
        )
    }

    /**
     * Any exception becomes false, so callers keep their in-memory state unchanged.
     */
    private fun _save(update: Map<String, String> = emptyMap(), remove: SecureUpdatePredicate? = null): Boolean {
        return try {
            // An empty or remove-only mutation is a valid secure-state
            // transition. Let SecureStore decide from actual key mutations
            // instead of treating "nothing to write" as failure.
            SecureStore.shared().update(values = update, publish = remove)
        } catch (e: Exception) {
            Logger.error("Secure data persistence unavailable; preserving login state type=${e::class.java.simpleName}", TAG)
            false
        }
    }

    /**
     * The generation is stringified so it compares directly with pending.generation.
     */
    private fun _deletionIdentity(session: AuthSession?): AccountDeletionState.Identity? =
        session?.let {
            AccountDeletionState.Identity(
                _deletionEnvironment(it.env),
                it.safeId,
                it.generation.toString(),
                it.token,
            )
        }

    /**
     * Every environment other than DEV maps to prod.
     */
    private fun _deletionEnvironment(env: ServerEnv): String =
        if (env == ServerEnv.DEV) "dev" else "prod"

    /**
     * deletion.finish decides, from the current session's identity, whether the pending deletion
     * is done. Only then is Tix rebound and success shown.
     */
    private fun _finishAccountDeletion() {
        val pending = deletion.pending ?: return
        if (!deletion.finish(pending, _deletionIdentity(session))) return
        TixUnread.shared.accountChanged()
        val message = AppContextHolder.context?.let {
            StringResolver.resolve(it, "Your Yino account was deleted.")
        } ?: "Your Yino account was deleted."
        ToastController.showSuccess(message)
    }

    // ===== Preload Data + Start Services =====
    // Login OK Immediately connect WebSocket
    // A new _preloadData call cancels the previous services job
    private fun _preloadData() {
        // The session is compared by reference before each step. If login or logout replaced it
        // during bootstrap, the job stops before connecting. ensureActive throws if the job was
        // cancelled meanwhile.
        servicesJob?.cancel()
        val target = session ?: return
        servicesJob = servicesScope.launch {
            if (session != target) return@launch
            Logger.info("Preloading data and starting services...", TAG)
            IdentityKeyMgr.bootstrap(target.safeId)
            currentCoroutineContext().ensureActive()
            if (session != target) return@launch
            WsClient.syncAndConnect(ContactsViewModel.DEFAULT, GroupViewModel.EMPTY)
        }
    }
}
