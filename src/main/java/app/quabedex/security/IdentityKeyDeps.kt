package app.quabedex.security

import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.IdentityKeyPublishResponse
import app.quabedex.services.KeyPublishStatusResponse
import app.quabedex.services.OwnKeyStatusResponse
import com.google.gson.JsonObject
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.IdentityPublishExpectation
import app.quabedex.services.Logger
import app.quabedex.services.OwnKeyAPI
import app.error.ErrorClass
import app.api.errors.ErrorClassifier

/**
 * Injectable IdentityKeyMgr dependencies.
 *
 * Every boundary IdentityKeyMgr touches (auth session, server API, on-device
 * store, callbacks) is a field here, defaulting to the live behavior.
 */
class IdentityKeyDeps(
    val currentAuth: () -> AuthSession? = { AuthMgr.session },
    val status: suspend () -> ApiResult<OwnKeyStatusResponse> = { OwnKeyAPI.status() },
    val publishWindow: suspend () -> ApiResult<KeyPublishStatusResponse> = { API.identityKeyPublishWindow() },
    val publish: suspend (String, String, String, Long, String, IdentityPublishExpectation?) -> ApiResult<IdentityKeyPublishResponse> =
        { v, fp, ce, ctr, reason, exp -> API.identityKeyPublish(v, fp, ce, ctr, reason, exp) },
    val prove: suspend (Long, String, String) -> ApiResult<JsonObject> = { chal, proof, safeId -> OwnKeyAPI.prove(chal, proof, safeId) },
    val release: suspend (String) -> ApiResult<JsonObject> = { r -> OwnKeyAPI.release(r) },
    val vault: IdentityVault = StoreIdentityVault(),
    val history: OwnKeyHistoryStore = OwnKeyHistoryStore(),
    val autoResetLedger: OwnKeyAutoResetLedger = OwnKeyAutoResetLedger(),
    val holderRegistration: OwnKeyHolderRegistration = OwnKeyHolderRegistration(),
    val crypto: IdentityCrypto = SodiumIdentityCrypto,
    val errorClass: (String?) -> ErrorClass = { ErrorClassifier.kindOf(it.orEmpty()) },
    val onReady: (Boolean) -> Unit = { DelegationResign.ownKeyReady(it) },
    val log: (String) -> Unit = { Logger.info(it) },
    val logError: (String) -> Unit = { Logger.error(it, "IdentityKeyMgr") },
)
