/*
 * The activity's root composable. It receives the KeyLockr sign-in callback state that
 * MainActivity fills (the returned result and a counter bumped on every accepted return). Signed
 * out it hosts the sign-in screen, whose KeyLockr return it hands to LoginViewModel; signed in,
 * the tabs of RootContent. Both are keyed on the signed-in user, since the view models are
 * process singletons.
 */
package app.quabedex

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import app.error.ErrorClass
import app.error.ErrorSource
import app.error.StringResources
import app.error.UiError
import app.quabedex.contacts.AuthAction
import app.quabedex.contacts.AuthEffect
import app.quabedex.contacts.AuthFailure
import app.quabedex.contacts.LoginViewModel
import app.quabedex.services.AuthMgr
import app.quabedex.services.WelcomeReleaseLog
import app.quabedex.theme.AppTheme
import app.quabedex.ui.RootContent
import app.quabedex.ui2.LoginScaffoldContent
import changelog.ChangelogDialog
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import sso.KeyLockrReturn

@Composable
fun MainNavHost(ssoResults: MutableState<String?>, ssoRetry: MutableLongState) {
    AppTheme {
        val loggedIn by AuthMgr.isLoggedIn.collectAsState()
        val user by AuthMgr.currUser.collectAsState()
        key(user?.id) {
            if (loggedIn) SignedInHost() else LoginHost(ssoResults, ssoRetry)
        }
    }
}

/** The sign-in screen: LoginViewModel's state handed to LoginScaffoldContent. */
@Composable
private fun LoginHost(ssoResults: MutableState<String?>, ssoRetry: MutableLongState) {
    val viewModel: LoginViewModel = viewModel()
    val context = LocalContext.current
    // Back after a sign-out: the completed sign-in's form starts again from its first step.
    LaunchedEffect(viewModel) { viewModel.resetCompleted() }
    // Every accepted KeyLockr return resumes the started flow with its result.
    LaunchedEffect(ssoRetry.longValue) {
        if (ssoRetry.longValue > 0) viewModel.resumeKeyLockrLogin(KeyLockrReturn(ssoResults.value))
    }
    // The KeyLockr sign-in link goes to the KeyLockr app (or the browser).
    LaunchedEffect(viewModel) {
        for (link in viewModel.contextCapture) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
            } catch (e: ActivityNotFoundException) {
                viewModel.pollJob?.cancel()
                viewModel.pendingLoginId = null
                viewModel.busyState.value = false
                val text = StringResources.localize(context, "KeyLockr is not installed")
                viewModel.errorState.value = AuthEffect(UiError("keylockr_not_installed", ErrorClass.TERMINAL, text, origin = ErrorSource.LOCAL), AuthAction.NONE)
            }
        }
    }
    val authFailure = remember { mutableStateOf<AuthFailure?>(null) }
    LaunchedEffect(viewModel) {
        combine(viewModel.effects, viewModel.errorState, viewModel.error) { failure, effect, message ->
            failure
                ?: effect?.let { AuthFailure(it.error, it.action, keyLockr = it.redirect != null) }
                ?: message?.let { AuthFailure(UiError("login_failed", ErrorClass.TERMINAL, it, origin = ErrorSource.LOCAL)) }
        }.collect { authFailure.value = it }
    }
    val inputField = viewModel.inputIdState.asMutableState()
    val isLoading = viewModel.busyState.asMutableState()
    val numbers = viewModel.availableNumbers.asMutableState()
    val devMode = remember { mutableStateOf(false) }
    val showBuildInfo = remember { mutableStateOf(false) }
    val showVersionInfo = remember { mutableStateOf(false) }
    Scaffold { padding ->
        LoginScaffoldContent(
            padding, viewModel, inputField, authFailure, viewModel.inputId, isLoading, viewModel.inputCode, numbers,
            viewModel.selectedNumber, viewModel.nickname, devMode, showBuildInfo, showVersionInfo,
        )
    }
    // A tap on the version shows the release history.
    if (showVersionInfo.value) ChangelogDialog(WelcomeReleaseLog.INSTANCE.history) { showVersionInfo.value = false }
}

/** A screen's own holder of a view model's flow, kept up to date with it. */
@Composable
private fun <T> StateFlow<T>.asMutableState(): MutableState<T> {
    val state = remember(this) { mutableStateOf(value) }
    LaunchedEffect(this) { collect { state.value = it } }
    return state
}

/** The signed-in app: the tabs and overlays of RootContent. */
@Composable
private fun SignedInHost() {
    RootContent()
}
