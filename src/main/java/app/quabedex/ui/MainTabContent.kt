/*
 * Chooses the main screen's body from the top-level tab index and applies the scaffold's padding
 * to whichever screen is shown. Index 0 shows the contacts tab with its search text, 1 the groups
 * tab with any pending security navigation request, 2 the plaza screen inside a padded box, and 3
 * settings. Any other index composes nothing. Tab indexes, search text and pending requests are
 * read from state holders owned by the instance, so writing to them switches or refreshes the
 * shown content.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.quabedex.callbacks.StateSetterFunction
import app.quabedex.findme.PlazaScreen
import app.quabedex.services.GroupSecurityNavigation
import app.quabedex.services.TixOpenRequest
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.PagesViewModel
import app.quabedex.ui2.SettingsScreen

/* ── Main content switcher ─────────────────────────────── */
class MainTabContent(
	val navigator: ContactsViewModel,
	val viewModel: PagesViewModel,
	val isLocked: Boolean,
	val isOwner: Boolean,
	val scaffoldState: GroupsViewModel,
	val tabIndexState: MutableIntState,
	val secondaryTabIndexState: MutableIntState,
	val searchQueryState: androidx.compose.runtime.MutableState<String>,
	val securityRequestState: androidx.compose.runtime.MutableState<GroupSecurityNavigation.Request?>,
	val securityTabIndexState: MutableIntState,
	val tixRequestState: androidx.compose.runtime.MutableState<TixOpenRequest?>,
) : @Composable (PaddingValues, Composer?, Int) -> Unit {
	@Composable
	override operator fun invoke(paddingValues: PaddingValues, composer: Composer?, changed: Int) {
		// Built once per call and passed to every branch, so each tab receives the same insets.
		val contentModifier = Modifier.padding(paddingValues)
		val tabIndex = tabIndexState.intValue
		when (tabIndex) {
			0 ->
				ContactsTab(
					contactViewModel = navigator,
					pagesViewModel = viewModel,
					selectedTab = secondaryTabIndexState.intValue,
					searchQuery = searchQueryState.value,
					onSearchChange = remember { StateResetAction(searchQueryState, 29) },
					modifier = contentModifier,
					)
			// The groups tab is read-only only when both flags are false; isLocked = false with
			// isOwner = false gives true, and either flag being true gives false.
			1 ->
				GroupsTab(
					groupsViewModel = scaffoldState,
					contactViewModel = navigator,
					pagesViewModel = viewModel,
					selectedTab = securityTabIndexState.intValue,
					modifier = contentModifier,
					navigationRequest = securityRequestState.value,
					onNavigationConsumed = remember { StateSetterFunction(securityRequestState, 23) },
					isReadOnly = !isLocked && !isOwner,
					)
			2 ->
				Box(modifier = contentModifier) {
					PlazaScreen()
				}
			// Owners get a null request, so a pending tix request reaches settings only for
			// non-owners.
			3 ->
				SettingsScreen(
					modifier = contentModifier,
					request = if (isOwner) null else tixRequestState.value,
				)
		}
	}
}
