/*
 * Intercepts back presses only when the caller can go back and the composition has back handling
 * switched on.
 */
package app.quabedex.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import navigation.BackInterceptor

// Composition-wide switch that gates back handling.
val LocalBackEnabled = staticCompositionLocalOf { false }

@Composable
fun BackButton(canGoBack: Boolean, onBack: () -> Unit) {
  BackInterceptor(canGoBack && LocalBackEnabled.current, onBack)
}
