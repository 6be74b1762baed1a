package app.quabedex.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Map
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/** The tabs of the signed-in app, in the bottom bar's order (MainTabContent switches on it). */
enum class RootTab(val label: String, val icon: ImageVector) {
    Contacts("Contacts", Icons.Filled.Person),
    Groups("Groups", Icons.Filled.Groups),
    Board("Plaza", Icons.Filled.Map),
    Pages("Settings", Icons.Filled.Settings),
}
