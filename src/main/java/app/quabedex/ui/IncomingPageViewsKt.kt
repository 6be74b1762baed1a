/*
 * Renders the full-screen overlay for an incoming page and sends the user's reply to it.
 * IncomingPageSection reads three shared flows: the pending-page list, the alert's playing flag
 * and the blocked page. It then shows a usable pending page first, otherwise a blocked page that
 * is not hidden, otherwise a loading card. The pending view keeps per-page submit state, ticks a
 * countdown once a second from PageExpiryClock, and routes both buttons through submitPageAction,
 * which runs sendPendingReply in a coroutine. A successful reply removes the page from
 * PagePollingMgr and stops its alert, and the flows then recompose the section into its next
 * state.
 */
package app.quabedex.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.quabedex.models.Contact
import app.quabedex.models.Page
import app.quabedex.models.PageAction
import app.quabedex.services.BlockedIncomingPage
import app.quabedex.services.IncomingKeyNotices
import app.quabedex.services.IncomingPageBlocks
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.PageAlertMgr
import app.quabedex.services.PageExpiryClock
import app.quabedex.services.PagePollingMgr
import app.quabedex.services.PageReplyTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import overlay.ActivateButton
import app.quabedex.locale.localizedString
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel
import java.util.Locale

/*****
 * Overview:
 * IncomingPageViewsKt.kt defines the overlay views shown for an incoming page.
 *
 * Main elements:
 * - Pending page view: renders the active page card with its countdown and reply actions.
 * - Blocked page view: renders a blocked page card with expiry countdown.
 * - Loading view: shown while incoming page content is not available yet.
 * - Composition switch: chooses between pending, blocked, and loading presentations.
 *****/

@Composable
fun IncomingPageSection(showsActivateButton: Boolean) {
  // The check reads the same three flows as below, so the section draws nothing unless at least
  // one of the three cases further down can appear.
  if (!hasIncomingPageContent()) return

  val pendingPages by PagePollingMgr.pendingPages.collectAsState()
  // Pages whose content failed to load are skipped. With pages A (contentError set) and B (no
  // error), B is shown, and A alone would fall through to the blocked or loading branch.
  val pendingPage = pendingPages.firstOrNull { it.contentError == null }
  val blockedPage by IncomingPageBlocks.blocked.collectAsState()

  Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
    if (showsActivateButton) {
      ActivateButton()
    }
    // A usable pending page always wins over a blocked one, even when the blocked page is visible
    // at the same time.
    if (pendingPage != null) {
      val contacts by ContactsViewModel.shared.contacts.collectAsState()
      val groups by GroupsViewModel.EMPTY.groups.collectAsState()
      PendingIncomingPageView(
        page = pendingPage,
        contacts = contacts,
        groups = groups,
        sendReply = ::sendPendingReply,
      )
      DisposableEffect(pendingPage.id) {
        onDispose { }
      }
    } else {
      // A blocked page that was hidden by the user counts as absent.
      val visibleBlockedPage = blockedPage?.takeIf { !it.hidden }
      if (visibleBlockedPage != null) {
        BlockedIncomingPageView(page = visibleBlockedPage, contacts = ContactsViewModel.shared.contacts.collectAsState().value)
        DisposableEffect(visibleBlockedPage.pageId) {
          onDispose { }
        }
      } else {
        // Reached when the alert is playing but there is no usable pending page and no visible
        // blocked page, which are the only other ways hasIncomingPageContent returns true.
        IncomingPageLoadingView()
      }
    }
  }
}

@Composable
fun PendingIncomingPageView(
  page: Page,
  contacts: List<Contact>,
  groups: List<*>,
  clock: PageExpiryClock = PageExpiryClock.shared,
  sendReply: suspend (Page, PageAction, String) -> Unit = { _, _, _ -> },
  onFinished: suspend () -> Unit = {},
  onConfirmed: (String) -> Unit = {},
  onDeclined: (String) -> Unit = {},
) {
  // The draft is remembered without a key, so it is kept when the shown page changes; it is
  // cleared only after a successful submit.
  val replyText = remember { mutableStateOf("") }
  // Keyed on expiresAt, so a new expiry time restarts the countdown from a fresh clock reading
  // instead of carrying over the old value.
  val remaining = remember(page.expiresAt) { mutableLongStateOf(clock.remainingSeconds(page.expiresAt)) }
  // These three are keyed on page.id, so moving to another page resets the busy flag, the error
  // and the chosen action.
  val isSubmitting = remember(page.id) { mutableStateOf(false) }
  val errorMessage = remember(page.id) { mutableStateOf<String?>(null) }
  val pendingAction = remember(page.id) { mutableStateOf<PageAction?>(null) }
  val keyChanged = IncomingKeyNotices.changed.collectAsState()
  val scope = rememberCoroutineScope()

  // Each tick re-reads the clock rather than subtracting one, so delays in the loop do not add up.
  // The loop ends once the value reaches zero or below, and the effect restarts if expiresAt
  // changes.
  LaunchedEffect(page.expiresAt) {
    while (remaining.longValue > 0) {
      delay(1000)
      remaining.longValue = clock.remainingSeconds(page.expiresAt)
    }
  }

  // Once expired, the countdown stops pulsing and only the Decline button stays usable.
  val isExpired = remaining.longValue <= 0L
  val pulseTransition = rememberInfiniteTransition(label = "pulse")
  // Alpha climbs linearly from 0.6 to 1 over 800 ms, then jumps back to 0.6 and repeats.
  val pulseAlpha by pulseTransition.animateFloat(
    initialValue = 0.6f,
    targetValue = 1f,
    animationSpec = infiniteRepeatable(tween(durationMillis = 800, easing = LinearEasing), RepeatMode.Restart),
    label = "pulseAlpha",
  )
  // Both texts are resolved during composition and handed to submitPageAction as plain strings for
  // the callbacks that run inside its coroutine.
  val confirmedText = localizedString("Page confirmed")
  val declinedText = localizedString("Page declined")

  Box(
    modifier = Modifier
      .fillMaxSize()
      .background(Color.Black.copy(alpha = 0.85f)),
    contentAlignment = Alignment.Center,
  ) {
    Surface(
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 20.dp)
        .shadow(elevation = 30.dp, spotColor = Color(0xFFFF9800).copy(alpha = 0.3f))
        .border(2.dp, Color(0xFFFF9800).copy(alpha = 0.5f), RoundedCornerShape(24.dp)),
      shape = RoundedCornerShape(24.dp),
      color = MaterialTheme.colorScheme.surface,
    ) {
      // Resolved on every composition of the card, so it follows contact changes right away.
      val senderName = resolveSenderName(page.fromId, page.fromNickname, contacts)
      Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
      ) {
        Row(
          modifier = Modifier.fillMaxWidth(),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          Text(
            text = senderName,
            style = MaterialTheme.typography.titleMedium,
            modifier = Modifier.weight(1f),
          )
          // The pulse is applied through a wrapping Box so CountdownLabel itself stays unaware of
          // the animation.
          Box(modifier = Modifier.alpha(if (isExpired) 1f else pulseAlpha)) {
            CountdownLabel(remaining.longValue, isExpired)
          }
        }
        // The page's message, as the overlay's other version lays it (ui/IncomingPageContent.kt:159-167).
        page.msg?.takeIf { it.isNotEmpty() }?.let { msg ->
          Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = Color(0xFFFF9800).copy(alpha = 0.1f),
            border = BorderStroke(1.dp, Color(0xFFFF9800).copy(alpha = 0.3f)),
          ) {
            Text(text = msg, modifier = Modifier.padding(12.dp))
          }
        }
        // Holds the message of the last failed submit, and is cleared when the next submit starts.
        errorMessage.value?.let { error ->
          Text(text = error, color = MaterialTheme.colorScheme.error)
        }
        // The reply field that fills replyText, as the overlay's other version lays it (ui/IncomingPageContent.kt:173-189).
        Text(localizedString("Response message (optional)"), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        // Disabled while a submit is running, so the text read by the coroutine cannot change
        // under it.
        OutlinedTextField(
          value = replyText.value,
          onValueChange = { replyText.value = it },
          modifier = Modifier.fillMaxWidth(),
          enabled = !isSubmitting.value,
          placeholder = { Text(localizedString("Type a reply")) },
          singleLine = true,
        )
        Row(modifier = Modifier.fillMaxWidth()) {
          Button(
            onClick = {
              submitPageAction(
                isSubmitting, errorMessage, pendingAction, replyText, page, PageAction.DECLINE,
                confirmedText, declinedText, onFinished, onConfirmed, onDeclined, sendReply, scope,
              )
            },
            enabled = !isSubmitting.value,
          ) {
            Text("Decline")
          }
          Spacer(modifier = Modifier.weight(1f))
          // Confirm requires an unexpired page, while Decline above only waits for any running
          // submit to finish.
          Button(
            onClick = {
              submitPageAction(
                isSubmitting, errorMessage, pendingAction, replyText, page, PageAction.CONFIRM,
                confirmedText, declinedText, onFinished, onConfirmed, onDeclined, sendReply, scope,
              )
            },
            enabled = !isSubmitting.value && !isExpired,
          ) {
            Text("Activate Addon")
          }
        }
      }
    }
  }
}

@Composable
fun BlockedIncomingPageView(
  page: BlockedIncomingPage,
  contacts: List<Contact>,
  clock: PageExpiryClock = PageExpiryClock.shared,
) {
  // Memoized on the three inputs that decide the name, so it is recomputed only when the sender
  // data or contact list changes.
  val senderName = remember(page.fromId, page.fromNickname, contacts) {
    resolveSenderName(page.fromId, page.fromNickname, contacts)
  }
  // Follows the same tick scheme as the pending view. The card only displays the countdown and
  // offers no actions.
  val remaining = remember(page.expiresAt) { mutableLongStateOf(clock.remainingSeconds(page.expiresAt)) }

  LaunchedEffect(page.expiresAt) {
    while (remaining.longValue > 0) {
      delay(1000)
      remaining.longValue = clock.remainingSeconds(page.expiresAt)
    }
  }

  val isExpired = remaining.longValue <= 0L

  Box(
    modifier = Modifier
      .fillMaxSize()
      .background(Color.Black.copy(alpha = 0.85f)),
    contentAlignment = Alignment.Center,
  ) {
    Surface(
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 20.dp)
        .border(2.dp, MaterialTheme.colorScheme.error.copy(alpha = 0.5f), RoundedCornerShape(24.dp)),
      shape = RoundedCornerShape(24.dp),
      color = MaterialTheme.colorScheme.surface,
    ) {
      Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
      ) {
        Text(
          text = senderName,
          style = MaterialTheme.typography.titleMedium,
        )
        // Highlighting on expiry turns the label to the error color, even though its value is
        // already under a minute.
        CountdownLabel(remaining.longValue, isExpired)
      }
    }
  }
}

@Composable
fun IncomingPageLoadingView() {
  val pulseTransition = rememberInfiniteTransition(label = "loadingPulse")
  val pulseAlpha by pulseTransition.animateFloat(
    initialValue = 0.6f,
    targetValue = 1f,
    animationSpec = infiniteRepeatable(tween(durationMillis = 800, easing = LinearEasing), RepeatMode.Restart),
    label = "loadingPulseAlpha",
  )

  Box(
    modifier = Modifier
      .fillMaxSize()
      .background(Color.Black.copy(alpha = 0.85f)),
    contentAlignment = Alignment.Center,
  ) {
    Column(
      verticalArrangement = Arrangement.spacedBy(24.dp),
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Icon(
        imageVector = Icons.Filled.NotificationsActive,
        contentDescription = null,
        modifier = Modifier.size(56.dp).alpha(pulseAlpha),
        tint = Color(0xFFFF9800),
      )
      Text(
        text = localizedString("Incoming Page"),
        color = Color.White,
        fontWeight = FontWeight.Bold,
        style = MaterialTheme.typography.headlineSmall,
      )
      CircularProgressIndicator(
        modifier = Modifier.size(32.dp),
        color = Color(0xFFFF9800),
        strokeWidth = 3.dp,
      )
    }
  }
}

@Composable
fun CountdownLabel(remainingSeconds: Long, isHighlighted: Boolean) {
  val minutes = remainingSeconds / 60
  val seconds = remainingSeconds % 60
  Row(
    horizontalArrangement = Arrangement.spacedBy(4.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    Icon(
      imageVector = Icons.Filled.Timer,
      contentDescription = null,
      modifier = Modifier.size(20.dp),
      tint = if (remainingSeconds >= 60L && !isHighlighted) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.error,
    )
    Text(
      text = String.format(Locale.ROOT, "%d:%02d", minutes, seconds),
      color = if (remainingSeconds >= 60L && !isHighlighted) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.error,
      fontWeight = FontWeight.SemiBold,
      style = MaterialTheme.typography.titleMedium,
    )
  }
}

/**
 * Picks the sender label in a fixed order: the matching contact's remark, then the contact's
 * nickname, then the nickname sent with the page, then the raw id. Empty strings count as absent,
 * so a contact with remark "" and nickname "Ann" yields "Ann".
 */
private fun resolveSenderName(
  senderId: String,
  senderNickname: String?,
  contacts: List<Contact>,
): String {
  // Only the first contact whose safeId equals the sender id is used.
  val contact = contacts.firstOrNull { it.safeId == senderId }
  contact?.remark?.takeIf { it.isNotEmpty() }?.let { return it }
  contact?.nickname?.takeIf { it.isNotEmpty() }?.let { return it }
  return senderNickname?.takeIf { it.isNotEmpty() } ?: senderId
}

// Ignores the request while another reply is still being submitted.
private fun submitPageAction(
  isSubmitting: MutableState<Boolean>,
  errorMessage: MutableState<String?>,
  pendingAction: MutableState<PageAction?>,
  replyText: MutableState<String>,
  page: Page,
  action: PageAction,
  confirmedText: String,
  declinedText: String,
  onFinished: suspend () -> Unit,
  onConfirmed: (String) -> Unit,
  onDeclined: (String) -> Unit,
  sendReply: suspend (Page, PageAction, String) -> Unit,
  scope: CoroutineScope,
) {
  // Because the flag is set synchronously before the launch, a second tap in the same frame sees
  // true and returns here.
  if (isSubmitting.value) return
  isSubmitting.value = true
  errorMessage.value = null
  pendingAction.value = action
  // The launch runs in the composable's scope, so leaving the view cancels an unfinished submit.
  scope.launch {
    try {
      // The draft is read when the coroutine runs, and the text field is locked until the finally
      // block.
      sendReply(page, action, replyText.value)
      // onFinished runs before the confirm or decline callback, and all of them run only if
      // sendReply returned without throwing.
      onFinished()
      if (action == PageAction.CONFIRM) {
        onConfirmed(confirmedText)
      } else {
        onDeclined(declinedText)
      }
      replyText.value = ""
    } catch (e: Exception) {
      // Any failure, including the one thrown by sendPendingReply for a refused reply, lands here
      // with its message for the error line.
      errorMessage.value = e.message
    } finally {
      // Always releases the busy flag, so the buttons and the field become usable again after both
      // success and failure.
      isSubmitting.value = false
    }
  }
}

/**
 * The reply of the pending page view, sent as the overlay's reply job sends it (PendingPageActionJob.kt:
 * an empty text goes as none); answered, the page leaves the pending list and its alert stops. A
 * refused reply is thrown for the view to show.
 */
private suspend fun sendPendingReply(page: Page, action: PageAction, text: String) {
  // The reply target is built from the page, and the outcome is reported only through the result
  // type. A Success changes shared state here, while an Error becomes an exception for the
  // caller's catch.
  when (val result = API.pageRespond(PageReplyTarget.of(page), action, text.takeIf { it.isNotEmpty() })) {
    is ApiResult.Success -> {
      PagePollingMgr.removePage(page.id)
      PageAlertMgr.stopAlertIfMatch(page.id)
    }
    is ApiResult.Error -> throw IllegalStateException(result.message)
  }
}

@Composable
fun hasIncomingPageContent(): Boolean {
  val pendingPages by PagePollingMgr.pendingPages.collectAsState()
  val isPlaying by PageAlertMgr.isPlaying.collectAsState()
  val blockedPage by IncomingPageBlocks.blocked.collectAsState()
  // The checks use the same contentError filter and hidden flag as IncomingPageSection, so the two
  // stay in agreement about what can be shown.
  if (pendingPages.any { it.contentError == null }) return true
  if (isPlaying) return true
  val blocked = blockedPage
  return blocked != null && !blocked.hidden
}
