/*
 * The activity's root composable. It receives the KeyLockr sign-in callback state that
 * MainActivity fills (the returned result and a counter bumped on every accepted return). The
 * screens it hosts (sign-in, the tabs of RootContent) come into the build with their issue; until
 * then the root is empty.
 */
package app.quabedex

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

@Composable
fun MainNavHost(ssoResults: MutableState<String?>, ssoRetry: MutableLongState) {
}
