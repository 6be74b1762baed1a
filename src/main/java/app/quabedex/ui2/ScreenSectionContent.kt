/*
 * Renders one of several unrelated screen sections chosen by kind, reusing three untyped fields
 * whose meaning differs per kind; each branch casts them to the types it needs. Kinds 0 and 1 show
 * an active PTT or board session card with a remembered stop action. Kind 2 lists
 * history-retention choices, and kind 3 reports a Resign view's updated, reapprove, skipped and
 * failed entries. Kind 4 shows the profile header, kind 5 a share message with a copy button, and
 * any other kind lists option pairs as menu items.
 */
package app.quabedex.ui2

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.quabedex.actions.TernaryCaptureAction
import app.quabedex.board.BoardActiveCard
import app.quabedex.board.BoardActiveSession
import app.error.ErrorMapper
import app.error.UiError
import app.quabedex.errors.localizedString
import app.quabedex.graphics.StatusIcons
import app.quabedex.icons.AppIcons
import app.quabedex.models.Contact
import app.quabedex.models.User
import app.quabedex.ptt.PttActiveCard
import app.quabedex.ptt.PttActiveSession
import app.quabedex.security.ResignNamed
import app.quabedex.security.ResignPendingApproval
import app.quabedex.security.ResignView
import app.quabedex.services.HistoryRetentionOptions
import app.quabedex.theme.Palette
import app.quabedex.ui.ErrorPanel
import app.quabedex.ui.ItemLabelSelector
import app.quabedex.ui.PrimaryButton
import app.quabedex.ui.SelectDaysAction
import app.quabedex.viewmodels.OptionsViewModel
import app.quabedex.viewmodels.ProfileUiState
import app.quabedex.viewmodels.ProfileViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Callers must pair each kind with matching session, scope and holder values; no branch checks
 * their types before casting, so a mismatch fails at the cast.
 */
class ScreenSectionContent(
    val session: Any?,
    val scope: Any?,
    val holder: Any?,
    val kind: Int,
) : Function3<Any?, Composer, Int, Unit> {
    override fun invoke(
        value: Any?,
        composer: Composer,
        changed: Int,
    ) {
        // The value parameter is never compared. Skipping depends only on the caller's bits (0x10
        // set, 0x1 clear) and on the composer allowing it.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        when (kind) {
            0 -> {
                val coroutineScope = this@ScreenSectionContent.scope as CoroutineScope
                val session = this@ScreenSectionContent.session as PttActiveSession
                val contact = this@ScreenSectionContent.holder as Contact
                // Keyed on all three captures, so the stop action is rebuilt whenever the scope,
                // session or contact changes. Kind 1 does the same with its own tag.
                val onStop: () -> Unit = remember(coroutineScope, session, contact) {
                    TernaryCaptureAction(coroutineScope, session, contact, 10)
                }

                PttActiveCard(session, onStop)
            }

            1 -> {
                val coroutineScope = this@ScreenSectionContent.scope as CoroutineScope
                val session = this@ScreenSectionContent.session as BoardActiveSession
                val contact = this@ScreenSectionContent.holder as Contact

                val onStop: () -> Unit = remember(coroutineScope, session, contact) {
                    TernaryCaptureAction(coroutineScope, session, contact, 11)
                }

                BoardActiveCard(session, onStop)
            }

            2 -> {
                val selected = this@ScreenSectionContent.session as Int?
                val onSelect = this@ScreenSectionContent.scope as (Int) -> Unit
                for (days in HistoryRetentionOptions.DAYS) {
                    // A null selection marks no entry. With selected = 7, only an entry equal to 7
                    // gets the selected icon.
                    val isSelected = selected != null && days == selected
                    // Gives each entry its own tag, for example historyRetention.option.7 for the
                    // entry 7.
                    val testTag = "historyRetention.option.$days"
                    DropdownMenuItem(
                        text = rememberComposableLambda(-2048878779, true, RetentionDaysLabel(days, 1)),
                        onClick = remember(onSelect, days) {
                            // Rebuilt only when onSelect or days change. holder is read as a
                            // MutableState when the handler is created.
                            SelectDaysAction(onSelect, days, this@ScreenSectionContent.holder as MutableState<*>)
                        },
                        modifier = Modifier.heightIn(min = RetentionMenu.ItemMinHeight).testTag(testTag),
                        trailingIcon = if (isSelected) RetentionMenuLambdas.selectedIcon else null,
                    )
                }
            }

            3 -> {
                val state = this@ScreenSectionContent.session as ResignView
                Column(
                    modifier = Modifier.padding(SettingsRows.CardPadding),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(stringResource(2131493639), style = MaterialTheme.typography.titleMedium)
                    // The updated-count line appears only for a positive count; zero hides it.
                    if (state.updated > 0) {
                        SettingsRows.StatusLine(stringResource(2131493640, state.updated), Palette.Accent, StatusIcons.updatedIcon())
                    }
                    if (state.reapprove.isNotEmpty()) {
                        // Remembered without keys, so one label mapper is kept at this position
                        // for the life of the composition.
                        val approvalLabel = remember { ItemLabelSelector(23) } as (ResignPendingApproval) -> CharSequence
                        val reserialized = state.reapprove.joinToString(", ", transform = approvalLabel)
                        SettingsRows.StatusLine(
                            stringResource(2131493636, reserialized),
                            MaterialTheme.colorScheme.onSurface,
                            AppIcons.reapproveIcon(),
                        )
                        // The reapprove button is disabled while state.busy is true. Its click
                        // goes to scope, which this kind must supply as a no-argument callback.
                        val enabled = !state.busy
                        PrimaryButton(
                            onClick = this@ScreenSectionContent.scope as () -> Unit,
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = SettingsRows.ButtonMinHeight)
                                    .testTag("settings.apiKeys.reapprove"),
                            enabled = enabled,
                            content = ResignCardLambdas.reapproveLabel,
                        )
                    }
                    if (state.skipped.isNotEmpty()) {
                        val skippedLabel = remember { ItemLabelSelector(24) } as (ResignNamed) -> CharSequence
                        val reserialized = state.skipped.joinToString(", ", transform = skippedLabel)
                        SettingsRows.StatusLine(
                            stringResource(2131493638, reserialized),
                            MaterialTheme.colorScheme.onSurfaceVariant,
                            AppIcons.skippedIcon(),
                        )
                    }
                    if (state.failed.isNotEmpty()) {
                        // Empty names are dropped and repeats removed in first-seen order.
                        // Failures named a, "", a, b produce "a, b"; if every name is empty, the
                        // line is not shown.
                        val names =
                            state.failed
                                .map { it.name.takeIf { n -> n.isNotEmpty() } }
                                .filterNotNull()
                                .distinct()
                        if (names.isNotEmpty()) {
                            Text(
                                stringResource(2131493635, names.joinToString(", ")),
                                color = MaterialTheme.colorScheme.error,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                        // One panel per distinct error code
                        val seen = mutableSetOf<String?>()
                        // seen.add returns true only on a code's first appearance. Codes E1, E2,
                        // E1 therefore keep the first and second failures, and failures with a
                        // null code share one panel.
                        val representativeFailures = state.failed.filter { seen.add(it.code) }
                        for (failure in representativeFailures) {
                            // Code, text, args, origin and note come from ErrorMapper for the
                            // failure's code, while the class is taken from the failure itself.
                            val info = ErrorMapper.createInfo(2, failure.code)
                            val error =
                                UiError(info.code, failure.cls, info.text, info.args, info.origin, info.note)
                            // Retry is offered only for retryable errors and then calls holder,
                            // which this kind must supply as a no-argument callback.
                            ErrorPanel.showError(
                                error = error,
                                onRetry = if (error.isRetryable()) holder as (() -> Unit) else null,
                            )
                        }
                    }
                }
            }

            4 -> {
                // The header's id and nickname come from the same user state; a null user passes
                // null for both.
                val state = this@ScreenSectionContent.scope as MutableState<User?>
                val user = state.value
                val userId = user?.id
                val nickname = state.value?.nickname
                ProfileCards.ProfileHeader(
                    userId,
                    nickname,
                    (this@ScreenSectionContent.holder as MutableState<ProfileUiState>).value,
                    this@ScreenSectionContent.session as ProfileViewModel,
                )
            }

            5 -> {
                Column(
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(localizedString("Share Yino with friends"), style = MaterialTheme.typography.titleMedium)
                    Spacer(Modifier.height(20.dp))
                    // In this kind, scope carries the share text. It is shown in the surface and
                    // is also a key of the copy handler.
                    val shareMessage = this@ScreenSectionContent.scope as String
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12),
                        color = MaterialTheme.colorScheme.surfaceVariant,
                        content = rememberComposableLambda(-1493399568, true, R.H3_2(shareMessage, 7)),
                    )
                    Spacer(Modifier.height(20.dp))
                    val context = this@ScreenSectionContent.session as Context
                    val copiedState = this@ScreenSectionContent.holder as MutableState<Boolean>
                    // Rebuilt when the context or message change. copiedState is passed to the
                    // copy action and read below.
                    val onCopy: () -> Unit = remember(context, shareMessage) {
                        TernaryCaptureAction(context, shareMessage, copiedState, 17)
                    }
                    PrimaryButton(
                        onClick = onCopy,
                        colors = ButtonDefaults.buttonColors(containerColor = Palette.Accent),
                        content = ShareSheetLambdas.copyLinkLabel,
                    )
                    // Reading copiedState here makes this section recompose when it changes; the
                    // confirmation line shows only while it is true.
                    if (copiedState.value) {
                        Spacer(Modifier.height(8.dp))
                        Text(
                            localizedString("Copied to clipboard"),
                            color = Palette.Accent,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Spacer(Modifier.height(32.dp))
                }
            }

            else -> {
                // Each pair becomes one menu item. Its click handler is remembered per view model
                // and pair and also receives holder.
                for (option in this@ScreenSectionContent.session as List<Pair<*, *>>) {
                    val label = rememberComposableLambda(1271757819, true, R.u_2(14, option))
                    val viewModel = this@ScreenSectionContent.scope as OptionsViewModel
                    DropdownMenuItem(
                        text = label,
                        onClick = remember(viewModel, option) {
                            TernaryCaptureAction(viewModel, option, this@ScreenSectionContent.holder as MutableState<*>, 19)
                        },
                    )
                }
            }
        }
    }
}
