/*
 * Renders one row of a contact timeline, chosen by the entry at the given index: a timestamp
 * header, a location ping card, or one of three page cards. Page rows split into pages with a
 * content error, board snapshots and other pages. Each builds its click lambdas the same way: a
 * lambda is read back with Q(), then rebuilt and passed to n0 only when g, h or i returns true for
 * one of its inputs or the slot holds V.k_2.a; otherwise the stored lambda is reused. Every c0
 * call is matched by a q(false) on the same path, including the early return for header entries.
 */
package app.quabedex.ui2

import actions.OpenPageCallback
import app.quabedex.board.BoardSnapshotCard
import app.quabedex.board.ComposeGroups
import app.quabedex.findme.ContactTimelineItem
import app.quabedex.findme.LocationPingCard
import app.quabedex.findme.PingEntry
import app.quabedex.models.Contact
import app.quabedex.models.Page
import app.quabedex.security.ContactIdentityKeyUiState
import app.quabedex.services.AuthMgr
import app.quabedex.services.GroupPageActions
import app.quabedex.services.PageRefreshRequest
import app.quabedex.ui.ContentErrorViews
import app.quabedex.ui.SelectedPageActions
import localization.LocalizedText

internal class TimelineItemContent(
  @JvmField val items: List<*>,
  @JvmField val viewedContact: Contact,
  @JvmField val timestamp: Long,
  @JvmField val pingState: V.d0_2<*>,
  @JvmField val contact: Contact,
  @JvmField val scope: v4.y_2,
  @JvmField val loadingState: V.d0_2<*>,
  @JvmField val errorState: V.d0_2<*>,
  @JvmField val refreshRequest: PageRefreshRequest,
  @JvmField val boardState: V.d0_2<*>,
  @JvmField val selectionState: V.d0_2<*>,
  @JvmField val identityKeyState: ContactIdentityKeyUiState,
  @JvmField val snapshotState: V.d0_2<*>,
  @JvmField val selectedPageIds: V.d0_2<*>,
) : (v.c_2, Int, V.l_2, Int) -> Unit {
  override fun invoke(item: v.c_2, index: Int, composer: V.l_2, flags: Int) {
    val composerImpl = composer as V.J_2
    var dirty: Int
    // Bits of flags decide whether item and index are checked. When flags and 6 is 0, item adds 4
    // or 2; when flags and 0x30 is 0, index adds 32 or 16. For example, flags 0 with g(item) and
    // e(index) both false gives dirty 2 or 16 = 18, and 18 and 0x93 is 18, not 146, so
    // shouldRender is true.
    if ((flags and 6) == 0) {
      dirty = (if (composerImpl.g(item)) 4 else 2) or flags
    } else {
      dirty = flags
    }
    if ((flags and 0x30) == 0) {
      dirty = dirty or if (composerImpl.e(index)) 32 else 16
    }
    val shouldRender = (dirty and 0x93) != 146
    // When T returns false, only W() runs and none of the entry handling below happens.
    if (!composerImpl.T(dirty and 1, shouldRender)) {
      composerImpl.W()
      return
    }

    // The entry must be a TimelineEntry and index must be within items, or this throws.
    val entry = items[index] as TimelineEntry
    composerImpl.c0(-1979368840)
    composerImpl.c0(-1310780444)
    if (entry is TimelineHeaderEntry) {
      // A blank display name on the viewed contact falls back to the safeId of contact, the other
      // Contact held here.
      val displayName = viewedContact.displayName
      ContactPageCards.TimestampHeader(
        if (displayName.isBlank()) contact.safeId else displayName,
        entry.anchor.at,
        timestamp,
        composer,
        0,
      )
      composerImpl.q(false)
      composerImpl.q(false)
      return
    }

    // Only header and item entries are expected; any other TimelineEntry subtype throws A2.b_2(0).
    if (entry !is TimelineItemEntry) {
      throw A2.b_2(0)
    }
    val timelineItem = entry.item
    composerImpl.q(false)
    val empty = V.k_2.a
    if (timelineItem is ContactTimelineItem.PingItem) {
      composerImpl.c0(-1310765605)
      val pingEntry: PingEntry = timelineItem.entry
      composerImpl.c0(-1633490746)
      // Using or instead of || calls g on both inputs every time, so neither check is skipped.
      val pingChanged = composerImpl.g(timelineItem) or composerImpl.g(pingState)
      var onPing = composerImpl.Q()
      if (pingChanged || onPing === empty) {
        onPing = OpenPingAction(timelineItem, pingState)
        composerImpl.n0(onPing)
      }
      composerImpl.q(false)
      LocationPingCard(pingEntry, onPing as () -> Unit, composer, 0)
      composerImpl.q(false)
    } else {
      if (timelineItem !is ContactTimelineItem.PageItem) {
        throw ComposeGroups.unexpectedItem(-1310764073, composerImpl, false)
      }
      composerImpl.c0(-1978685415)
      val page: Page = timelineItem.page
      val contentError = page.contentError
      // currentUserId keeps its initial value unless AuthMgr.safeId is non-null. That value is
      // read separately in the error and plain branches, and the snapshot branch never passes it.
      var currentUserId = ""
      if (contentError != null) {
        composerImpl.c0(-1978576171)
        val errorPresentation = ContentErrorViews.rememberPresentation(contentError, page.id, composer, 0)
        val safeId = AuthMgr.safeId
        if (safeId != null) {
          currentUserId = safeId
        }
        composerImpl.c0(1849434622)
        var onDismiss = composerImpl.Q()
        if (onDismiss === empty) {
          // DismissAction.instance has no inputs, so it is stored once and only replaced if the
          // slot holds V.k_2.a.
          onDismiss = DismissAction.instance
          composerImpl.n0(onDismiss)
        }
        composerImpl.q(false)
        composerImpl.c0(-1310731600)
        // Own pages are labelled "You"; otherwise the contact's name, or the sender id when that is blank.
        var authorName: String?
        if (page.fromId == AuthMgr.safeId) {
          authorName = LocalizedText.get("You", composer)
        } else {
          authorName = contact.displayName
          if (authorName.isBlank()) {
            authorName = page.fromId
          }
        }
        composerImpl.q(false)
        // The error branch passes false for selection and the dismiss action as the click lambda,
        // unlike the plain branch below.
        ContactPageCards.PageCard(
          page, timestamp, currentUserId, false, onDismiss as () -> Unit,
          errorPresentation, authorName, composer, 27648, 0,
        )
        composerImpl.c0(1849434622)
        // GroupPageActions.capture() runs only when the slot holds V.k_2.a, and the result is
        // shared by the retry and open lambdas below.
        var capturedActions = composerImpl.Q()
        if (capturedActions === empty) {
          capturedActions = GroupPageActions.capture()
          composerImpl.n0(capturedActions)
        }
        val groupPageActions = capturedActions as GroupPageActions
        composerImpl.q(false)
        val cardModifier = t.d_2.z(l0.n_2.a, ContactPageCards.cardPadding, 0.0f, 2)
        composerImpl.c0(-1224400529)
        // The retry lambda is rebuilt when any of its nine tracked inputs changes. Reload tracks
        // identityKeyState in place of page and contentError, and open tracks only page.
        val retryChanged = composerImpl.g(page) or composerImpl.g(contentError) or composerImpl.i(contact) or
          composerImpl.i(scope) or composerImpl.g(loadingState) or composerImpl.g(errorState) or
          composerImpl.i(refreshRequest) or composerImpl.g(boardState) or composerImpl.g(selectionState)
        var onRetry = composerImpl.Q()
        if (retryChanged || onRetry === empty) {
          onRetry = RetryPageAction(
            groupPageActions, page, contentError, contact, scope, refreshRequest,
            loadingState, errorState, boardState, selectionState,
          )
          composerImpl.n0(onRetry)
        }
        composerImpl.q(false)
        composerImpl.c0(-1224400529)
        val reloadChanged = composerImpl.g(identityKeyState) or composerImpl.i(contact) or composerImpl.i(scope) or
          composerImpl.g(loadingState) or composerImpl.g(errorState) or composerImpl.i(refreshRequest) or
          composerImpl.g(boardState) or composerImpl.g(selectionState)
        var onReload = composerImpl.Q()
        if (reloadChanged || onReload === empty) {
          onReload = ReloadIdentityAction(
            identityKeyState, contact, scope, refreshRequest,
            loadingState, errorState, boardState, selectionState,
          )
          composerImpl.n0(onReload)
        }
        composerImpl.q(false)
        composerImpl.c0(-1633490746)
        val openChanged = composerImpl.g(page)
        var onOpen = composerImpl.Q()
        if (openChanged || onOpen === empty) {
          onOpen = OpenPageCallback(groupPageActions, page, 1)
          composerImpl.n0(onOpen)
        }
        composerImpl.q(false)
        ContentErrorViews.ContentErrorCard(
          errorPresentation, onRetry as () -> Unit, onReload as () -> Unit,
          cardModifier, onOpen as () -> Unit, composer, 3072, 0,
        )
        composerImpl.q(false)
      } else if (page.isBoardSnapshot) {
        composerImpl.c0(-1977044213)
        composerImpl.c0(-1746271574)
        // Two SnapshotCardAction lambdas are built with different argument orders and state
        // holders: the first captures boardState, the second snapshotState.
        val snapshotChanged = composerImpl.g(page) or composerImpl.i(scope) or composerImpl.g(boardState)
        var onSnapshot = composerImpl.Q()
        if (snapshotChanged || onSnapshot === empty) {
          onSnapshot = SnapshotCardAction(page, scope, boardState)
          composerImpl.n0(onSnapshot)
        }
        composerImpl.q(false)
        composerImpl.c0(-1746271574)
        val selectChanged = composerImpl.i(scope) or composerImpl.g(page) or composerImpl.g(snapshotState)
        var onSnapshotSelect = composerImpl.Q()
        if (selectChanged || onSnapshotSelect === empty) {
          onSnapshotSelect = SnapshotCardAction(scope, page, snapshotState)
          composerImpl.n0(onSnapshotSelect)
        }
        composerImpl.q(false)
        BoardSnapshotCard(page, null, true, onSnapshot as () -> Unit, onSnapshotSelect as () -> Unit, composer, 384, 2)
        composerImpl.q(false)
      } else {
        composerImpl.c0(-1976049361)
        // selectedPageIds must hold a Set; a page counts as selected when its id is in it.
        val isSelected = (selectedPageIds.value as Set<*>).contains(page.id)
        val safeId = AuthMgr.safeId
        if (safeId != null) {
          currentUserId = safeId
        }
        composerImpl.c0(-1746271574)
        // h(isSelected) is tracked so the toggle lambda is rebuilt when selection flips, because
        // TogglePageSelection receives isSelected as a plain Boolean.
        val toggleChanged = composerImpl.g(selectedPageIds) or composerImpl.h(isSelected) or composerImpl.g(page)
        var onSelect = composerImpl.Q()
        if (toggleChanged || onSelect === empty) {
          onSelect = TogglePageSelection(isSelected, page, selectedPageIds)
          composerImpl.n0(onSelect)
        }
        composerImpl.q(false)
        ContactPageCards.PageCard(
          page, timestamp, currentUserId, isSelected, onSelect as () -> Unit,
          null, null, composer, 0, 96,
        )
        // The extra actions row and its PageSelectionAction exist only while the page is selected;
        // when it is not, their c0 and q(false) pair is skipped as a whole.
        if (isSelected) {
          composerImpl.c0(-1224400529)
          val pageChanged = composerImpl.g(selectedPageIds) or composerImpl.g(page)
          val actionChanged = composerImpl.i(contact) or pageChanged or composerImpl.i(scope) or
            composerImpl.g(loadingState) or composerImpl.g(errorState) or composerImpl.i(refreshRequest) or
            composerImpl.g(boardState) or composerImpl.g(selectionState)
          var onToggle = composerImpl.Q()
          if (actionChanged || onToggle === empty) {
            onToggle = PageSelectionAction(
              page, selectedPageIds, contact, scope, refreshRequest,
              loadingState, errorState, boardState, selectionState,
            )
            composerImpl.n0(onToggle)
          }
          composerImpl.q(false)
          SelectedPageActions.show(page, onToggle as () -> Unit, composer, 0)
        }
        composerImpl.q(false)
      }
      composerImpl.q(false)
    }
    composerImpl.q(false)
  }
}
