package app.quabedex.ptt

import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun pttSessionCloseButton(vm: PttSessionVM, onClose: () -> Unit) {
    // Stops the session before onClose; the lambda is rebuilt only when vm or onClose change.
    IconButton(onClick = remember(vm, onClose) { {
        vm.stop(); onClose()
    } }) { Text("") }
}
