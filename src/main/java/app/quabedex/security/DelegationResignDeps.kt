/*
 * Bundles each outside call the resign flow needs as a replaceable function value. The defaults
 * reach the app's API, auth session, identity key manager, key history store, crypto, error
 * classifier, clock and logger, so callers can substitute their own.
 */
package app.quabedex.security

import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import com.google.gson.JsonObject
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.OwnKeyAPI
import app.error.ErrorClass
import app.api.errors.ErrorClassifier

class DelegationResignDeps(
    val list: suspend () -> ApiResult<JsonObject> = { OwnKeyAPI.resignList() },
    val resign: suspend (Map<String, Any>) -> ApiResult<JsonObject> = { OwnKeyAPI.resign(it) },
    val session: () -> AuthSession? = { AuthMgr.session },
    val holdsKey: () -> Boolean = { IdentityKeyMgr.state.value == IdentityKeyState.READY },
    val currentVersion: () -> Long? = { IdentityKeyMgr.publicKey.value?.keyVersion },
    val lookup: (AuthSession, Long) -> String? = { auth, ver ->
        OwnKeyHistoryStore().lookup(auth.env, auth.safeId, ver)
    },
    val sign: (ByteArray) -> ByteArray = { IdentityKeyMgr.sign(it) },
    val verify: (ByteArray, ByteArray, ByteArray) -> Boolean = { signature, message, key ->
        SodiumCrypto.verify(signature, message, key)
    },
    val errorClass: (String) -> ErrorClass = { ErrorClassifier.kindOf(it) },
    val now: () -> Long = { System.currentTimeMillis() },
    val log: (String) -> Unit = { Logger.warning(it, "DelegationResign") },
)
