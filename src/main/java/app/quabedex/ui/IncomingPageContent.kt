/*
 * Renders the body of the dialog for one incoming page. It shows a header with a pulsing icon, the
 * sender and group resolved against local contacts and groups, an expiry countdown, an optional
 * acknowledgement banner, the page's reason, message and location, and a reply field. At the
 * bottom it shows Accept and Decline buttons, or a single Close button. The caller owns all
 * interaction state, and this composable writes only replyText directly. Each button click hands
 * the state holders, scope and callbacks to submitPageAction, and isDone switches the screen from
 * responding to closing.
 */
package app.quabedex.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.People
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.quabedex.models.Contact
import app.quabedex.models.Group
import app.quabedex.models.Page
import app.quabedex.models.PageAction
import kotlinx.coroutines.CoroutineScope

/**
 * Holders such as iconAlpha, remainingMs, ackedPages and isLoading are read through .value inside
 * this body, so every change to them recomposes the parts that read them without the caller
 * passing new arguments.
 */
@Composable
fun IncomingPageContent(
    page: Page,
    contacts: List<Contact>,
    isDone: Boolean,
    onRemovePage: (Page) -> Unit,
    onDismiss: (Page) -> Unit,
    groups: List<Group>,
    iconAlpha: State<Float>,
    remainingMs: LongState,
    ackedPages: MutableState<Map<String, String>>,
    replyText: MutableState<String>,
    isLoading: MutableState<Boolean>,
    actionError: MutableState<UiError?>,
    selectedAction: MutableState<PageAction?>,
    scope: CoroutineScope,
    sendResponse: suspend (PageAction, String) -> Unit,
    ownerId: String,
    ownerNickname: String,
    onResult: suspend () -> Unit
) {
    Column(
        modifier = Modifier.padding(28.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // iconAlpha.value is read during composition, so each animation frame from the caller
            // recomposes the icon's alpha.
            Icon(
                imageVector = Icons.Filled.NotificationsActive,
                contentDescription = null,
                modifier = Modifier.size(56.dp).alpha(iconAlpha.value),
                tint = Color(0xFFFF9800)
            )
            Text(
                text = StringResources.localize("Incoming Page"),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall
            )

            // Name lookup runs in order: a non-empty contact remark, then a non-empty contact
            // nickname, then page.fromNickname, then an empty string. For example, a contact with
            // remark "" and nickname N yields N, and an unknown sender with a null fromNickname
            // yields "". The value is recomputed only when one of the three keys changes.
            val senderName = remember(page.fromId, page.fromNickname, contacts) {
                val contact = contacts.firstOrNull { it.safeId == page.fromId }
                val contactDisplayName = contact?.remark?.takeIf { it.isNotEmpty() } ?: contact?.nickname?.takeIf { it.isNotEmpty() }
                contactDisplayName ?: page.fromNickname ?: ""
            }
            // Stays null when the page has no groupId, which hides the group row. With a groupId,
            // the local group's name wins over the name carried in the page, and the result can
            // still be null if neither exists.
            val groupName = remember(page.groupId, page.groupName, groups) {
                page.groupId?.let { gid ->
                    groups.firstOrNull { it.id == gid }?.name ?: page.groupName
                }
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = StringResources.localize("From"),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    // senderName is empty only when every step of the lookup above fell through,
                    // so the id line below then takes the bold title style.
                    if (senderName.isNotEmpty()) {
                        Text(
                            text = senderName,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                    // Without a display name the id itself is shown as the sender's name
                    Text(
                        text = page.fromId,
                        color = if (senderName.isEmpty()) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = if (senderName.isEmpty()) FontWeight.Bold else FontWeight.Medium,
                        maxLines = 1,
                        style = if (senderName.isEmpty()) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodySmall
                    )
                }
                // The people icon and group name appear only for group pages whose name resolved
                // above.
                groupName?.let { name ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Filled.People,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                        Text(
                            text = name,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }

            // Reading remainingMs.longValue here makes this subtree recompose on every countdown
            // tick. isDone is passed along with the remaining time.
            renderExpiryCountdown(remainingMs.longValue, isDone)
            val destroyIn = holdProgressMs(1000L)
            showPageAge(page.tsA, destroyIn)
        }

        // The banner appears only when the acknowledgement recorded for this page id equals the
        // sender's id. A missing entry, or one recorded under another id, shows nothing.
        if (ackedPages.value[page.id] == page.fromId) {
            // The name comes from senderDisplayName rather than reusing senderName, and is
            // remembered under the same keys.
            val ackName = remember(page.fromId, page.fromNickname, contacts) {
                senderDisplayName(page.fromId, page.fromNickname, contacts)
            }
            // Tapping the banner opens the sender's profile for this page.
            AcknowledgedBanner(ackName, { showSenderProfile(page) })
        }

        // Shown for every page; the badge receives the sender id and the page's apiAuthorized
        // flag.
        ApiAuthorizationBadge(page.fromId, page.apiAuthorized)

        // The reason is shown whenever it is non-null, even if empty, while the message below is
        // shown only when non-empty.
        page.reason?.let { reason ->
            showNote(reason, emphasized = true)
        }
        // The message box reuses the header's orange, at 10% alpha for the fill and 30% for the
        // border.
        page.msg?.takeIf { it.isNotEmpty() }?.let { msg ->
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = Color(0xFFFF9800).copy(alpha = 0.1f),
                border = BorderStroke(1.dp, Color(0xFFFF9800).copy(alpha = 0.3f))
            ) {
                Text(text = msg, modifier = Modifier.padding(12.dp))
            }
        }

        // The location label is rendered only when the page carries a location.
        page.loc?.let { loc ->
            showLocationLabel(loc, holdProgressMs(1000L))
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(
                text = StringResources.localize("Response message (optional)"),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
            // Editing is locked while a send is in flight or after the page is done, so the reply
            // cannot change under a pending or finished response.
            OutlinedTextField(
                value = replyText.value,
                onValueChange = { replyText.value = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isLoading.value && !isDone,
                placeholder = { Text(StringResources.localize("Type a reply")) },
                singleLine = true
            )
        }

        // A retry callback exists only when selectedAction holds an action, and it resubmits that
        // same action with the current reply. When no action is recorded, onRetry is null and the
        // card gets no retry.
        actionError.value?.let { error ->
            val onRetry = selectedAction.value?.let { action ->
                {
                    submitPageAction(
                        scope, action, page, replyText, isLoading, actionError, selectedAction,
                        sendResponse, ownerId, ownerNickname, onRemovePage, onDismiss, onResult
                    )
                }
            }
            ActionErrorCard(error, onRetry)
        }

        // Once done, Close calls onRemovePage and then onDismiss with the same page, without
        // sending any response.
        if (isDone) {
            ButtonHost(
                onClick = {
                    onRemovePage(page)
                    onDismiss(page)
                },
                modifier = Modifier.fillMaxWidth().height(56.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.colorScheme.surfaceVariant,
                    contentColor = MaterialTheme.colorScheme.onSurfaceVariant
                ),
                content = { Text(StringResources.localize("Close")) }
            )
        } else {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Decline and Accept differ only in the PageAction passed, and both are disabled
                // while isLoading is true, which blocks a second submission.
                ButtonHost(
                    onClick = {
                        submitPageAction(
                            scope, PageAction.DECLINE, page, replyText, isLoading, actionError, selectedAction,
                            sendResponse, ownerId, ownerNickname, onRemovePage, onDismiss, onResult
                        )
                    },
                    modifier = Modifier.weight(1f).height(56.dp),
                    enabled = !isLoading.value,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.errorContainer,
                        contentColor = MaterialTheme.colorScheme.onErrorContainer
                    ),
                    content = { Text(StringResources.localize("Decline")) }
                )
                ButtonHost(
                    onClick = {
                        submitPageAction(
                            scope, PageAction.ACCEPT, page, replyText, isLoading, actionError, selectedAction,
                            sendResponse, ownerId, ownerNickname, onRemovePage, onDismiss, onResult
                        )
                    },
                    modifier = Modifier.weight(1f).height(56.dp),
                    enabled = !isLoading.value,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = AcceptGreen,
                        contentColor = Color.White
                    ),
                    content = {
                        if (isLoading.value) {
                            // The spinner replaces the Accept label during any in-flight send,
                            // including one started by Decline, because it checks only isLoading.
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                color = Color.White,
                                strokeWidth = 2.dp
                            )
                        } else {
                            Text(StringResources.localize("Accept"))
                        }
                    }
                )
            }
        }
    }
}
