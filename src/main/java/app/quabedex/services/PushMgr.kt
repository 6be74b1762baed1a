/*
 * Obtains the Firebase Cloud Messaging token, keeps the latest one in memory and registers it with
 * the server through API.pushRegister. registerToken fetches the token and registers it.
 * onTokenRefresh caches a new token and registers it only while AuthMgr.checkAuth is true. Both
 * launch on one IO scope whose SupervisorJob keeps a failed launch from cancelling the others.
 * feedbackToken fetches the token separately under a time limit and neither registers nor caches
 * it. Failures are logged and recorded as release diagnostics, not thrown.
 */
package app.quabedex.services

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeoutOrNull

object PushMgr {
    private const val TAG = "PushMgr"
    /** Max wait for the FCM token in [feedbackToken]. */
    private const val FEEDBACK_TOKEN_TIMEOUT_MS = 5_000L
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Volatile because it is written from IO coroutines as well as from the caller's thread in
     * onTokenRefresh and clearLocal.
     */
    @Volatile
    private var currToken: String? = null

    fun init(context: Context) {
        // Looks only for the Firebase app named as the default; if it is missing, the error is
        // logged but init still completes.
        val defaultApp = FirebaseApp.getApps(context).firstOrNull { it.name == "[DEFAULT]" }
        if (defaultApp == null) {
            Logger.error("Firebase default configuration missing; background push unavailable", TAG)
        } else {
            Logger.releaseDiagnostic(ReleaseDiagnostic.FIREBASE_CONFIG_OK)
        }
        Logger.info("PushMgr initialized", TAG)
    }

    /** Clear cached push token. */
    fun clearLocal() {
        currToken = null
    }

    fun registerToken() {
        scope.launch {
            try {
                val token = FirebaseMessaging.getInstance().token.await()
                currToken = token
                Logger.releaseDiagnostic(ReleaseDiagnostic.FCM_TOKEN_OBTAINED)
                _registerToServer(token!!)
            } catch (e: Exception) {
                Logger.error("Failed to obtain FCM token", TAG, e)
                Logger.releaseDiagnostic(ReleaseDiagnostic.FCM_TOKEN_FAILED)
            }
        }
    }

    fun onTokenRefresh(newToken: String) {
        Logger.info("FCM token refreshed (content omitted)", TAG)
        currToken = newToken
        // Without a signed-in user the new token is only cached, not sent.
        if (AuthMgr.checkAuth()) {
            scope.launch {
                _registerToServer(newToken)
            }
        }
    }

    /**
     * Best-effort push token for feedback submission; returns null on failure,
     * timeout or a blank token. Cancellation is rethrown.
     */
    suspend fun feedbackToken(): String? =
        try {
            // On timeout withTimeoutOrNull returns null, which the takeIf step treats like a blank
            // token.
            withTimeoutOrNull(FEEDBACK_TOKEN_TIMEOUT_MS) {
                FirebaseMessaging.getInstance().token.await()
            }.takeIf { !it.isNullOrBlank() }.also {
                if (it == null) {
                    Logger.warning("Feedback submission has no push token", TAG)
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.warning("Feedback push token unavailable (${e::class.java.simpleName})", TAG)
            null
        }

    private suspend fun _registerToServer(token: String) {
        try {
            val result = API.pushRegister(token)
            if (result.isSuccess) {
                Logger.success("Push token registered with server", TAG)
                Logger.releaseDiagnostic(ReleaseDiagnostic.FCM_REGISTRATION_OK)
            } else {
                // Uses the error's code when present, otherwise the literal unknown.
                val code = result.errorOrNull()?.code ?: "unknown"
                Logger.warning("Failed to register push token: code=$code", TAG)
                Logger.releaseDiagnostic(ReleaseDiagnostic.FCM_REGISTRATION_FAILED)
            }
        } catch (e: Exception) {
            Logger.error("Push token registration error", TAG, e)
            Logger.releaseDiagnostic(ReleaseDiagnostic.FCM_REGISTRATION_FAILED)
        }
    }
}
