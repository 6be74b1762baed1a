/*
 * Asks the system to confirm the user's identity before private keys are shared, and turns the
 * outcome into a KeyShareAuthenticationResult. authenticate moves to the main thread and returns
 * SetupRequired when no secure lock screen is set. On API 30 and above it shows a BiometricPrompt
 * that also accepts the device credential. On older versions it launches the confirm-credential
 * screen through a one-off ActivityResultRegistry entry. Both paths suspend until a callback
 * resumes the coroutine, and coroutine cancellation either cancels the prompt or unregisters the
 * launcher.
 */
package app.quabedex.security

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.services.Logger
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object KeyShareAuthentication {

    suspend fun authenticate(
        context: Context,
        registry: ActivityResultRegistry,
    ): KeyShareAuthenticationResult = withContext(Dispatchers.Main.immediate) {
        // Checks for cancellation after the dispatcher switch, so a caller cancelled in the
        // meantime never opens a prompt.
        currentCoroutineContext().ensureActive()
        val keyguard = context.getSystemService(KeyguardManager::class.java)
            ?: return@withContext KeyShareAuthenticationResult.Failed
        // Without a secure lock screen neither path has a credential to check, so the user is sent
        // to set one up instead.
        if (!keyguard.isDeviceSecure) return@withContext KeyShareAuthenticationResult.SetupRequired
        try {
            // Version 30 (R) and above uses the biometric prompt; anything older falls back to the
            // deprecated credential intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                biometric(context)
            } else {
                credential(keyguard, registry)
            }
        } catch (error: Exception) {
            // Cancellation is rethrown so a cancelled caller stays cancelled rather than being
            // reported as Failed; any other exception thrown while starting becomes Failed.
            if (error is CancellationException) throw error
            Logger.warning("System authentication could not start", "KeyShare")
            KeyShareAuthenticationResult.Failed
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private suspend fun biometric(context: Context): KeyShareAuthenticationResult =
        suspendCancellableCoroutine { continuation ->
            val cancellation = CancellationSignal()
            // Coroutine cancellation is forwarded to the CancellationSignal, which dismisses the
            // prompt; the isCanceled check avoids cancelling twice.
            continuation.invokeOnCancellation {
                if (!cancellation.isCanceled) cancellation.cancel()
            }
            // The title is localized only when an application context is held; otherwise the
            // English text is used as is.
            val appContext = AppContextHolder.context
            val prompt = BiometricPrompt.Builder(context)
                .setTitle(
                    if (appContext != null) {
                        StringResources.localized(appContext, "Authenticate to share your private keys with Web.")
                    } else {
                        "Authenticate to share your private keys with Web."
                    },
                )
                .setDeviceCredentialAllowed(true)
                .build()
            // Callbacks run on the main executor, and each resumes only while the continuation is
            // active, so a callback arriving after cancellation is ignored.
            prompt.authenticate(
                cancellation,
                context.mainExecutor,
                object : BiometricPrompt.AuthenticationCallback() {
                    // A single rejected biometric attempt is not handled here, so the prompt stays
                    // open until success or an error ends it.
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        if (continuation.isActive) {
                            continuation.resume(KeyShareAuthenticationResult.Authenticated)
                        }
                    }

                    override fun onAuthenticationError(
                        errorCode: Int,
                        message: CharSequence,
                    ) {
                        // For example, the user dismissing the prompt gives
                        // BIOMETRIC_ERROR_USER_CANCELED and thus Cancelled, while any other code,
                        // such as a lockout, gives Failed.
                        val outcome = when (errorCode) {
                            BiometricPrompt.BIOMETRIC_ERROR_CANCELED,
                            BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED,
                            -> KeyShareAuthenticationResult.Cancelled
                            BiometricPrompt.BIOMETRIC_ERROR_NO_DEVICE_CREDENTIAL -> {
                                KeyShareAuthenticationResult.SetupRequired
                            }
                            else -> KeyShareAuthenticationResult.Failed
                        }
                        if (continuation.isActive) {
                            continuation.resume(outcome)
                        }
                    }
                },
            )
        }

    @Suppress("DEPRECATION")
    private suspend fun credential(
        keyguard: KeyguardManager,
        registry: ActivityResultRegistry,
    ): KeyShareAuthenticationResult {
        val appContext = AppContextHolder.context
        // A null intent means the keyguard has nothing to confirm, which is reported as
        // SetupRequired.
        val intent = keyguard.createConfirmDeviceCredentialIntent(
            if (appContext != null) {
                StringResources.localized(appContext, "Authenticate to share your private keys with Web.")
            } else {
                "Authenticate to share your private keys with Web."
            },
            null,
        ) ?: return KeyShareAuthenticationResult.SetupRequired
        return confirmCredential(intent, registry)
    }

    /**
     * Registers a launcher under a random key so concurrent calls never share a registration,
     * launches the intent, and maps RESULT_OK to Authenticated and every other result code to
     * Cancelled.
     */
    internal suspend fun confirmCredential(
        intent: Intent,
        registry: ActivityResultRegistry,
    ): KeyShareAuthenticationResult {
        // Declared outside the suspension so the finally block can reach it after resume, failure
        // or cancellation.
        var launcher: ActivityResultLauncher<Intent>? = null
        try {
            return suspendCancellableCoroutine { continuation ->
                launcher = registry.register(
                    "key-share-${UUID.randomUUID()}",
                    ActivityResultContracts.StartActivityForResult(),
                ) { result ->
                    if (continuation.isActive) {
                        continuation.resume(
                            if (result.resultCode == Activity.RESULT_OK) {
                                KeyShareAuthenticationResult.Authenticated
                            } else {
                                KeyShareAuthenticationResult.Cancelled
                            },
                        )
                    }
                }
                // Skips launching if the coroutine was cancelled while the launcher was being
                // registered.
                if (continuation.isActive) {
                    launcher?.launch(intent)
                }
            }
        } finally {
            // The one-off registration is released whether the wait completed or failed.
            launcher?.unregister()
        }
    }
}
