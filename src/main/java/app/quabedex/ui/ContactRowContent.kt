/*
 * Adds a clickable contact row to a lazy list and supplies the width helper that ContactHeader
 * uses to measure texts before layout.
 */
package app.quabedex.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import app.quabedex.models.Contact
import app.quabedex.services.PageRefreshRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Adds one item per call; the row holds no state and hands the contact, scope, request and four
 * states to openContactPage when its action fires.
 */
fun LazyListScope.ContactRowContent(label: String, contact: Contact, scope: CoroutineScope, pageState: MutableState<Boolean>, loadingState: MutableState<Boolean>, request: PageRefreshRequest, errorState: MutableState<Boolean>, historyState: MutableState<Boolean>) { item { ContactActionRow(label) { openContactPage(contact, scope, request, pageState, loadingState, errorState, historyState) } } }
// Width in pixels of the measured text, 0 for an empty string
fun TextMeasurer.measureWidth(text: String, style: TextStyle): Int = if (text.isEmpty()) 0 else measure(text, style).size.width
