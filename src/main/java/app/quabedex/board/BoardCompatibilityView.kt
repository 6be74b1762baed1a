/*
 * Shows one warning line per compatibility row under a whiteboard. For each row it resolves the
 * subject from the current contacts, the signed-in safe id and the board members. A named peer
 * gets third-person text with the name wrapped in Unicode isolates. The viewer's own rows get
 * second-person text about their devices. The column scrolls once it reaches its height cap.
 */
package app.quabedex.board

import R.LocalTicketColors
import R.LocalTypography
import R.TextDisplay
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import app.feedback.ContactsViewModel
import app.quabedex.services.AuthMgr
import localization.localizedString

/**
 * Share of the screen height the list may take before it scrolls. For example, an 800dp-tall
 * screen caps it at 200dp.
 */
private const val COMPATIBILITY_HEIGHT_FRACTION = 0.25f

/**
 * Per-peer lines explaining why a whiteboard will not change keys, naming the peer (isolated with
 * FSI/PDI) or, for the viewer's own devices, in second person. Height is bounded to a fraction of
 * the screen.
 */
@Composable
fun BoardCompatibilityView(rows: List<BoardCompatibility>, members: List<BoardMember>) {
    // With no rows, nothing is composed and the contacts flow is not collected.
    if (rows.isEmpty()) return
    val contacts by ContactsViewModel.contacts.collectAsState()
    val ownSafeId = AuthMgr.getSafeId()
    val maxHeight = (LocalConfiguration.current.screenHeightDp * COMPATIBILITY_HEIGHT_FRACTION).dp
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(max = maxHeight)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
    ) {
        // Rows are shown in the order given, which after parse is the first-seen order of the wire
        // array.
        rows.forEach { row ->
            val subject = BoardCompatibility.subject(row.safeId, ownSafeId, contacts, members)
            val line = if (subject is BoardCompatibility.Subject.Named) {
                // U+2068 (first strong isolate) and U+2069 (pop directional isolate) keep a
                // right-to-left name from reordering the surrounding sentence.
                val named = "\u2068${subject.name}\u2069"
                when (row.reason) {
                    BoardCompatibility.Reason.OLD_VERSION ->
                        localizedString(
                            "%s's Yino is older: this whiteboard will not change keys when a member is removed. Ask them to update the app.",
                            named
                        )
                    BoardCompatibility.Reason.UNKNOWN_CAPABILITY ->
                        localizedString(
                            "%s's key rotation support has not been confirmed. This whiteboard will not change keys; ask them to open or update Yino.",
                            named
                        )
                    BoardCompatibility.Reason.NO_CHANNEL ->
                        localizedString(
                            "%s has no available channel. This whiteboard will not change keys; ask them to open Yino.",
                            named
                        )
                }
            } else when (row.reason) {
                BoardCompatibility.Reason.OLD_VERSION ->
                    localizedString("Yino on one of your devices is older: this whiteboard will not change keys when a member is removed. Update Yino on your devices.")
                BoardCompatibility.Reason.UNKNOWN_CAPABILITY ->
                    localizedString("Key rotation support on one of your devices could not be confirmed. This whiteboard will not change keys; open or update Yino on your devices.")
                BoardCompatibility.Reason.NO_CHANNEL ->
                    localizedString("You had no available channel when this whiteboard started, so it will not change keys. New whiteboards check again.")
            }
            // Every reason uses the same warning colour and body style, so lines differ only in
            // text.
            TextDisplay(text = line, color = LocalTicketColors.current.warning, style = LocalTypography.current.body)
        }
    }
}
