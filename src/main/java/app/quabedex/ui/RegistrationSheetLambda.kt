/*
 * Builds the Compose content for two different screens from one class: a group page sheet and a
 * registration screen, chosen by the variant number that each public constructor fixes. Both
 * public constructors fill the same twelve loosely typed fields after variant through the private
 * constructor, so each field holds a different value per variant and is cast back to its real type
 * where it is read. invoke is the single entry point: it casts its receiver to ColumnScope for
 * variant 0 or to PaddingValues otherwise, then dispatches. The sheet path wraps the shared states
 * in remembered callbacks for GroupPageSendSheet, while the registration path reads the login
 * step, error, input and loading states on each recomposition and itself writes only the dev
 * banner and the two dialog flags.
 */
package app.quabedex.ui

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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quabedex.contacts.AuthViewModel
import app.quabedex.contacts.LoginStep
import app.quabedex.contacts.PagesViewModel
import app.quabedex.icons.appLogo
import app.quabedex.login.InputIdStep
import app.quabedex.login.RegistrationStep
import app.quabedex.login.VerifyCodeStep
import app.quabedex.models.Group
import app.quabedex.services.PageRefreshRequest
import app.quabedex.theme.LogoTint
import app.quabedex.util.appVersionName
import app.quabedex.util.localized
import kotlinx.coroutines.CoroutineScope

/**
 * Content of either the group page sheet (variant 0) or the registration screen (variant 1).
 */
class RegistrationSheetLambda private constructor(
    val variant: Int,
    val owner: Any,
    val selection: Any,
    val detail: Any,
    val showDevBanner: MutableState<*>,
    val inputStep: MutableState<*>,
    val scope: Any,
    val errorMessage: MutableState<*>,
    val trigger: Any,
    val items: Any,
    val inputValue: MutableState<*>,
    val loadingState: MutableState<*>,
    val codeState: MutableState<*>,
) {
    /**
     * Variant 0 passes its arguments by position, so pagesViewModel lands in selection, sheetState
     * in detail, sheetFlag in showDevBanner, stepState in inputStep, refreshRequest in trigger,
     * editedGroup in items, valueState in inputValue, busyState in loadingState and extraState in
     * codeState.
     */
    constructor(
        group: Group,
        pagesViewModel: PagesViewModel,
        sheetState: GroupSheetState,
        sheetFlag: MutableState<*>,
        stepState: MutableState<*>,
        scope: CoroutineScope,
        errorState: MutableState<*>,
        refreshRequest: PageRefreshRequest,
        editedGroup: Group,
        valueState: MutableState<*>,
        busyState: MutableState<*>,
        extraState: MutableState<*>,
    ) : this(
        0, group, pagesViewModel, sheetState, sheetFlag, stepState, scope, errorState,
        refreshRequest, editedGroup, valueState, busyState, extraState
    )

    /**
     * Variant 1 also maps by position: selectedNumber goes to selection, nickname to detail,
     * buildDialog to scope, versionDialog to trigger, numbers to items and isLoading to
     * loadingState, while the remaining states keep fields of the same name.
     */
    constructor(
        viewModel: AuthViewModel,
        inputStep: MutableState<LoginStep>,
        errorMessage: MutableState<String?>,
        inputValue: MutableState<String>,
        isLoading: MutableState<Boolean>,
        codeState: MutableState<String>,
        numbers: MutableState<List<String>>,
        selectedNumber: MutableState<String?>,
        nickname: MutableState<String>,
        showDevBanner: MutableState<Boolean>,
        buildDialog: MutableState<Boolean>,
        versionDialog: MutableState<Boolean>,
    ) : this(
        1, viewModel, selectedNumber, nickname, showDevBanner, inputStep, buildDialog, errorMessage,
        versionDialog, numbers, inputValue, isLoading, codeState
    )

    /**
     * The receiver type must match the variant, for example a ColumnScope for variant 0; a
     * mismatched receiver fails the cast with a ClassCastException when composed.
     */
    @Composable
    operator fun invoke(receiver: Any) {
        // Only 0 selects the sheet; every other variant value renders the registration screen.
        when (variant) {
            0 -> (receiver as ColumnScope).ModalSheetContent()
            else -> RegistrationContent(receiver as PaddingValues)
        }
    }

    /**
     * Rebuilds the group, sheet state and view model from the generic fields and hands
     * GroupPageSendSheet three callbacks plus the group's id, name, mode and includeLocation.
     */
    @Composable
    private fun ColumnScope.ModalSheetContent() {
        val group = owner as Group
        val sheetState = detail as GroupSheetState
        // Because every field is a val, these remember keys only change when a new instance
        // replaces this one at the same call site, so recompositions otherwise reuse the same
        // lambda.
        val onDismiss: () -> Unit = remember(sheetState, showDevBanner) {
            { closeGroupSheet(sheetState, inputValue, showDevBanner) }
        }
        // The casts of scope, trigger and items sit inside the lambda, so a wrong type surfaces
        // only when send is invoked, not during composition.
        val onSend: () -> Unit = remember(inputStep, sheetState, scope, errorMessage, trigger, items) {
            {
                sendGroupPage(
                    sheetState, inputStep, inputValue, scope as CoroutineScope, trigger as PageRefreshRequest,
                    loadingState, errorMessage, items as Group, codeState
                )
            }
        }
        // Reset works only through the sheet state and the input value.
        val onReset: () -> Unit = remember(sheetState) {
            { resetGroupSheet(sheetState, inputValue) }
        }
        GroupPageSendSheet(
            group.id,
            group.name,
            group.mode,
            selection as PagesViewModel,
            group.includeLocation,
            sheetState,
            onDismiss,
            onSend,
            onReset
        )
    }

    /**
     * The suppression covers the casts of star-projected states to MutableState<Boolean> and the
     * list cast used for the number step.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun RegistrationContent(sheetPadding: PaddingValues) {
        // In this variant owner holds the AuthViewModel whose method references drive every step's
        // actions.
        val viewModel = owner as AuthViewModel
        // imePadding comes after the sheet padding, so the keyboard inset is added inside the
        // content padding and the form and footer move above the keyboard.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(sheetPadding)
                .imePadding()
        ) {
            // weight(1f) gives the scrolling area all height left after the footer row, which
            // keeps the footer pinned at the bottom however long the form gets.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 24.dp)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // With the spacer further down, the first step places 80dp above and 48dp below
                // the large header, while later steps use 24dp and 32dp around the compact row.
                Spacer(Modifier.height(if (inputStep.value == LoginStep.INPUT_ID) 80.dp else 24.dp))
                if (inputStep.value == LoginStep.INPUT_ID) {
                    // Large centered header on the first step
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(
                            imageVector = appLogo(),
                            contentDescription = null,
                            modifier = Modifier.size(72.dp),
                            tint = LogoTint
                        )
                        Spacer(Modifier.height(16.dp))
                        Text(
                            text = "Yino",
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.displayMedium
                        )
                        Text(
                            text = localized("Team Paging & Notification"),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                } else {
                    // Compact header row on the later steps
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = appLogo(),
                            contentDescription = null,
                            modifier = Modifier.size(48.dp),
                            tint = LogoTint
                        )
                        Spacer(Modifier.width(12.dp))
                        Column {
                            Text(
                                text = "Yino",
                                color = MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.headlineMedium
                            )
                            Text(
                                text = localized("Team Paging & Notification"),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                    }
                }
                Spacer(Modifier.height(if (inputStep.value == LoginStep.INPUT_ID) 48.dp else 32.dp))
                // The text falls back to an empty string, so while the exit animation runs after
                // the message is cleared to null, an empty line fades out instead of a crash on
                // the cast.
                AnimatedVisibility(visible = errorMessage.value as String? != null) {
                    Text(
                        text = (errorMessage.value as String?) ?: "",
                        color = MaterialTheme.colorScheme.error
                    )
                }
                // Steps in LoginStep declaration order; the last one shows no form
                when ((inputStep.value as LoginStep).ordinal) {
                    // Ordinal 0 is assumed to be LoginStep.INPUT_ID, matching the equality checks
                    // used for the header and spacers above.
                    0 -> InputIdStep(
                        inputValue.value as String,
                        viewModel::updateInputId,
                        viewModel::sendCode,
                        viewModel::startKeyLockrLogin,
                        loadingState.value as Boolean
                    )
                    // The code step shows the entered id from inputValue next to the code field.
                    1 -> VerifyCodeStep(
                        inputValue.value as String,
                        codeState.value as String,
                        viewModel::updateInputCode,
                        viewModel::verifyCode,
                        loadingState.value as Boolean
                    )
                    // In this variant items, selection and detail hold the number list, the chosen
                    // number and the nickname, so each is cast to MutableState before its value is
                    // read.
                    2 -> RegistrationStep(
                        (items as MutableState<*>).value as List<String>,
                        (selection as MutableState<*>).value as String?,
                        (detail as MutableState<*>).value as String,
                        viewModel::selectNumber,
                        viewModel::updateInputNickname,
                        viewModel::completeRegistration,
                        loadingState.value as Boolean
                    )
                    // Ordinal 3 renders no form, leaving only the header, any error text and the
                    // footer visible.
                    3 -> {}
                    else -> throw NoWhenBranchMatchedException()
                }
                // This spacer is inside the scrolling column, so the form can scroll 96dp past its
                // last element.
                Spacer(Modifier.height(96.dp))
            }
            // The footer sits outside the scroll column and is laid out after it, so it stays
            // visible on every step.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "SafeX",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
                Spacer(Modifier.weight(1f))
                // The badge shows only while the flag is true; the weighted spacer before it
                // pushes the badge and version labels to the right edge.
                if (showDevBanner.value as Boolean) {
                    Text(
                        text = "Dev",
                        modifier = Modifier
                            .background(Color(0xFFFF9800), RoundedCornerShape(12.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        color = Color.White,
                        fontSize = 10.sp
                    )
                    Spacer(Modifier.width(8.dp))
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // trigger holds the version dialog flag in this variant; a tap opens that
                    // dialog and a long press flips the dev badge shown to the left.
                    val devBanner = showDevBanner as MutableState<Boolean>
                    val versionDialog = trigger as MutableState<Boolean>
                    Text(
                        text = "v" + appVersionName(),
                        modifier = Modifier
                            .heightIn(min = 44.dp)
                            .wrapContentHeight()
                            .combinedClickable(
                                // Long press on the version toggles the dev badge
                                onLongClick = { devBanner.value = !devBanner.value },
                                onClick = { versionDialog.value = true }
                            ),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                    Spacer(Modifier.width(4.dp))
                    // The scope field carries the build dialog flag in this variant, not a
                    // coroutine scope.
                    val buildDialog = scope as MutableState<Boolean>
                    // heightIn(min = 44.dp) with wrapContentHeight gives the label a taller tap
                    // target while its text stays vertically centred; a tap only sets the build
                    // dialog flag to true.
                    Text(
                        text = "(261025.1018)",
                        modifier = Modifier
                            .heightIn(min = 44.dp)
                            .wrapContentHeight()
                            .clickable { buildDialog.value = true },
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }
}
