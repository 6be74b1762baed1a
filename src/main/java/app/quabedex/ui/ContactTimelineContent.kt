/*
 * Renders one row of a contact's timeline for a lazy list, choosing the row's form from the item
 * at the given index. Location pings become a clickable ping card. A page with a content error is
 * drawn as a bubble plus unreadable-state actions (retry, recover, decrypt). A board snapshot page
 * becomes a snapshot card with view and decrypt handlers. Any other page is a chat bubble whose
 * long press toggles its id in the expanded-id set. Shared MutableState holders for timeline,
 * action lists, expansion and selection are passed into the handler objects built here, and each
 * handler is remembered keyed on what it captures.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.exit.PageRow
import app.exit.rememberUnreadableState
import app.exit.showUnreadableActions
import app.feedback.Haptics
import app.quabedex.board.BoardSnapshotCard
import app.quabedex.findme.ContactTimelineItem
import app.quabedex.findme.LocationPingCard
import app.quabedex.models.Contact
import app.quabedex.models.Page
import app.quabedex.security.ContactIdentityKeyUiState
import app.quabedex.services.AuthMgr
import app.quabedex.services.GroupPageActions
import app.quabedex.services.PageRefreshRequest
import handlers.PageActionCallback
import kotlinx.coroutines.CoroutineScope

/**
 * Serves as a lazy list's item content; of the four invoke arguments only index is read, and
 * itemScope, composer and changed are ignored.
 */
class ContactTimelineContent(
	val items: List<ContactTimelineItem>,
	val contactId: Long,
	val contact: Contact,
	val scope: CoroutineScope,
	val timelineState: androidx.compose.runtime.MutableState<List<Page>>,
	val pageActionsState: androidx.compose.runtime.MutableState<List<Page>>,
	val refreshRequest: PageRefreshRequest,
	val expandedState: androidx.compose.runtime.MutableState<Page?>,
	val selectionState: androidx.compose.runtime.MutableState<Boolean>,
	val identityKeyState: ContactIdentityKeyUiState,
	val expandedIdsState: androidx.compose.runtime.MutableState<Set<String>>,
	val pingState: androidx.compose.runtime.MutableState<app.quabedex.security.LocationPing?>,
	val snapshotState: androidx.compose.runtime.MutableState<app.quabedex.models.Page?>,
) : @Composable (LazyItemScope, Int, Composer?, Int) -> Unit {
	@Composable
	override fun invoke(
		itemScope: LazyItemScope,
		index: Int,
		composer: Composer?,
		changed: Int,
	) {
		// index must lie within items, since List.get throws IndexOutOfBoundsException otherwise.
		val item =
			items[index]
		when (item) {
			is ContactTimelineItem.PingItem -> {
				val entry = item.entry

				// Keyed on item, so a new click handler is built only when this slot receives a
				// different ping item.
				val pingClick =
					remember(item) { PingEntryClickAction(item, pingState) }
				LocationPingCard(
					ping = entry,
					onClick = pingClick,
				)
			}
			is ContactTimelineItem.PageItem -> {
				val page = item.page
				val unreadableError = page.contentError
				// A non-null contentError is checked before isBoardSnapshot, so a snapshot page
				// that has an error is shown as unreadable, not as a snapshot card.
				if (unreadableError != null) {
					val unreadableState =
						rememberUnreadableState(
							error = unreadableError,
							pageId = page.id,
						)

					val currentUserId = AuthMgr.getSafeId() ?: ""

					val emptyAction =
						remember { NoOpAction.Noop }

					// A page whose fromId equals the current id is labelled with the localized
					// "You"; otherwise the contact's display name is used, falling back to the raw
					// fromId when the name is blank, so a name of "  " shows the sender id.
					val displayName =
						if (page.fromId == AuthMgr.getSafeId()) {
							Haptics.localizeComposable("You")
						} else {
							contact.displayName.takeIf { it.isNotBlank() } ?: page.fromId
						}
					// Drawn unexpanded with a do-nothing long press, so an unreadable page is
					// never added to the expanded-id set from here.
					invokeChatBubble(
						page = page,
						contactId = contactId,
						currentUserId = currentUserId,
						isExpanded = false,
						onLongPress = emptyAction,
						unreadableState = unreadableState,
						fromName = displayName,
					)

					// Remembered without keys, so the object captured on this slot's first
					// composition is reused even after page changes.
					val actions = remember { GroupPageActions.capture() }
					val actionsScope =
						Modifier.padding(horizontal = HeaderHeight)

					// The keys list every captured value except actions, so the retry handler is
					// rebuilt whenever the page, error, contact or any shared state holder
					// changes.
					val retry =
						remember(
							page,
							unreadableError,
							contact,
							scope,
							timelineState,
							pageActionsState,
							refreshRequest,
							expandedState,
							selectionState,
						) {
							PageRetryAction(
								actions = actions,
								page = page,
								error = unreadableError,
								contact = contact,
								scope = scope,
								refreshRequest = refreshRequest,
								timelineState = timelineState,
								pageActionsState = pageActionsState,
								expandedState = expandedState,
								selectionState = selectionState,
							)
						}

					val recover =
						remember(
							identityKeyState,
							contact,
							scope,
							refreshRequest,
							timelineState,
							pageActionsState,
							expandedState,
							selectionState,
						) {
							PageRetryHandler(
								identityKeyState = identityKeyState,
								contact = contact,
								scope = scope,
								refreshRequest = refreshRequest,
								timelineState = timelineState,
								pageActionsState = pageActionsState,
								expandedState = expandedState,
								selectionState = selectionState,
							)
						}

					// Rebuilt only when page changes, and it reuses the same remembered actions
					// object as the retry handler.
					val decrypt =
						remember(page) { PageActionCallback(actions, page, 1) }

					showUnreadableActions(
						state = unreadableState,
						onRetry = retry,
						onRecover = recover,
						modifier = actionsScope,
						onDecrypt = decrypt,
					)
				} else if (page.isBoardSnapshot) {

					// Both snapshot handlers come from SessionLaunchAction with different argument
					// orders: the view handler is given expandedState, the decrypt handler
					// snapshotState.
					val onViewSnapshot =
						remember(page, scope, expandedState) {
							SessionLaunchAction(
								page,
								scope,
								expandedState,
							)
						}

					val onDecryptSnapshot =
						remember(scope, page) {
							SessionLaunchAction(
								scope,
								page,
								snapshotState,
							)
						}
					BoardSnapshotCard(
						page = page,
						showDecrypt = true,
						onViewSnapshot = onViewSnapshot,
						onDecryptSnapshot = onDecryptSnapshot,
					)
				} else {
					// Reading the set's value during composition means that assigning a new set
					// recomposes this row.
					val isExpanded =
						expandedIdsState.value.contains(page.id)

					val currentUserId = AuthMgr.getSafeId() ?: ""

					// isExpanded is a key, so the toggle is rebuilt after each flip. After a long
					// press adds the id, isExpanded becomes true and a toggle built with
					// isSelected = true replaces the old one.
					val onLongPress =
						remember(
							expandedIdsState,
							page,
							isExpanded,
						) {
							PageSelectionToggle(isSelected = isExpanded, page = page, expandedIdsState = expandedIdsState)
						}

					invokeChatBubble(
						page = page,
						contactId = contactId,
						currentUserId = currentUserId,
						isExpanded = isExpanded,
						onLongPress = onLongPress,
					)

					// The action row under the bubble is composed only while this page's id is in
					// the expanded set.
					if (isExpanded) {
						val onSelect =
							remember(
								page,
								expandedIdsState,
								contact,
								scope,
								refreshRequest,
								timelineState,
								pageActionsState,
								expandedState,
								selectionState,
							) {
								PageSelectAction(
									page = page,
									expandedIdsState = expandedIdsState,
									contact = contact,
									scope = scope,
									refreshRequest = refreshRequest,
									timelineState = timelineState,
									pageActionsState = pageActionsState,
									expandedState = expandedState,
									selectionState = selectionState,
								)
							}

						PageRow(
							page = page,
							onSelect = onSelect,
						)
					}
				}
			}
		}
	}
}
