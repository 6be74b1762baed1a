/*
 * Builds the settings screen in Compose: a scrolling column with the theme picker, the signed-in
 * account's cards and the update and changelog rows, plus the dialogs those rows open. Each dialog
 * is driven by a boolean state held in SettingsScreen. A row sets its flag true, the dialog's
 * dismiss callback sets it false, and the two LaunchedEffects reset the flags in bulk. Theme,
 * user, unread count and update-check progress are StateFlows collected as state, so the screen
 * recomposes when those services emit. openExternalLink stands apart: it tries a list of intents
 * in order and falls back to a danger banner.
 */
package app.quabedex.ui2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Contrast
import androidx.compose.material.icons.filled.NightsStay
import androidx.compose.material.icons.filled.WbSunny
import androidx.compose.material3.Badge
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.error.AppContextHolder
import app.error.StringResources
import app.error.localize
import app.error.localizeWith
import app.quabedex.contacts.InlineEditState
import app.quabedex.contacts.PresenterHost
import app.quabedex.security.IdentityOwnKeyCard
import app.quabedex.security.KeyShareCard
import app.quabedex.security.WebSignInCard
import app.quabedex.security.WebSignInVM
import app.quabedex.services.AuthMgr
import app.quabedex.services.Logger
import app.quabedex.services.ThemeMgr
import app.quabedex.services.ThemeMode
import app.quabedex.services.TixOpenRequest
import app.quabedex.services.TixUnread
import app.quabedex.services.UpdateInfo
import app.quabedex.services.UpdateMgr
import app.quabedex.services.WelcomeReleaseLog
import app.quabedex.services.WsClient
import app.quabedex.ui.LocalDismissDialogs
import app.quabedex.ui.MessageBanner
import appearance.ThemeOption
import changelog.ChangelogDialog
import dialogs.ConfirmDialog
import dialogs.InfoDialog
import dialogs.UpdateInfoDialog
import errors.ErrorDialog
import kotlinx.coroutines.launch

/**
 * Shows a three-way segmented control for the theme. The highlighted segment is the one whose mode
 * equals the collected ThemeMgr.themeMode, and a click only calls ThemeMgr.setThemeMode, so the
 * highlight follows the flow rather than any local state.
 */
@Composable
fun AppearanceSection() {
    val mode by ThemeMgr.themeMode.collectAsState()
    // The list is rebuilt on every recomposition, and its order fixes each segment's position and
    // corner shape.
    val options = listOf(
        ThemeOption(ThemeMode.LIGHT, Icons.Filled.WbSunny, StringResources.localize("Light")),
        ThemeOption(ThemeMode.DARK, Icons.Filled.NightsStay, StringResources.localize("Dark")),
        ThemeOption(ThemeMode.AUTO, Icons.Filled.Contrast, StringResources.localize("Auto"))
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp, 8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = StringResources.localize("Appearance"),
            style = MaterialTheme.typography.bodyLarge
        )
        Spacer(Modifier.height(8.dp))
        SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
            options.forEachIndexed { index, option ->
                SegmentedButton(
                    selected = mode == option.mode,
                    onClick = { ThemeMgr.setThemeMode(option.mode) },
                    shape = SegmentedButtonDefaults.itemShape(index, options.size),
                    icon = { Icon(option.icon, contentDescription = null) },
                    label = { Text(option.label) }
                )
            }
        }
    }
}

/**
 * Draws one clickable list row labelled Logout with the logout icon. onBack is its whole click
 * action, and SettingsScreen passes a lambda that only opens the logout confirmation.
 */
@Composable
fun TopBar(onBack: () -> Unit) {
    ListItem(
        headlineContent = { Text(StringResources.localize("Logout")) },
        modifier = Modifier.clickable(onClick = onBack),
        leadingContent = { Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null) }
    )
}

@Composable
fun SectionTitle(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(16.dp, 8.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelLarge
    )
}

/**
 * Supplies only the framing, a padded, rounded and faintly tinted surface. The content comes from
 * invoking editState with the presenter, the title, the subtitle and a null last argument.
 */
@Composable
fun SettingsCard(title: String, subtitle: String, editState: InlineEditState, presenter: PresenterHost) {
    // A 0.3 alpha over surfaceVariant keeps the card a light tint of the screen background rather
    // than a solid block.
    val containerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f)
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp, 8.dp),
        shape = RoundedCornerShape(12.dp),
        color = containerColor
    ) {
        editState(presenter, title, subtitle, null)
    }
}

/**
 * Tries each intent in list order and stops at the first one that starts. An intent with no
 * handler is logged with only its URI scheme and the exception class, and then the next intent is
 * tried. Only ActivityNotFoundException is caught, so any other exception from startActivity
 * propagates to the caller. An empty list, or one where every intent fails, ends in the danger
 * banner.
 */
fun openExternalLink(context: Context, intents: List<Intent>) {
    for (intent in intents) {
        try {
            context.startActivity(intent)
            // Returning here is what skips the banner after a successful start.
            return
        } catch (e: ActivityNotFoundException) {
            Logger.warning(
                "External link has no handler: scheme=${intent.data?.scheme} type=${e.javaClass.simpleName}",
                "Settings"
            )
        }
    }

    // The message is localized through the app-wide context when AppContextHolder has one;
    // otherwise the untranslated key text is shown as is.
    val appContext = AppContextHolder.context
    MessageBanner.showDanger(
        if (appContext != null) {
            StringResources.localizeWith(appContext, "No app can open this link.")
        } else {
            "No app can open this link."
        }
    )
}

/**
 * Lays out the settings column and owns the open or closed flag of every dialog it can show. When
 * request is non-null it forces the ticket list open and is also handed to TixListDialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(modifier: Modifier, request: TixOpenRequest?) {
    val unreadCount by TixUnread.shared.count.collectAsState()
    val context = LocalContext.current
    val currentUser by AuthMgr.currUser.collectAsState()
    val coroutineScope = rememberCoroutineScope()

    // The cast throws ClassCastException if lazyState holds anything other than a PresenterHost,
    // so the host must already be in place before this screen composes.
    val presenter = PresenterHost.lazyState.value as PresenterHost
    // This collected state is what SettingsCard invokes to draw the nickname editor.
    val state by presenter.lock.state.collectAsState()
    DisposableEffect(presenter) {
        onDispose { }
    }

    val showLogoutDialog = remember { mutableStateOf(false) }
    // Only this flag is saveable, so an open update dialog survives a configuration change while
    // the other dialogs come back closed.
    val showUpdateDialog = rememberSaveable { mutableStateOf(false) }
    val showConfirmDialog = remember { mutableStateOf(false) }
    val showTixList = remember { mutableStateOf(false) }
    val showErrorDialog = remember { mutableStateOf(false) }
    val showChangelog = remember { mutableStateOf(false) }
    val showUpdateInfoDialog = remember { mutableStateOf(false) }

    // Raising the dismiss flag closes every dialog of this screen.
    val dismissDialogs = LocalDismissDialogs.current
    // The effect reruns each time the flag changes value. Only a change to true clears the flags;
    // a change back to false does nothing.
    LaunchedEffect(dismissDialogs) {
        if (dismissDialogs) {
            showLogoutDialog.value = false
            showUpdateDialog.value = false
            showConfirmDialog.value = false
            showTixList.value = false
            showErrorDialog.value = false
            showChangelog.value = false
            showUpdateInfoDialog.value = false
        }
    }

    // An incoming ticket request replaces any open dialog with the ticket list.
    LaunchedEffect(request?.id) {
        if (request != null) {
            showUpdateDialog.value = false
            showConfirmDialog.value = false
            showLogoutDialog.value = false
            showErrorDialog.value = false
            showChangelog.value = false
            showUpdateInfoDialog.value = false
            showTixList.value = true
        }
    }
    val updateInfo = remember { mutableStateOf<UpdateInfo?>(null) }
    // Read as a plain value on each recomposition, this drives the progress bar shown above all
    // the rows.
    val isChecking = UpdateMgr.isChecking.collectAsState().value

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(title = { Text(StringResources.localize("Settings")) })
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .verticalScroll(rememberScrollState())
        ) {
            if (isChecking) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
            AppearanceSection()
            // Logged-out users see only the theme picker, Check for Updates and What's New.
            if (currentUser != null) {
                SettingsCard(StringResources.localize("Nickname"), currentUser?.nickname.orEmpty(), state, presenter)
                // The own identity key with the action its state offers (the settings list's item, ui/ComposableLambdas2 lambda4).
                IdentityOwnKeyCard()
                // A web sign-in of this account (WsEvent.WebSignIn or its push) shows its card until ended or dismissed.
                val webSignIn = remember(currentUser) { WebSignInVM() }
                val webState by webSignIn.state.collectAsState()
                // poll starts once per model. It is cancelled when the model is replaced or this
                // branch leaves composition.
                LaunchedEffect(webSignIn) { webSignIn.poll() }
                if (webState.visible) {
                    // end and retry run in the screen's coroutine scope, which outlives
                    // recompositions but is cancelled when the screen leaves composition. The two
                    // dismiss callbacks are called directly.
                    WebSignInCard(webState, { coroutineScope.launch { webSignIn.end(it) } }, webSignIn::dismiss,
                        { coroutineScope.launch { webSignIn.retry() } }, webSignIn::dismissSuccess)
                }
                // A web sign-in's request for the keys, while one is pending (WsEvent.KeyShareRequested or its push).
                KeyShareCard()
                BoardDialogs.RetentionSettingsContent()
                BoardDialogs.RetentionDialog()
                ListItem(
                    headlineContent = { Text(StringResources.localize("Feedback")) },
                    modifier = Modifier.clickable { showTixList.value = true },
                    trailingContent = { if (unreadCount > 0) Badge { Text("$unreadCount") } }
                )
                DeleteAccountScreen.DeleteAccountScreenContent { }
            }
            // These two rows appear whether or not a user is signed in.
            ListItem(headlineContent = { Text(StringResources.localize("Check for Updates")) }, modifier = Modifier.clickable { showUpdateDialog.value = true })
            ListItem(headlineContent = { Text(StringResources.localize("What's New")) }, modifier = Modifier.clickable { showChangelog.value = true })
            if (currentUser != null) {
                TopBar(onBack = { showLogoutDialog.value = true })
            }
        }
    }

    // The dialogs are emitted after the Scaffold, so they draw over it. Each one's dismiss
    // callback clears only its own flag.
    if (showLogoutDialog.value) {
        ConfirmDialog(
            StringResources.localize("Logout"),
            StringResources.localize("Are you sure you want to logout?"),
            null,
            null,
            { showLogoutDialog.value = false },
            { WsClient.disconnect(); AuthMgr.logout(); showLogoutDialog.value = false }
        )
    }
    if (showUpdateDialog.value) {
        UpdateDialog({ showUpdateDialog.value = false }, null)
    }
    if (showConfirmDialog.value) {
        InfoDialog({ showConfirmDialog.value = false })
    }
    if (showTixList.value) {
        // Receives the current request, which is null when the list was opened from the Feedback
        // row without an incoming request.
        TixListDialog({ showTixList.value = false }, request, null)
    }
    if (showErrorDialog.value) {
        ErrorDialog({ showErrorDialog.value = false })
    }
    if (showChangelog.value) {
        // The dialog gets the full release history from WelcomeReleaseLog.
        ChangelogDialog(WelcomeReleaseLog.INSTANCE.history, { showChangelog.value = false })
    }
    if (showUpdateInfoDialog.value) {
        UpdateInfoDialog(updateInfo.value, { showUpdateInfoDialog.value = false })
    }
}
