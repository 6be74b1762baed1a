package overlay

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quabedex.locale.localizedString
import app.quabedex.services.PageAlertMgr
import app.quabedex.services.PagePollingMgr

/**
 * The button IncomingPageSection shows over the incoming page when asked to (ui/IncomingPageViewsKt.kt):
 * it starts the in-app alert for the first pending page. Written from its one caller.
 */
@Composable
fun ActivateButton() {
    val page = PagePollingMgr.pendingPages.collectAsState().value.firstOrNull() ?: return
    Button(onClick = { PageAlertMgr.startAlert(page.id, page.expiresAt) }, modifier = Modifier.padding(16.dp)) {
        Text(localizedString("Activate"))
    }
}
