/*
 * Builds the stack of notices shown at the top of the screen. IdentityBannerHost reads identity,
 * permission and location state from shared managers, turns it into an ordered list of
 * IdentityNoticeKind, picks a strip colour from the first entry and passes both to TopBanner.
 * TopBanner caps itself at half the screen height, paints a strip under the status bar, and shows
 * either only the first notice or all of them, with ShowMoreNoticesToggle when there is more than
 * one. The key-share banner is composed in every case and reports through a callback whether it is
 * active, which is what puts KEY_SHARE into the list.
 */
package app.quabedex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import app.quabedex.findme.LocationMgr
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.security.OwnIdentityBannerKind
import app.quabedex.services.PermMgr

import i18n.localized
import i18n.localizedFormat
import theme.AccentColor

/**
 * Minimum height of the show-more toggle row; bannerPadding below is its horizontal padding.
 */
val bannerHeight = 48.dp
val bannerPadding = 16.dp
/**
 * Strip colour for the two permission notices; inside TopBanner the parameter of the same name
 * shadows it.
 */
val bannerColor = Color(0xFFFF9800)

@Composable
fun TopBanner(
    banners: List<IdentityNoticeKind>,
    bannerColor: Color,
    modifier: Modifier = Modifier,
    keyShareContent: @Composable (isShown: (IdentityNoticeKind) -> Boolean) -> Unit,
    bannerContent: @Composable (IdentityNoticeKind) -> Unit
) {
    // Saveable, so the expanded choice survives recreation of the screen.
    val showExtraHeader = rememberSaveable { mutableStateOf(false) }
    // Collapses again once one or no banner is left, so a later second notice starts hidden.
    LaunchedEffect(banners.size) {
        if (banners.size <= 1) showExtraHeader.value = false
    }
    // While collapsed only the first banner is shown.
    val isShown = remember(banners, showExtraHeader) {
        { kind: IdentityNoticeKind -> showExtraHeader.value || kind == banners.firstOrNull() }
    }
    val configuration = LocalConfiguration.current
    // Caps the whole banner at half the screen height, e.g. an 800 dp screen gives 400 dp; taller
    // content scrolls.
    val maxHeight = configuration.screenHeightDp * 0.5f
    val maxHeightDp = maxHeight.dp
    Column(modifier = modifier.fillMaxWidth().heightIn(max = maxHeightDp)) {
        Spacer(
            Modifier
                .fillMaxWidth()
                .background(bannerColor)
                .windowInsetsTopHeight(WindowInsets.statusBars)
                .testTag("topBanner.strip")
        )
        // A weight with fill = false lets this scrolling part shrink below its content, so the
        // strip and toggle still fit inside the cap.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .verticalScroll(rememberScrollState())
                .testTag("topBanner.content")
        ) {
            for (banner in banners) {
                if (isShown(banner)) {
                    // Each kind is added to the list at most once, so keys are unique and each
                    // banner keeps its own state when others come or go.
                    key(banner) {
                        bannerContent(banner)
                    }
                }
            }
            // Composed even when KEY_SHARE is not listed, because that banner itself decides
            // through its callback whether it joins the list.
            keyShareContent(isShown)
        }
        if (banners.size > 1) {
            // Number of notices hidden while collapsed, e.g. 3 banners give +2.
            val extra = banners.size - 1
            ShowMoreNoticesToggle(
                expanded = showExtraHeader.value,
                onToggle = { showExtraHeader.value = !showExtraHeader.value },
                count = extra
            )
        }
    }
}

@Composable
fun IdentityBannerHost(
    modifier: Modifier = Modifier
) {
    val identityState by IdentityKeyMgr.state.collectAsState()
    val ownHolder by IdentityKeyMgr.holder.collectAsState()
    val notifAllowed by PermMgr.hasNotifPerm.collectAsState()
    val dndAllowed by PermMgr.hasDndPerm.collectAsState()
    // Both permissions are needed; missing either one adds PUSH_PERMISSION.
    val canReceivePush = notifAllowed && dndAllowed
    val locationReq by LocationMgr.permissionRequirement.collectAsState()

    // Changed only through KeyShareBanner's onActiveChange; plain remember, so it is not saved
    // across recreation.
    var keyShareEnabled by remember { mutableStateOf(false) }

    val showOwnIdentity = OwnIdentityBannerKind.of(identityState) != null
    val showLocationPerm = locationReq != null
    val showOwnKeyIdentity = identityState == IdentityKeyState.READY &&
        ownHolder.autoResetNotice

    // Order here is priority: it decides which notice shows while collapsed and the strip colour.
    // E.g. push and location both missing gives [PUSH_PERMISSION, LOCATION_PERMISSION], so only
    // the push notice is visible, with a +1 toggle.
    val banners = buildList {
        if (showOwnIdentity) add(IdentityNoticeKind.OWN_IDENTITY)
        if (showOwnKeyIdentity) add(IdentityNoticeKind.OWN_KEY_NOTICE)
        if (!canReceivePush) add(IdentityNoticeKind.PUSH_PERMISSION)
        if (showLocationPerm) add(IdentityNoticeKind.LOCATION_PERMISSION)
        if (keyShareEnabled) add(IdentityNoticeKind.KEY_SHARE)
    }
    val first = banners.firstOrNull()

    // The else branch covers KEY_SHARE and an empty list, where first is null.
    val bgColor = when (first) {
        IdentityNoticeKind.OWN_IDENTITY -> MaterialTheme.colorScheme.error
        IdentityNoticeKind.OWN_KEY_NOTICE -> AccentColor
        IdentityNoticeKind.PUSH_PERMISSION, IdentityNoticeKind.LOCATION_PERMISSION -> bannerColor
        else -> MaterialTheme.colorScheme.primary
    }

    TopBanner(
        banners = banners,
        bannerColor = bgColor,
        modifier = modifier,
        keyShareContent = { isShown ->
            KeyShareBanner(
                visible = isShown(IdentityNoticeKind.KEY_SHARE),
                onActiveChange = { keyShareEnabled = it }
            )
        },
        bannerContent = { kind -> TopBannerItem(kind) }
    )
}

/**
 * The label is both the source of the visible text and the content description of the whole
 * clickable row; the +count text shows only while collapsed.
 */
@Composable
fun ShowMoreNoticesToggle(
    expanded: Boolean,
    onToggle: () -> Unit,
    count: Int
) {
    val label = if (expanded) localized("Show fewer notices") else {
        localizedFormat("Show %d more notices", count)
    }
    val colors = MaterialTheme.colorScheme
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.surfaceVariant)
            .heightIn(min = bannerHeight)
            .clickable(onClick = onToggle)
            .semantics { contentDescription = label }
            .testTag("topBanner.toggle")
            .padding(horizontal = bannerPadding),
        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val contentColor = MaterialTheme.colorScheme.onSurfaceVariant
        if (!expanded) {
            Text(
                text = "+$count",
                color = contentColor,
                style = MaterialTheme.typography.labelLarge
            )
        }
        Icon(
            imageVector = if (expanded) H2.f_2.B() else N4.d_2.w(),
            contentDescription = null,
            tint = contentColor
        )
    }
}
