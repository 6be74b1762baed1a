/*
 * Draws a Material 3 top app bar with a localized title and a back arrow that calls onBack when
 * tapped. The bar holds no state, so the caller handles navigation.
 */
package app.quabedex.pages2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import app.error.StringResources

/** The page detail's top bar (PageDetailScreen.kt): its title and the back arrow. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InnerTopBar(onBack: () -> Unit) {
    // The arrow's content description comes from the same string lookup, so accessibility services
    // read a localized label.
    TopAppBar(
        title = { Text(StringResources.stringResource("Page Detail")) },
        navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, StringResources.stringResource("Back")) }
        },
    )
}
