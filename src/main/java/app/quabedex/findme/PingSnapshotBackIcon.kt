/*
 * Draws the KeyCodec.arrowBack image as an icon whose content description is the translated word
 * Back.
 */
package app.quabedex.findme

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import i18n.translate
import keys.KeyCodec

internal val pingSnapshotBackIcon: @Composable () -> Unit = {
    Icon(KeyCodec.arrowBack(), translate("Back"))
}
