package app.quabedex.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import app.quabedex.services.PagePollingMgr

/** Whether received pages wait to be answered, so the pending-page overlay is up. */
@Composable
fun rememberPendingPagesVisible(): Boolean = PagePollingMgr.pendingPages.collectAsState().value.isNotEmpty()
