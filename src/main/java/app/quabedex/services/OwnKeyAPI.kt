/*
 * Sends authenticated POST requests through API.postAuth to check key status, prove or release key
 * holding, and list or re-sign API key delegations. Every call sets authRequired to true and reads
 * AuthMgr.session when invoked; the object keeps no state and enforces no call order.
 */
package app.quabedex.services

import com.google.gson.JsonObject

object OwnKeyAPI {
    private const val STATUS_PATH = "/my/key_status"
    private const val PROVE_PATH = "/my/key_holder/prove"
    private const val RELEASE_PATH = "/my/key_holder/release"
    private const val RESIGN_LIST_PATH =
        "/integration/api_key/delegation/resign_list"
    private const val RESIGN_PATH = "/integration/api_key/delegation/resign"

    /**
     * Only this call is parsed into a typed response; the others return a raw JsonObject.
     */
    suspend fun status() = API.postAuth<OwnKeyStatusResponse>(
        path = STATUS_PATH,
        params = emptyMap<String, Any>(),
        authRequired = true,
        authSession = AuthMgr.session,
    )

    /**
     * The platform value is fixed to android, and the caller supplies the other three fields.
     */
    suspend fun prove(
        keyVersion: Long,
        challenge: String,
        signature: String,
    ) = API.postAuth<JsonObject>(
        path = PROVE_PATH,
        params = mapOf(
            "key_version" to keyVersion,
            "challenge" to challenge,
            "platform" to "android",
            "signature" to signature,
        ),
        authRequired = true,
        authSession = AuthMgr.session,
    )

    suspend fun release(registrationId: String) =
        API.postAuth<JsonObject>(
            path = RELEASE_PATH,
            params = mapOf("registration_id" to registrationId),
            authRequired = true,
            authSession = AuthMgr.session,
        )

    suspend fun resignList() =
        API.postAuth<JsonObject>(
            path = RESIGN_LIST_PATH,
            params = emptyMap<String, Any>(),
            authRequired = true,
            authSession = AuthMgr.session,
        )

    /**
     * The caller's map is sent as the whole request body.
     */
    suspend fun resign(params: Map<String, Any>) =
        API.postAuth<JsonObject>(
            path = RESIGN_PATH,
            params = params,
            authRequired = true,
            authSession = AuthMgr.session,
        )
}
