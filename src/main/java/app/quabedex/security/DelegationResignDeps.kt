package app.quabedex.security

import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.OwnKeyAPI
import app.error.ErrorClass
import app.error.ErrorCodeMapper

/**
 * Each collaborator is a lambda defaulting to the live service, so any single one can be replaced
 * on its own.
 */
class DelegationResignDeps(
    val list: suspend () -> Any? = { OwnKeyAPI.resignList() },
    val resign: suspend (Map<String, Any>) -> Any? = { OwnKeyAPI.resign(it) },
    val session: () -> AuthSession = { AuthMgr.session },
    val holdsKey: () -> Boolean = { IdentityKeyMgr.state.value == IdentityKeyState.READY },
    val currentVersion: () -> Long? = { IdentityKeyMgr.publicKey.value?.keyVersion },
    val lookup: (AuthSession, Long) -> String? = { auth, ver ->
        OwnKeyHistoryStore().lookup(auth.env, auth.safeId, ver)
    },
    val sign: (ByteArray) -> ByteArray = { IdentityKeyMgr.sign(it) },
    val verify: (ByteArray, ByteArray, ByteArray) -> Boolean = { signature, message, key ->
        SodiumCrypto.verify(signature, message, key)
    },
    val errorClass: (String) -> ErrorClass = { ErrorCodeMapper.classify(it) },
    val now: () -> Long = { System.currentTimeMillis() },
    val log: (String) -> Unit = { Logger.warning(it, "DelegationResign") },
)
