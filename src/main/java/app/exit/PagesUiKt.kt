/*
 * Compose UI for pages: the list row, the sender card, a detail card that can load its own data,
 * and the rows for each recipient's response. PageRow and PageDetailRow both build a PageMeta and
 * hand it to PageDetailScreen. When PageDetailScreen gets no external action, it loads the detail
 * itself through handlePageReadFailure, which is both the load path and the retry path. It reloads
 * whenever PageResponseUpdates publishes a new revision. The status mappers at the end turn
 * PageStatus and PageTargetStatus into the colors, icons and localized labels used by PageCard and
 * PageResponseRow.
 */
package app.exit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.feedback.Haptics
import app.quabedex.models.Page
import app.quabedex.models.PageDetail
import app.quabedex.models.PageResponse
import app.quabedex.models.PageStatus
import app.quabedex.models.PageTargetStatus
import app.quabedex.services.AuthMgr
import app.quabedex.services.GroupPageActions
import app.quabedex.services.PageReadFailure
import app.quabedex.services.PageRefreshRequest
import app.quabedex.services.PageResponseUpdates
import badges.SenderVerificationRow
import badges.UnencryptedWarning
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import theme.confirmedColor

/**
 * Color takes a 32-bit ARGB value. These three are shared by statusColor and targetStatusColor,
 * alongside confirmedColor from the theme.
 */
internal val pendingColor       = Color(0xFFFF9800)
internal val waitingColor       = Color(0xFF2196F3)
internal val declinedColor      = Color(0xFFF44336)

/** Page row backed by the shared detail card. */
@Composable
fun PageRow(page: Page, onAction: () -> Unit) {
    // PageRow passes no preview and leaves onAction at its null default. The screen therefore
    // starts with an empty detail and loads it itself, while taps go to this row's onAction as the
    // card's onClick.
    val meta = PageMeta(page.tsA, page.reason, page.loc, page.fromId, page.apiAuthorized, page.legacyUnencrypted)
    PageDetailScreen(
        id = page.id, preview = null, onClick = onAction, meta = meta,
        showActions = true
    )
}
/**
 * The given detail becomes the preview and hidePageAction becomes the screen's onAction. If
 * hidePageAction is non-null, the preview is shown as is and retry calls it instead of loading. If
 * it is null, the screen seeds its own copy from the preview and reloads.
 */
@Composable
fun PageDetailRow(
    detail: PageDetail,
    onAction: () -> Unit,
    showActions: Boolean,
    hidePageAction: (() -> Unit)?
) {
    // The card gets a no-op click handler instead of onAction.
    val noAction = remember { {} }

    PageDetailScreen(
        id = detail.id,
        preview = detail,
        onClick = noAction,
        meta = PageMeta(
            detail.tsA,
            detail.reason,
            detail.loc,
            detail.from.safeId,
            detail.apiAuthorized,
            detail.legacyUnencrypted
        ),
        showActions = showActions,
        onAction = hidePageAction
    )
}

/**
 * Lays out an avatar with a status badge, a column with the sender and either the
 * unreadable-ticket row or the reason and time, and a trailing status pill.
 */
@Composable
fun PageCard(
    fromId: String,
    fromNick: String,
    status: PageStatus,
    reason: String?,
    ticketId: String?,
    tsA: Long?,
    onAction: () -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The outer Box lets the badge align to the avatar's bottom-end corner. The 2.dp offset
        // then pushes the badge partly past the avatar's edge.
        Box {
            Box(
                modifier = Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(statusColor(status).copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center
            ) {
                // An empty nickname falls back to the id, and an empty result shows "?". For
                // example, nickname "bob" gives "B", and nickname "" with id "x9" gives "X".
                val initial = (if (fromNick.isEmpty()) fromId else fromNick).firstOrNull()
                Text(
                    initial?.toString()?.uppercase() ?: "?",
                    color = statusColor(status),
                    fontSize = 14.sp,
                    fontWeight = a1.k_2.i
                )
            }
            // Status badge in the corner of the avatar
            Box(
                modifier = Modifier
                    .size(14.dp)
                    .align(Alignment.BottomEnd)
                    .offset(2.dp, 2.dp)
                    .clip(CircleShape)
                    .background(statusColor(status)),
                contentAlignment = Alignment.Center
            ) {
                Icon(statusIcon(status), contentDescription = null, modifier = Modifier.size(8.dp), tint = s0.s_2.d)
            }
        }
        Column(modifier = Modifier.weight(1f)) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                Text(fromId, fontSize = 14.sp, fontWeight = a1.k_2.i)
                if (fromNick.isNotEmpty()) {
                    Text(fromNick, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                }
            }
            // A non-null ticketId takes precedence, so reason and time are not shown for that
            // page.
            if (ticketId != null) {
                // The profile callback is only built for a non-blank sender who is not the
                // signed-in user. For that user, or for a blank id, null is passed.
                val userId = fromId.takeUnless { it.isBlank() || it == AuthMgr.safeId }
                showUnreadableRow(ticketId, fromId, onAction, userId?.let { id -> { openUserProfile(id) } }, null)
            } else if (!reason.isNullOrEmpty() || tsA != null) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With weight(fill = false) the reason can shrink and truncate to one line,
                    // leaving room for the time without stretching itself.
                    reason?.takeIf { it.isNotEmpty() }?.let { r ->
                        Text(
                            r,
                            modifier = Modifier.weight(1f, fill = false),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 12.sp,
                            maxLines = 1
                        )
                    }
                    if (tsA != null) {
                        // tsA is in seconds, so it is multiplied by 1000 for Date; for example, 90
                        // becomes 90000 ms. The formatted string is cached until tsA changes.
                        val time = remember(tsA) {
                            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(tsA * 1000))
                        }
                        Text(
                            time,
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                            fontSize = 11.sp
                        )
                    }
                }
            }
        }
        Surface(shape = CircleShape, color = statusColor(status)) {
            Text(
                statusLabel(status),
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                fontSize = 10.sp
            )
        }
    }
}

@Composable
fun PageDetailScreen(
    id: Int,
    preview: PageDetail?,
    onClick: () -> Unit,
    meta: PageMeta,
    showActions: Boolean,
    onAction: (() -> Unit)? = null
) {
    // rememberCoroutineScope ties the loads started by handlePageReadFailure to this composable's
    // lifetime.
    val scope = rememberCoroutineScope()
    val pageUpdateRevision by PageResponseUpdates.shared.revision.collectAsState()
    // A new PageRefreshRequest is created per id. That new instance changes the DisposableEffect
    // key, so the old request is cancelled on an id change as well as on leaving composition.
    val revision = remember(id) { PageRefreshRequest() }
    DisposableEffect(revision) {
        onDispose { revision.cancel() }
    }
    // The local copy is seeded from the preview only when the id is first seen. Later preview
    // changes reach it only through the reload effect below.
    val detail = remember(id) { mutableStateOf(preview) }
    // Without an external action the card shows the locally loaded copy.
    val effectiveDetail = if (onAction == null) detail.value else preview

    val readFailure = remember(id) { mutableStateOf<PageReadFailure?>(null) }
    val isResponding = remember(id) { mutableStateOf(false) }
    // Captured once for the whole lifetime of this slot, not re-captured per id.
    val responseActions = remember { GroupPageActions.capture() }
    // Keyed to nothing, so this flag persists across id changes in the same slot, unlike the
    // id-keyed states above; the cancel confirmation is reset whenever id changes.
    val hasLoaded = remember { mutableStateOf(false) }
    val confirmingCancel = remember(id) { mutableStateOf(false) }
    val pageCancelledText = Haptics.localizeComposable("Page cancelled")

    // Restarts when the id, the preview or the shared revision changes. It only reloads once a
    // first load has finished, so on first composition it does not duplicate the effect below.
    LaunchedEffect(id, preview, pageUpdateRevision) {
        if (onAction == null && hasLoaded.value) {
            handlePageReadFailure(id, readFailure, detail, isResponding, hasLoaded, revision, null, scope)
        }
    }

    // Performs the initial load. After an id change hasLoaded is still true, so this effect skips
    // and the effect above reloads instead.
    LaunchedEffect(id) {
        if (onAction == null && !hasLoaded.value) {
            handlePageReadFailure(id, readFailure, detail, isResponding, hasLoaded, revision, null, scope)
        }
    }

    // Only the sender may cancel a pending page that was not decrypted with an archived key.
    val canCancel = effectiveDetail != null &&
        effectiveDetail.from.safeId == AuthMgr.safeId &&
        effectiveDetail.status == PageStatus.PENDING &&
        !effectiveDetail.decryptedWithArchivedKey

    Surface(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f)
    ) {
        Column {
            PageMetaInfo(meta)
            // Retry goes through the same helper. With an external onAction it just invokes that
            // action; otherwise it starts a fresh load that receives the current failure.
            PageDetailContent(
                detail = effectiveDetail,
                readFailure = readFailure.value,
                isResponding = isResponding.value,
                showActions = showActions,
                canCancel = canCancel,
                actions = responseActions,
                pageCancelledText = pageCancelledText,
                confirmingCancel = confirmingCancel,
                onClick = onClick,
                onRetry = {
                    handlePageReadFailure(
                        id, readFailure, detail, isResponding, hasLoaded, revision, onAction, scope
                    )
                }
            )
        }
    }
}

@Composable
fun PageMetaInfo(meta: PageMeta) {
    // One timestamp, requested with a 60000 ms interval, is shared by the caption and the location
    // label so both read the same now.
    val nowMillis = rememberNowMillis(60000L)
    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        SenderVerificationRow(meta.fromId, meta.apiAuthorized)
        UnencryptedWarning(meta.legacyUnencrypted)
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only null is skipped here. An empty reason still gets a banner, unlike PageCard,
            // which also checks isNotEmpty.
            meta.reason?.let { r ->
                showReasonBanner(r)
            }

            // weight(fill = false) lets the caption give up width to the banner without expanding
            // past its content.
            showTimestampCaption(meta.tsA, nowMillis, Modifier.weight(1f, fill = false))
        }
        meta.loc?.let { loc ->
            showLocationLabel(loc, nowMillis)
        }
    }
}

@Composable
fun PageResponseRow(response: PageResponse, onAction: () -> Unit) {
    // Non-null only when the response has an error. It switches both the inline actions block in
    // the row and the content shown under it.
    val unreadableState = response.responseError?.let {
        showUnreadableActions(it, response.user.safeId)
    }

    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // PENDING, EXPIRED and WAITING share one icon, DECLINED and CANCELLED share another,
            // and CONFIRMED and NOTIFIED each get their own. The mapping matches statusIcon for
            // the statuses both enums have.
            val icon = when (response.status) {
                PageTargetStatus.PENDING -> R2.c_2.B()
                PageTargetStatus.CONFIRMED -> N4.l_2.s()
                PageTargetStatus.DECLINED -> n4.a_2.o()
                PageTargetStatus.EXPIRED -> R2.c_2.B()
                PageTargetStatus.CANCELLED -> n4.a_2.o()
                PageTargetStatus.WAITING -> R2.c_2.B()
                PageTargetStatus.NOTIFIED -> N4.l_2.x()
            }
            Icon(icon, contentDescription = null, modifier = Modifier.size(12.dp), tint = targetStatusColor(response.status))
            Text(response.user.safeId, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurface)
            if (response.user.nickname.isNotEmpty()) {
                Text(
                    response.user.nickname,
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1
                )
            }
            // The status label is pushed to the row's end in each branch: by the trailing spacer,
            // or by the message text, which takes the whole weighted space itself.
            if (unreadableState != null) {
                showUnreadableActionsBlock(unreadableState, null)
                Spacer(Modifier.weight(1f))
            } else if (!response.msg.isNullOrEmpty()) {
                Text(
                    "\u00b7 ${response.msg}",
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    modifier = Modifier.weight(1f)
                )
            } else {
                Spacer(Modifier.weight(1f))
            }
            Text(
                when (response.status) {
                    PageTargetStatus.PENDING -> Haptics.localizeComposable("Pending")
                    PageTargetStatus.CONFIRMED -> Haptics.localizeComposable("Confirmed")
                    PageTargetStatus.DECLINED -> Haptics.localizeComposable("Declined")
                    PageTargetStatus.EXPIRED -> Haptics.localizeComposable("Expired")
                    PageTargetStatus.CANCELLED -> Haptics.localizeComposable("Cancelled")
                    PageTargetStatus.WAITING -> Haptics.localizeComposable("Waiting")
                    PageTargetStatus.NOTIFIED -> Haptics.localizeComposable("Notified")
                },
                fontSize = 10.sp,
                color = targetStatusColor(response.status)
            )
        }
        if (unreadableState != null) {
            // As in PageCard, no profile callback is built for a blank id or for the signed-in
            // user's own response.
            val userId = response.user.safeId.takeUnless { it.isBlank() || it == AuthMgr.safeId }
            showUnreadableContent(unreadableState, onAction, userId?.let { id -> { openUserProfile(id) } })
        }
    }
}

/**
 * Either forwards to onAction or starts a load of page id on scope, writing the results into the
 * caller's states. The whole body after the check runs inside the coroutine, so the caller does
 * not wait on it.
 */
fun handlePageReadFailure(
    id: Int,
    readFailure: MutableState<PageReadFailure?>,
    detail: MutableState<PageDetail?>,
    isResponding: MutableState<Boolean>,
    hasLoaded: MutableState<Boolean>,
    revision: PageRefreshRequest,
    onAction: (() -> Unit)?,
    scope: CoroutineScope
) {
    if (onAction != null) {
        onAction()
        return
    }
    // Read before launching, so the load receives the failure that led to this call, not one
    // written later.
    val failure = readFailure.value
    scope.launch {
        isResponding.value = true
        // On success the new detail replaces the old one and the failure is cleared. A failure
        // that is not a PageReadFailure is stored as null, so the card shows no read failure for
        // it.
        revision.load(id, failure)
            .onSuccess { detail.value = it; readFailure.value = null }
            .onFailure { readFailure.value = it as? PageReadFailure }
        // Set after either outcome, so the revision-driven effect starts reloading even after a
        // failed first load. isResponding is then cleared.
        hasLoaded.value = true
        isResponding.value = false
    }
}

/**
 * EXPIRED and CANCELLED share one color, and NOTIFIED uses the same color as CONFIRMED.
 */
fun statusColor(status: PageStatus): Color = when (status) {
    PageStatus.PENDING -> pendingColor
    PageStatus.CONFIRMED -> confirmedColor
    PageStatus.DECLINED -> declinedColor
    PageStatus.EXPIRED -> s0.s_2.c
    PageStatus.CANCELLED -> s0.s_2.c
    PageStatus.NOTIFIED -> confirmedColor
}

/**
 * Same colors as statusColor for the shared statuses, plus WAITING, which only response targets
 * have.
 */
fun targetStatusColor(status: PageTargetStatus): Color = when (status) {
    PageTargetStatus.PENDING -> pendingColor
    PageTargetStatus.CONFIRMED -> confirmedColor
    PageTargetStatus.DECLINED -> declinedColor
    PageTargetStatus.EXPIRED -> s0.s_2.c
    PageTargetStatus.CANCELLED -> s0.s_2.c
    PageTargetStatus.WAITING -> waitingColor
    PageTargetStatus.NOTIFIED -> confirmedColor
}

/**
 * Composable because localizeComposable is called during composition, so it can only be used from
 * composable code such as PageCard.
 */
@Composable
fun statusLabel(status: PageStatus): String = when (status) {
    PageStatus.PENDING -> Haptics.localizeComposable("Pending")
    PageStatus.CONFIRMED -> Haptics.localizeComposable("Confirmed")
    PageStatus.DECLINED -> Haptics.localizeComposable("Declined")
    PageStatus.EXPIRED -> Haptics.localizeComposable("Expired")
    PageStatus.CANCELLED -> Haptics.localizeComposable("Cancelled")
    PageStatus.NOTIFIED -> Haptics.localizeComposable("Notified")
}

/**
 * PENDING and EXPIRED share an icon, and DECLINED and CANCELLED share one. This is the icon drawn
 * at 8.dp inside PageCard's status badge.
 */
fun statusIcon(status: PageStatus): ImageVector = when (status) {
    PageStatus.PENDING -> R2.c_2.B()
    PageStatus.CONFIRMED -> N4.l_2.s()
    PageStatus.DECLINED -> n4.a_2.o()
    PageStatus.EXPIRED -> R2.c_2.B()
    PageStatus.CANCELLED -> n4.a_2.o()
    PageStatus.NOTIFIED -> N4.l_2.x()
}
