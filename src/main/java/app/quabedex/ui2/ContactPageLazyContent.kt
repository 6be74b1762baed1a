/*
 * Fills a lazy list for a contact page by adding sections in a fixed order: an optional error
 * item, pages whose content failed, contacts, snapshots, board items, an empty-state item and
 * finally the page entries. Each list section adds a header item and then calls v.g_2.b with the
 * list size, an ItemKeyFactory, a content-type getter and a content lambda wrapped by f0.e_2.
 * Sections with an empty list are skipped entirely. The state holders are read when invoke runs,
 * so the sections reflect their values at that moment.
 */
package app.quabedex.ui2

import app.layout.ItemKeyFactory
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.models.Contact
import app.quabedex.models.Page
import app.quabedex.models.PendingContact
import app.quabedex.ui.ArrayListGetter
import app.quabedex.ui.GroupScreenLambda
import app.quabedex.ui.IndexedListGetter
import app.quabedex.ui.KeySelectorLambda

internal class ContactPageLazyContent(
  @JvmField val contacts: List<*>,
  @JvmField val timelineItems: List<*>,
  @JvmField val pageEntries: List<*>,
  @JvmField val contactErrorState: V.d0_2<*>,
  @JvmField val actions: ContactsViewModel,
  @JvmField val pagesState: V.d0_2<*>,
  @JvmField val scope: v4.y_2,
  @JvmField val loadingState: V.d0_2<*>,
  @JvmField val expandedState: V.d0_2<*>,
  @JvmField val selectionState: V.d0_2<*>,
  @JvmField val highlightState: V.d0_2<*>,
  @JvmField val contact: Contact,
  @JvmField val pendingState: V.d0_2<*>,
  @JvmField val snapshotsState: V.d0_2<*>,
  @JvmField val nameState: V.d0_2<*>,
  @JvmField val boardItemsState: V.d0_2<*>,
  @JvmField val scrollState: q0.l_2,
  @JvmField val mediaState: V.d0_2<*>,
  @JvmField val mediaUrlState: V.d0_2<*>,
  @JvmField val pendingContactState: V.d0_2<*>,
  @JvmField val confirmedState: V.d0_2<*>,
) : (v.p_2) -> Unit {
  override fun invoke(lazyListScope: v.p_2) {
    // The error item is keyed "contact_error" and is added whenever contactErrorState holds a
    // non-null string.
    val error = contactErrorState.value as String?
    if (error != null) {
      v.p_2.a(lazyListScope, "contact_error", f0.e_2(-1985914284, GroupScreenLambda(error, actions, 3), true), 2)
    }

    // Pages whose content failed to load get their own section.
    val errorPages = ArrayList<Any?>()
    // Each element must be a Page, or the cast throws; for example, three pages of which one has a
    // contentError give a header plus one item.
    for (page in pagesState.value as List<*>) {
      if ((page as Page).contentError != null) {
        errorPages.add(page)
      }
    }

    if (!errorPages.isEmpty()) {
      v.p_2.a(lazyListScope, null, ContactPageSections.errorPagesHeader, 3)
      val size = errorPages.size
      val keyFactory = ItemKeyFactory(KeySelectorLambda(10), errorPages, 13)
      val contentTypes = ArrayListGetter(1, errorPages)
      val content = f0.e_2(
        802480018,
        RosterItemContent(errorPages, scope, loadingState, expandedState, selectionState, highlightState),
        true,
      )
      (lazyListScope as v.g_2).b(size, keyFactory, contentTypes, content)
    }

    if (!contacts.isEmpty()) {
      v.p_2.a(lazyListScope, null, ContactPageSections.contactsHeader, 3)
      val size = contacts.size
      val keyFactory = ItemKeyFactory(KeySelectorLambda(11), contacts, 14)
      val contentTypes = IndexedListGetter(7, contacts)
      val content = f0.e_2(
        802480018,
        ContactItemContent(contacts, contact, actions, expandedState, selectionState, pendingState, highlightState),
        true,
      )
      (lazyListScope as v.g_2).b(size, keyFactory, contentTypes, content)
    }

    // Snapshots and board items come from state holders, while contacts, timelineItems and
    // pageEntries are plain lists fixed at construction.
    if (!(snapshotsState.value as List<*>).isEmpty()) {
      v.p_2.a(lazyListScope, null, ContactPageSections.snapshotsHeader, 3)
      val snapshots = snapshotsState.value as List<*>
      val size = snapshots.size
      val keyFactory = ItemKeyFactory(KeySelectorLambda(12), snapshots, 10)
      val contentTypes = IndexedListGetter(4, snapshots)
      val content = f0.e_2(802480018, SnapshotItemContent(snapshots, actions, nameState, 1), true)
      (lazyListScope as v.g_2).b(size, keyFactory, contentTypes, content)
    }

    if (!(boardItemsState.value as List<*>).isEmpty()) {
      v.p_2.a(lazyListScope, null, ContactPageSections.boardItemsHeader, 3)
      val boardItems = boardItemsState.value as List<*>
      val size = boardItems.size
      val keyFactory = ItemKeyFactory(KeySelectorLambda(13), boardItems, 11)
      val contentTypes = IndexedListGetter(5, boardItems)
      val content = f0.e_2(
        802480018,
        PendingContactRow(boardItems, scrollState, mediaState, mediaUrlState),
        true,
      )
      (lazyListScope as v.g_2).b(size, keyFactory, contentTypes, content)
    }

    // timelineItems is only used here. The empty-state item appears when it, the snapshots and the
    // board items are all empty and there is either no pending contact or confirmedState is false;
    // for example, a pending contact with confirmedState true suppresses it.
    if (timelineItems.isEmpty() &&
      (snapshotsState.value as List<*>).isEmpty() &&
      (boardItemsState.value as List<*>).isEmpty() &&
      ((pendingContactState.value as PendingContact?) == null || !(confirmedState.value as Boolean))
    ) {
      v.p_2.a(lazyListScope, null, ContactPageSections.emptyState, 3)
    }

    // Page entries are always added last with no header; an empty pageEntries adds zero items.
    val size = pageEntries.size
    val keyFactory = ItemKeyFactory(KeySelectorLambda(14), pageEntries, 12)
    val contentTypes = IndexedListGetter(6, pageEntries)
    val content = f0.e_2(
      802480018,
      RosterItemContent(pageEntries, contact, expandedState, selectionState, actions, highlightState),
      true,
    )
    (lazyListScope as v.g_2).b(size, keyFactory, contentTypes, content)
  }
}
