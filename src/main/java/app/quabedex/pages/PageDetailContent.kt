/*
 * Renders the page-detail body from a possibly null page and several shared mutable states,
 * choosing one of four branches: a read-failure view, a small spinner, the responses or a single
 * recipient's status, or a "No responses yet" line. The header appears only for captains or
 * co-captains while there is no read failure and nothing is in progress. A local reload function
 * bundles the callbacks, scope and state holders into retryPageRead, and the failure view, every
 * response row and the recipient status all get that same function, so every retry takes one path.
 * The optional outlined button launches the overlay action in errorScope and reads overlayVisible
 * both to disable itself and to fade its text.
 */
package app.quabedex.pages

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quabedex.models.PageDetail
import app.quabedex.services.GroupPageActions
import app.quabedex.services.PageDetailExpectation
import app.quabedex.services.PageReadFailure
import app.quabedex.services.PageRefreshRequest
import app.quabedex.services.pageGroupLabel
import errors.PageDetailLoader
import app.api.errors.StringResolver
import kotlinx.coroutines.CoroutineScope

/**
 * Body of the page-detail screen: the creator header, the read-failure view,
 * the loading spinner, the responses (or recipient status) and the optional
 * overlay button.
 */
@Composable
fun PageDetailContent(
    isCaptainOrCoCaptain: Boolean,
    page: PageDetail?,
    fallbackCreatorLabel: MemberLabel,
    resolver: ContactResolver,
    actions: GroupPageActions,
    onBack: () -> Unit,
    detailError: MutableState<PageReadFailure?>,
    errorScope: CoroutineScope,
    onRefresh: PageRefreshRequest,
    expectation: PageDetailExpectation,
    pageRefreshCount: Int,
    errorDismissed: MutableState<Boolean>,
    inProgress: MutableState<Boolean>,
    showOverlayButton: Boolean,
    loading: MutableState<Boolean>,
    testTag: String,
    onSelfNudge: () -> Unit,
    overlayVisible: MutableState<Boolean>,
) {
    // A local function so it closes over this call's parameters and can be passed as ::reload.
    // Each call hands retryPageRead the current pageRefreshCount and the same MutableState holders
    // this body reads, so whatever it writes to them is read here on the next recomposition.
    fun reload() {
        retryPageRead(
            onBack,
            errorScope,
            detailError,
            onRefresh,
            pageRefreshCount,
            loading,
            expectation,
            errorDismissed,
            inProgress,
        )
    }

    // Zero spacing keeps the children flush. The gaps come from each child's own padding and from
    // the spacer above the button.
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp),
    ) {
        // Header: built from the page when it is loaded, else the fallback label
        if (isCaptainOrCoCaptain && detailError.value == null && !inProgress.value) {
            // Once the page is loaded, the label is built from its fields in MemberLabel's
            // constructor order, with the group text from pageGroupLabel(page). Before that,
            // fallbackCreatorLabel stands in, so the header can already show while the page is
            // loading.
            PageDetailHeader(
                if (page != null) MemberLabel(
                    page.tsA,
                    page.reason,
                    page.loc,
                    page.from.safeId,
                    page.apiAuthorized,
                    page.legacyUnencrypted,
                    pageGroupLabel(page),
                    page.from.nickname,
                ) else fallbackCreatorLabel,
                resolver,
            )
        }

        // A read failure replaces the rest of the body
        if (detailError.value != null) {
            // The non-null assertion relies on the check just above. The failure view takes over
            // the body, and its retry goes through reload.
            PageDetailLoader.show(detailError.value!!, actions, ::reload)
        } else if (loading.value && page == null) {
            // No page yet and a read is still in flight
            Box(
                modifier = Modifier.fillMaxWidth(1f).height(40.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Shown only while loading with no page yet. If a page is already present and
                // loading is true again, the old content stays visible instead of the spinner.
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            }
        } else if (page != null) {
            // ── Content: responses or status ──
            val currentById = page.responses
            // A null list and an empty list are treated alike, so both fall through to the
            // recipient status or the empty message.
            if (!currentById.isNullOrEmpty()) {
                Row(
                    modifier = Modifier.padding(bottom = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        R2.c_2.z(),
                        contentDescription = null,
                        modifier = Modifier.size(12.dp),
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // The heading is "Notified" for notification pages and "Responses" otherwise,
                    // passed through StringResolver.resolve.
                    Text(
                        text = StringResolver.resolve(if (page.isNotification) "Notified" else "Responses"),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 10.sp,
                        fontWeight = a1.k_2.i,
                    )
                    // The count follows in 60% alpha, so three responses show "(3)".
                    Text(
                        text = "(" + currentById.size + ")",
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                        fontSize = 10.sp,
                    )
                }
                for (response in currentById) {
                    // Each row's display name comes from the resolver using the responder's safeId
                    // and nickname. Only memberNickname is passed on.
                    val label = resolver.resolveName(response.user.safeId, response.user.nickname)
                    PageResponseRow(response, label.memberNickname, ::reload)
                }
            } else if (page.to != null) {
                // Reached only when there are no responses but a recipient is set. The name is
                // resolved the same way as for response rows.
                val label = resolver.resolveName(page.to.safeId, page.to.nickname)
                // For notification pages the tsM timestamp is replaced by null. All other pages
                // pass it through.
                PageRecipientStatus(
                    page.to.safeId,
                    label.memberNickname,
                    page.status,
                    page.respMsg,
                    page.responseError,
                    if (page.isNotification) null else page.tsM,
                    ::reload,
                )
            } else {
                // Reached when the page has neither responses nor a recipient.
                Text(
                    text = StringResolver.resolve("No responses yet"),
                    modifier = Modifier.fillMaxWidth(1f).padding(vertical = 8.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                )
            }

            // Outlined overlay button, disabled while the overlay is showing
            if (showOverlayButton) {
                // This 8 dp spacer plus the Row's 12 dp top padding put 20 dp between the content
                // and the button.
                Spacer(modifier = Modifier.height(8.dp))
                Row(modifier = Modifier.fillMaxWidth(1f).padding(top = 12.dp)) {
                    // The button is disabled while overlayVisible is true, so the overlay action
                    // cannot be launched again until that flag goes back to false.
                    val enabled = !overlayVisible.value
                    val buttonColor = PageOverlayButtonColor
                    // The border width comes from the default outlined border with enabled = true,
                    // and its colour is fixed to buttonColor. As a result the outline looks the
                    // same whether or not the button is enabled.
                    AnimatedCard(
                        onClick = {
                            launchOverlayAction(errorScope, overlayVisible, pageRefreshCount, testTag, onSelfNudge)
                        },
                        modifier = Modifier.heightIn(min = 48.dp),
                        enabled = enabled,
                        colors = ButtonDefaults.outlinedButtonColors(contentColor = buttonColor),
                        border = BorderStroke(
                            ButtonDefaults.outlinedButtonBorder(enabled = true).width,
                            SolidColor(buttonColor),
                        ),
                        contentPadding = PaddingValues(
                            start = 16.dp,
                            top = 8.dp,
                            end = 16.dp,
                            bottom = 8.dp
                        ),
                    ) {
                        // The card's text fades in only while overlayVisible is true, which is
                        // exactly when the button is disabled.
                        AnimatedVisibility(
                            visible = overlayVisible.value,
                            enter = fadeIn(),
                            exit = fadeOut(),
                            label = "OverlayContent",
                        ) {
                            Text(
                                text = "Coming soon",
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                }
            }
        }
    }
}
