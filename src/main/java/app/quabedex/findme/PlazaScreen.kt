/*
 * Shows the find-me map screen in Plaza mode with a localized Plaza title
 * (the source form of the decompiled PlazaScreenKt.java).
 */
package app.quabedex.findme

import androidx.compose.runtime.Composable
import app.error.StringResources

@Composable
fun PlazaScreen() {
    FindMeMapScreen(FindMeMapVM.Mode.Plaza, StringResources.stringResource("Plaza"))
}
