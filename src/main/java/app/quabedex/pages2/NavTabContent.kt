/*
 * Draws a tab icon, picking the selected or unselected variant by comparing the shared selected
 * index with this tab's index, and labels it from item.label.
 */
package app.quabedex.pages2

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

@Composable
private fun NavTabContent(index: Int, item: NavTabItem, selectedState: MutableIntState) {
        val icon = if (selectedState.intValue == index) item.selectedIcon else item.unselectedIcon
        Icon(icon, contentDescription = stringResource(item.label))
}
