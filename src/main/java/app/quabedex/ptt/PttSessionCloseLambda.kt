/*
 * Close icon button that stops the session view model and then calls `onClose`.
 */
package app.quabedex.ptt

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import app.quabedex.locale.localizedString
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun pttSessionCloseButton(vm: PttSessionVM, onClose: () -> Unit) {
    // Keyed on both `vm` and `onClose`, so the click lambda is rebuilt when either changes.
    IconButton(onClick = remember(vm, onClose) { {
        vm.stop(); onClose()
    } }) { Icon(Icons.Filled.Close, localizedString("Close")) }
}
