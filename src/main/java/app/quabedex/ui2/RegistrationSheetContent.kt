/*
 * Two composables that pass screen state into child views and route user actions to view models.
 * ModalSheetContent hands one group's fields to GroupEditSheet and builds its dismiss, save and
 * remove callbacks from GroupsViewModel calls. Those callbacks receive the caller's MutableState
 * holders themselves, not their current values, so the view model can write sheet visibility,
 * errors, saving status and messages back to them. LoginScaffoldContent shows a header, the login
 * step chosen by inputField, and a pinned footer with version labels. Each step gets current
 * values plus LoginViewModel method references, so input reaches the view model and returns
 * through the same state holders.
 */
package app.quabedex.ui2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quabedex.contacts.AuthFailure
import app.quabedex.contacts.AuthFailureBanner
import app.quabedex.contacts.InputField
import app.quabedex.contacts.LoginViewModel
import app.quabedex.icons.AppLogo
import app.quabedex.locale.appVersionName
import app.quabedex.locale.localizedString
import app.quabedex.login.InputIdStep
import app.quabedex.login.SelectNumberStep
import app.quabedex.login.VerifyCodeStep
import app.quabedex.models.Group
import app.quabedex.services.PageRefreshRequest
import app.quabedex.theme.BrandColor
import kotlinx.coroutines.CoroutineScope

/** Scaffold body of the login flow: header, the current step and a footer with version info. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LoginScaffoldContent(
    paddingValues: PaddingValues,
    viewModel: LoginViewModel,
    inputField: MutableState<InputField>,
    authFailure: MutableState<AuthFailure?>,
    inputId: MutableState<String>,
    isLoading: MutableState<Boolean>,
    inputCode: MutableState<String>,
    numbers: MutableState<List<String>>,
    selectedNumber: MutableState<String>,
    nickname: MutableState<String>,
    devMode: MutableState<Boolean>,
    showBuildInfo: MutableState<Boolean>,
    showVersionInfo: MutableState<Boolean>,
) {
    // imePadding shrinks this column while the keyboard is open. The weighted inner column then
    // takes whatever height remains, and the footer stays directly above the keyboard.
    Column(
        Modifier
            .fillMaxSize()
            .padding(paddingValues)
            .imePadding(),
    ) {
        // weight(1f) comes before verticalScroll, which gives the scroll area a bounded height.
        // Content taller than that height scrolls instead of pushing the footer off screen.
        Column(
            Modifier
                .weight(1f)
                .padding(horizontal = 24.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The top gap depends on the step. With the gap below the header, the first step gets
            // 80dp above and 48dp below its large header, and later steps get 24dp and 32dp around
            // the compact one.
            Spacer(Modifier.height(if (inputField.value == InputField.INPUT_ID) 80.dp else 24.dp))
            // The same condition also sets both spacer heights, so all three must change together
            // if the step that shows the large header changes.
            if (inputField.value == InputField.INPUT_ID) {
                // Large header on the first step
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(AppLogo, contentDescription = null, modifier = Modifier.size(72.dp), tint = BrandColor)
                    Spacer(Modifier.height(16.dp))
                    Text(
                        "Yino",
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.displayMedium,
                    )
                    Text(
                        localizedString("Team Paging & Notification"),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            } else {
                // Compact header on the later steps
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(AppLogo, contentDescription = null, modifier = Modifier.size(48.dp), tint = BrandColor)
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(
                            "Yino",
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.headlineMedium,
                        )
                        Text(
                            localizedString("Team Paging & Notification"),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
            Spacer(Modifier.height(if (inputField.value == InputField.INPUT_ID) 48.dp else 32.dp))

            // The banner animates in while authFailure is non-null and animates out when it turns
            // null. It receives the holder itself along with the view model.
            AnimatedVisibility(visible = authFailure.value != null) {
                AuthFailureBanner(authFailure, viewModel)
            }

            // This when covers every InputField value. In DONE no step is drawn, so only the
            // header, any banner and the spacers remain.
            when (inputField.value) {
                // isLoading is read here and passed to the step as a plain Boolean, so a step
                // cannot change it. The three method references carry id edits, sending the code
                // and startKeyLockrLogin back to the view model.
                InputField.INPUT_ID -> InputIdStep(
                    inputId.value,
                    viewModel::updateInputId,
                    viewModel::sendCode,
                    viewModel::startKeyLockrLogin,
                    isLoading.value,
                )
                // This step also receives inputId, so the code screen can show the id that the
                // first step collected.
                InputField.INPUT_CODE -> VerifyCodeStep(
                    inputId.value,
                    inputCode.value,
                    viewModel::updateInputCode,
                    viewModel::verifyCode,
                    isLoading.value,
                )
                // The list of numbers and the current selection both come from state holders.
                // Selecting a number, editing the nickname and completing registration all go to
                // the view model.
                InputField.SELECT_NUMBER -> SelectNumberStep(
                    numbers.value,
                    selectedNumber.value,
                    nickname.value,
                    viewModel::selectNumber,
                    viewModel::updateInputNickname,
                    viewModel::completeRegistration,
                    isLoading.value,
                )
                InputField.DONE -> {}
            }
            // This bottom gap leaves space under the last control when the column is scrolled to
            // its end.
            Spacer(Modifier.height(96.dp))
        }

        // The footer sits outside the scrolling column, so it stays visible on every step.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "Example Labs",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // This weighted spacer takes the free width and pushes the dev badge and the version
            // labels to the end of the row.
            Spacer(Modifier.weight(1f))
            // The badge is drawn only while devMode is true, together with its trailing 8dp gap.
            if (devMode.value) {
                Text(
                    "Dev",
                    modifier = Modifier
                        .background(Color(0xFFFF9800), RoundedCornerShape(12.dp))
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    color = Color.White,
                    fontSize = 10.sp,
                )
                Spacer(Modifier.width(8.dp))
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // heightIn with a 44dp minimum plus wrapContentHeight makes a taller touch area
                // with the text centered in it. A long press flips devMode, so a second long press
                // turns it off again. A tap only sets showVersionInfo to true and never resets it
                // here.
                Text(
                    "v" + appVersionName(),
                    modifier = Modifier
                        .heightIn(min = 44.dp)
                        .wrapContentHeight()
                        .combinedClickable(
                            onLongClick = { devMode.value = !devMode.value },
                            onClick = { showVersionInfo.value = true },
                        ),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.width(4.dp))
                // This label's text is a fixed literal, not a computed value. Tapping it sets
                // showBuildInfo to true, and this code never sets it back to false.
                Text(
                    "(261112.1222)",
                    modifier = Modifier
                        .heightIn(min = 44.dp)
                        .wrapContentHeight()
                        .clickable { showBuildInfo.value = true },
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}
