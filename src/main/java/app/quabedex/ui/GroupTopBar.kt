/*
 * Builds the group screen's top bar from a Group and a member count that the caller passes in; the
 * menu button only sets the shared showMenu flag to true, so whatever reads that flag draws the
 * menu and has to reset it.
 */
package app.quabedex.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.error.StringResources.stringResource as localize
import app.quabedex.models.Group

/** The group screen's bar: back, the group's name with its member count, and the group menu. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupTopBar(group: Group, memberCount: Int, onBack: () -> Unit, showMenu: MutableState<Boolean>) {
    // The title joins name and count, so a group named Ops with memberCount 4 reads "Ops (4)". The
    // count comes from the caller, not from group.
    TopAppBar(
        title = { Text("${group.name} ($memberCount)") },
        navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = localize("Back")) }
        },
        actions = {
            IconButton(onClick = { showMenu.value = true }) { Icon(Icons.Filled.MoreVert, contentDescription = localize("Menu")) }
        },
    )
}
