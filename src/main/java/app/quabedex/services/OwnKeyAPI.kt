package app.quabedex.services

import com.google.gson.JsonObject

/**
 * Every call here is a POST using AuthMgr.session as read at call time, sent to API.serverEnv with
 * silent = true.
 */
object OwnKeyAPI {
    private const val STATUS_PATH = "/my/key_status"
    private const val PROVE_PATH = "/my/key_holder/prove"
    private const val RELEASE_PATH = "/my/key_holder/release"
    private const val RESIGN_LIST_PATH =
        "/integration/api_key/delegation/resign_list"
    private const val RESIGN_PATH = "/integration/api_key/delegation/resign"

    /**
     * Only this call returns a typed response. The others return raw JsonObject.
     */
    suspend fun status() = API.postAuth<OwnKeyStatusResponse>(
        endpoint = STATUS_PATH,
        params = emptyMap<String, Any?>(),
        silent = true,
        auth = AuthMgr.session,
        target = API.serverEnv,
    )

    /**
     * The platform field is always "android". The key version, challenge and signature go out
     * exactly as given.
     */
    suspend fun prove(
        keyVersion: Long,
        challenge: String,
        signature: String,
    ) = API.postAuth<JsonObject>(
        endpoint = PROVE_PATH,
        params = mapOf(
            "key_version" to keyVersion,
            "challenge" to challenge,
            "platform" to "android",
            "signature" to signature,
        ),
        silent = true,
        auth = AuthMgr.session,
        target = API.serverEnv,
    )

    suspend fun release(registrationId: String) =
        API.postAuth<JsonObject>(
            endpoint = RELEASE_PATH,
            params = mapOf("registration_id" to registrationId),
            silent = true,
            auth = AuthMgr.session,
            target = API.serverEnv,
        )

    suspend fun resignList() =
        API.postAuth<JsonObject>(
            endpoint = RESIGN_LIST_PATH,
            params = emptyMap<String, Any?>(),
            silent = true,
            auth = AuthMgr.session,
            target = API.serverEnv,
        )

    /**
     * The caller must build the whole body, because this adds no fields.
     */
    suspend fun resign(params: Map<String, Any?>) =
        API.postAuth<JsonObject>(
            endpoint = RESIGN_PATH,
            params = params,
            silent = true,
            auth = AuthMgr.session,
            target = API.serverEnv,
        )
}
