/*
 * Shows a count badge on one tab, reading the count from shared mutable state so the badge
 * recomposes whenever that value changes.
 */
package app.quabedex.pages2

import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun BadgeCountContent(index: Int, count: Int, badgeState: MutableState<Int>) {
                        // Badge only on the matching tab and only while the value is positive
                        if (index == count && badgeState.value > 0) {
                            Badge {
                                // A count of 3 shows "3"; the text is the plain decimal value.
                                Text(badgeState.value.toString())
                            }
                        }
}
