package app.quabedex.ptt

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun pttSessionTopBar(vm: PttSessionVM, onClose: () -> Unit) {
    // The navigation icon and the actions both stop the session and then call onClose.
    TopAppBar(title = pttLabel,
        navigationIcon = {
            pttSessionCloseButton(vm, onClose)
        },
        actions = {
            pttSessionTopBarClose(vm, onClose)
        })
}
