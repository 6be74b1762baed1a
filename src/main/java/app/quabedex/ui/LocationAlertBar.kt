/*
 * Builds the upper part of a location alert in Compose. AlertContent first works out a SlotMode
 * from the status visibility and the layout's map and spare heights, and that mode decides where
 * the location access prompt goes. It then stacks a fixed-height content slot (countdown while
 * holding, release hint when armed, otherwise quadrant, prompt or status), an optional address
 * row, and either the map area or a spare area. While a hold is active, a progress overlay sits
 * beneath that column.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quabedex.findme.AlertLocationMap
import app.quabedex.findme.AlertMapShield
import i18n.localized
import state.LocationStatusVisibility
import state.MapPoint
import ui.AddressStatus
import ui.AlertLayout
import ui.HoldPhase
import app.exit.HoldState
import ui.LocationStage
import ui.SlotMode
import ui.formatCountdown

/**
 * Location alert composable layer. Renders the full
 * alert content hierarchy: countdown or normal content, address row,
 * map blocks, spare area.
 */
object LocationAlertBar {
    /**
     * Each section's size comes from dimensions, and an addressHeight or mapHeight of zero removes
     * that row or area entirely instead of drawing it empty.
     */
    @Composable
    fun AlertContent(
        dimensions: AlertLayout,
        holdState: HoldState,
        progress: Float,
        showQuadrant: (@Composable () -> Unit)?,
        addressText: String,
        locationStatusVisible: Boolean,
        addressStatus: AddressStatus,
        status: AlertSendStatus,
        showCancelButton: Boolean,
        locationStageStatus: LocationStage,
        mapCoords: MapPoint?,
        locationStatusVisibility: LocationStatusVisibility,
        onAllowLocation: () -> Unit,
        locationRefreshLabels: Modifier,
    ) {
        val contentHeight = dimensions.mapHeight
        val headerHeight = dimensions.spareHeight

        // Cases are checked in order: a hidden status wins, then any map height, then a spare area
        // of at least 48. For example, mapHeight 0 with spareHeight 60 gives SPARE, while
        // spareHeight 40 falls back to SLOT, where the prompt shows only if the slot has nothing
        // else to show.
        val slotMode = when {
            locationStatusVisibility == LocationStatusVisibility.HIDDEN -> SlotMode.NONE
            contentHeight > 0 -> SlotMode.MAP_BLOCK
            headerHeight >= 48 -> SlotMode.SPARE
            else -> SlotMode.SLOT
        }

        // Location access prompt; shown in the slot, the map block or the spare area depending on slotMode.
        val locationPrompt: @Composable () -> Unit = {
            LocationAccessPrompt(locationStatusVisibility, onAllowLocation)
        }

        // The overlay is emitted before the Column so that the column's content draws on top of
        // it.
        Box(locationRefreshLabels.fillMaxWidth().testTag("alert.upper")) {
            if (holdState.isActive()) {
                // Forces left-to-right layout so that the hold progress overlay is laid out the
                // same way under right-to-left locales.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    HoldProgressOverlay(progress, holdState)
                }
            }
            Column(Modifier.fillMaxSize()) {
                // ── Normal content slot ──
                Box(
                    Modifier.fillMaxWidth().height(dimensions.slotHeight),
                    contentAlignment = Alignment.Center,
                ) {
                    when (holdState.phase) {
                        HoldPhase.HOLDING -> {
                            // Treats progress as the filled fraction of a one-second hold, so
                            // progress 0.25 gives (1 - 0.25) * 1000 = 750 ms left.
                            val remainingMs = ((1f - progress) * 1000L).toLong()
                            CountdownText(formatCountdown(remainingMs), Modifier.testTag("alert.countdown"))
                        }
                        // Once armed, the slot tells the user what releasing will do, based on
                        // holdState.release.willSend().
                        HoldPhase.ARMED -> CountdownText(
                            if (holdState.release.willSend()) {
                                localized("Release to send")
                            } else {
                                localized("Release to cancel")
                            },
                            Modifier.testTag("alert.countdown"),
                        )
                        else -> {
                            // In the idle slot a supplied quadrant comes first, then the prompt
                            // when slotMode is SLOT, then the status content, which appears here
                            // only when there is no address row to carry it.
                            if (showQuadrant != null) {
                                showQuadrant()
                            } else if (slotMode == SlotMode.SLOT) {
                                Box(Modifier.padding(horizontal = contentPadding)) {
                                    locationPrompt()
                                }
                            } else if (dimensions.addressHeight == 0) {
                                AlertRows.LocationStatusContent(
                                    status,
                                    showCancelButton,
                                    Modifier.padding(horizontal = contentPadding),
                                )
                            }
                        }
                    }
                }

                // ── Address/status row ──
                // Only when the layout reserves height for it.
                if (dimensions.addressHeight > 0) {
                    // The address is hidden when it is empty, or while the status is visible and
                    // location is still LOCATING; in IDLE or LOCATED a non-empty address shows.
                    val addressVisible = addressText.isNotEmpty() &&
                        (!locationStatusVisible || locationStageStatus != LocationStage.LOCATING)
                    AlertRows.AddressStatusRow(
                        addressText,
                        addressVisible,
                        addressStatus,
                        status,
                        showCancelButton,
                        Modifier.height(dimensions.addressHeight.dp).padding(horizontal = contentPadding),
                    )
                }

                // ── Map / spare area ──
                if (contentHeight > 0) {
                    Box(Modifier.fillMaxWidth().height(contentHeight.dp).testTag("alert.map")) {
                        // IDLE draws nothing, and LOCATED with null mapCoords also draws nothing,
                        // which leaves only the shield and possibly the prompt.
                        when (locationStageStatus) {
                            LocationStage.IDLE -> {}
                            LocationStage.LOCATING -> Text(
                                localized("Locating…"),
                                Modifier.align(Alignment.Center),
                                color = subtitleColor,
                                fontSize = 15.sp,
                            )
                            LocationStage.LOCATED -> mapCoords?.let {
                                AlertLocationMap(it.lat, it.lon, Modifier.fillMaxSize())
                            }
                        }
                        // Drawn after the map so it sits over it, and the prompt, drawn last, sits
                        // above both.
                        AlertMapShield(Modifier.fillMaxSize())
                        if (slotMode == SlotMode.MAP_BLOCK) {
                            Box(Modifier.align(Alignment.BottomCenter).padding(horizontal = contentPadding)) {
                                locationPrompt()
                            }
                        }
                    }
                } else if (slotMode == SlotMode.SPARE) {
                    // The spare area is used only when there is no map height and slotMode chose
                    // SPARE, which needs a spare height of at least 48.
                    Box(
                        Modifier.fillMaxWidth().height(headerHeight.dp).padding(horizontal = contentPadding),
                        contentAlignment = Alignment.Center,
                    ) {
                        locationPrompt()
                    }
                }
            }
        }
    }

    /**
     * Shows a single bold white line, cut with an ellipsis, for both the numeric countdown and the
     * release hints.
     */
    @Composable
    fun CountdownText(text: String, modifier: Modifier) {
        Text(
            text = text,
            modifier = modifier.padding(horizontal = contentPadding),
            color = Color.White,
            fontSize = 26.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }

    /**
     * Horizontal inset shared by the slot content, address row, prompt and countdown text.
     */
    val contentPadding = 16.dp
    /**
     * White at 70% opacity, used for the Locating… text.
     */
    val subtitleColor = Color.White.copy(alpha = 0.7f)
}
