package app.quabedex.contacts

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.error.ErrorMapper
import app.quabedex.models.User
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.KeyLockrLoginClient
import app.quabedex.services.LiveKeyLockrLoginClient
import app.quabedex.services.LoginResult
import app.quabedex.services.LoginTicket
import app.quabedex.services.Logger
import app.quabedex.services.RegReqResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import sso.KeyLockrReturn

/**
 * Sign-in: KeyLockr single sign-on (start, browser hand-off, the return from MainActivity's
 * callback and status polling) and the code sign-in (send code, verify, choose a number for a new
 * account). Every request bumps [requestCounter]; a
 * result is applied only while its number is still current and the login ticket still holds.
 */
class LoginViewModel internal constructor(
    internal val keyLockrLoginClient: KeyLockrLoginClient,
) : ViewModel() {
    constructor() : this(LiveKeyLockrLoginClient())

    val _isBusyState = MutableStateFlow(false)
    val busyState: MutableStateFlow<Boolean> get() = _isBusyState

    /** The last failed action of the sign-in screen. */
    val errorState = MutableStateFlow<AuthEffect?>(null)

    /** The last KeyLockr polling failure. */
    val effects = MutableStateFlow<AuthFailure?>(null)

    val inputIdState = MutableStateFlow(AuthStep.INPUT_ID)

    /** KeyLockr sign-in links to open in the browser. */
    val contextCapture = Channel<String>(Channel.BUFFERED)

    internal val loginClient: KeyLockrLoginClient get() = keyLockrLoginClient

    var requestCounter = 0
    val requestId: Int get() = requestCounter

    /** Flow id of the KeyLockr login started last. */
    var pendingLoginId: String? = null

    /** keylockr_result handed back by the KeyLockr return. */
    var pendingKey: String? = null

    /** The message of the last failed code or number step. */
    val error = MutableStateFlow<String?>(null)
    val busy: MutableStateFlow<Boolean> get() = _isBusyState

    /** The phone number or email the code went to. */
    var alias: String? = null

    /** verify_token of an alias that has no account yet. */
    var sessionToken: String? = null

    /** Safe ids offered for a new account. */
    val availableNumbers = MutableStateFlow<List<String>>(emptyList())

    var pollJob: Job? = null
    var canPoll: (() -> Boolean)? = null
    private var ticket: LoginTicket? = null

    fun isTicketStale(ticket: LoginTicket): Boolean = !keyLockrLoginClient.ticketIsCurrent(ticket)

    fun isStale(ticket: LoginTicket?): Boolean = ticket != null && isTicketStale(ticket)

    fun resetIfStale(ticket: LoginTicket): Boolean = isTicketStale(ticket)

    fun shouldIgnoreSessionResult(ticket: LoginTicket): Boolean = isTicketStale(ticket)

    fun loginWithTicket(user: User, token: String, ticket: LoginTicket) = applyLoginResult(user, token, ticket)

    /** Starts a KeyLockr login; its link comes out of [contextCapture]. */
    fun startKeyLockrLogin() {
        val token = ++requestCounter
        pollJob?.cancel()
        pollJob = null
        pendingLoginId = null
        pendingKey = null
        effects.value = null
        val current = keyLockrLoginClient.captureTicket()
        ticket = current
        val isCurrentView = keyLockrLoginClient.captureContext()
        canPoll = isCurrentView
        viewModelScope.launch { keyLockrLogin(this@LoginViewModel, current, token, isCurrentView) }
    }

    /**
     * MainActivity's KeyLockr return: its result is kept as [pendingKey] and the started flow is
     * polled until it settles. A return without a started flow is ignored.
     */
    fun resumeKeyLockrLogin(callback: KeyLockrReturn) {
        val loginId = pendingLoginId ?: return
        pendingKey = callback.result
        val token = ++requestCounter
        pollJob?.cancel()
        val poller = KeyLockrLoginPoller(true, this, token, loginId, ticket)
        pollJob = viewModelScope.launch { poller.run() }
    }

    /** Installs the signed-in account when the ticket still holds. */
    fun applyLoginResult(user: User, token: String, ticket: LoginTicket?) {
        val result = keyLockrLoginClient.login(user, token, ticket ?: keyLockrLoginClient.captureTicket())
        if (result != LoginResult.OK) {
            Logger.warning("Sign-in not applied: ${result.name}", "AuthVM")
            effects.value = AuthFailure(ErrorMapper.uiErrorForCode(4, "login_${result.name.lowercase()}"), signInAgain = true)
        }
        if (result == LoginResult.OK) inputIdState.value = InputField.DONE
    }

    /** Sends a sign-in code to [id] (phone number or email). */
    fun sendCode(id: String) {
        alias = id
        viewModelScope.launch { sendCode(this@LoginViewModel, id) }
    }

    /** Signs in with the code, or moves on to choosing a number when the alias has no account. */
    fun verifyCode(code: String) {
        val id = alias ?: return
        val current = keyLockrLoginClient.captureTicket()
        viewModelScope.launch { aliasVerifyContinuation(this@LoginViewModel, id, code, current) }
    }

    fun requestRegistration() {
        viewModelScope.launch { loadingToggle(this@LoginViewModel) }
    }

    /** Loads the safe ids offered for a new account of the verified alias. */
    suspend fun requestNumbers() {
        val id = alias ?: return
        val token = sessionToken ?: return
        when (val result = API.regReq(id, token)) {
            is ApiResult.Success -> {
                availableNumbers.value = (result.data as RegReqResponse).avail_safe_ids
                inputIdState.value = InputField.SELECT_NUMBER
            }
            is ApiResult.Error -> error.value = result.message
        }
    }

    /** Creates the account under [safeId] and signs it in. */
    fun chooseNumber(safeId: String, nickname: String) {
        val id = alias ?: return
        val token = sessionToken ?: return
        val current = keyLockrLoginClient.captureTicket()
        viewModelScope.launch(block = RegChooseJob(this, id, token, safeId, nickname, current))
    }

    /** What the sign-in screen's fields hold (snapshot state: a text field's edit is seen at once). */
    val inputId = mutableStateOf("")
    val inputCode = mutableStateOf("")
    val selectedNumber = mutableStateOf("")
    val nickname = mutableStateOf("")

    fun updateInputId(value: String) { inputId.value = value }
    fun updateInputCode(value: String) { inputCode.value = value }
    fun selectNumber(value: String) { selectedNumber.value = value }
    fun updateInputNickname(value: String) { nickname.value = value }

    /** Creates the account under the chosen number and nickname. */
    fun completeRegistration() = chooseNumber(selectedNumber.value, nickname.value)

    /** Back to the first step with every error cleared; a failed KeyLockr sign-in starts again. */
    fun signInAgain() {
        val keyLockr = effects.value?.keyLockr == true || errorState.value?.redirect != null
        pollJob?.cancel()
        inputIdState.value = InputField.INPUT_ID
        inputCode.value = ""
        effects.value = null
        errorState.value = null
        error.value = null
        if (keyLockr) startKeyLockrLogin()
    }

    /**
     * Once a sign-in has completed (DONE), the form starts again from its first step with every
     * field, request and ticket cleared, so nothing of the last sign-in shows after a sign-out
     * (what ui2/ContactFormResetCoroutine does when the sign-in screen shows again).
     */
    fun resetCompleted() {
        if (inputIdState.value != InputField.DONE) return
        pollJob?.cancel()
        inputIdState.value = InputField.INPUT_ID
        inputId.value = ""
        inputCode.value = ""
        nickname.value = ""
        availableNumbers.value = emptyList()
        selectedNumber.value = ""
        _isBusyState.value = false
        errorState.value = null
        effects.value = null
        error.value = null
        alias = null
        sessionToken = null
        pendingLoginId = null
        pendingKey = null
        ticket = null
    }

    override fun onCleared() {
        pollJob?.cancel()
    }
}
