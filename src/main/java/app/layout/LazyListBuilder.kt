/*
 * Builds one of two callbacks from a single class: stage 0 handles a new position of an editable
 * text field, and any other stage fills a lazy list with group screen content. Both constructors
 * store their arguments in the same six fields, so primary, secondary and the rest mean different
 * things in each stage, and invoke casts them back to the types its branch expects. Stage 0
 * updates field state and handle and toolbar visibility, then reports the layout to the input
 * session. The list stage emits loading, section and member items in a fixed order.
 */
package app.layout

import components.ContentTypeLambda
import app.quabedex.ui.GroupScreenLambda
import app.quabedex.ui.KeySelectorLambda
import app.quabedex.ui.RosterItemContent2
import composable.ComposableBlock
import editing.SelectionController
import editing.SelectionUtils
import input.EditValue
import input.OffsetMapper
import layout.Coordinates
import lazylist.LazyListContentScope
import lazylist.LazyListScope
import platform.WindowFocusInfo
import platform.WindowFocusInfoImpl
import screens.GroupScreenConstants
import app.quabedex.ui2.MenuItemKeys
import screens.SectionController
import state.StateCell
import textlayout.RangeOps
import app.quabedex.contacts.GroupsViewModel

/**
 * The private constructor takes stage explicitly. The public constructors fix it to 0 or 1, and
 * invoke treats every value other than 0 as the list stage.
 */
class LazyListBuilder private constructor(
    val stage: Int,
    val primary: Any,
    val withLoading: Boolean,
    val secondary: Any,
    val tertiary: Any,
    val quaternary: Any,
    val extra: Any,
) : Function1<Any?, Any?> {

    /** Positioning callback of an editable text field. */
    constructor(
        fieldState: EditorFieldState,
        withLoading: Boolean,
        windowInfo: WindowFocusInfo,
        manager: SelectionController,
        value: EditValue,
        offsetMapping: OffsetMapper,
    ) : this(0, fieldState, withLoading, windowInfo, manager, value, offsetMapping)

    /** Content of the group list. */
    constructor(
        showLoader: Boolean,
        members: List<*>,
        vm: GroupsViewModel,
        loadingState: StateCell,
        listState: StateCell,
        controller: SectionController,
    ) : this(1, members, showLoader, vm, loadingState, listState, controller)

    override fun invoke(p1: Any?): Any? = when (stage) {
        0 -> {
            // Stores the new coordinates and refreshes handles, toolbar and the focused rect.
            val coordinates = p1 as Coordinates
            val fieldState = primary as EditorFieldState
            // The same coordinates are also copied into the layout result when one exists, so the
            // attached check and the transform further down both work on these new coordinates.
            fieldState.layoutCoordinates = coordinates
            val layoutResult = fieldState.layoutResult()
            if (layoutResult != null) {
                layoutResult.innerCoordinates = coordinates
            }
            // Handle, toolbar and layout reporting run only when withLoading is set; otherwise the
            // call just records the coordinates.
            if (withLoading) {
                val handleState = fieldState.handleState()
                val manager = tertiary as SelectionController
                val value = quaternary as EditValue
                val cursorHandle = fieldState.showCursorHandle
                // In selection mode the toolbar appears only if the field wants it and the window
                // has focus. Each handle is shown when its position lies in the visible bounds,
                // and the cursor handle flag follows whether the selection is collapsed, so a
                // selection from 3 to 3 sets it true.
                if (handleState == HandleState.Selection) {
                    if (fieldState.showToolbar.value as Boolean && (secondary as WindowFocusInfoImpl).focused.value as Boolean) {
                        manager.showToolbar()
                    } else {
                        manager.hideToolbar()
                    }
                    fieldState.showHandleStart.value = SelectionUtils.isHandleInVisibleBounds(manager, true)
                    fieldState.showHandleEnd.value = SelectionUtils.isHandleInVisibleBounds(manager, false)
                    cursorHandle.value = RangeOps.isCollapsed(value.selection)
                } else if (fieldState.handleState() == HandleState.Cursor) {
                    // In cursor mode only the cursor handle is updated, using the same
                    // visible-bounds test as the start handle.
                    cursorHandle.value = SelectionUtils.isHandleInVisibleBounds(manager, true)
                }
                val offsetMapping = extra as OffsetMapper
                // The focused rect is reported on every call with withLoading set, whatever the
                // handle state.
                FieldSupport.notifyFocusedRect(fieldState, value, offsetMapping)
                val result = fieldState.layoutResult()
                if (result != null) {
                    val session = fieldState.inputSession
                    // Layout is pushed to the platform only when a session exists, the field has
                    // focus, the inner coordinates are still attached and decoration coordinates
                    // are known; if any of these is missing, the update is skipped without notice.
                    if (session != null && fieldState.hasFocus()) {
                        val inner = result.innerCoordinates
                        if (inner != null && inner.isAttached()) {
                            val decoration = result.decorationCoordinates
                            if (decoration != null) {
                                val transform = CoordinateTransform(0, inner)
                                val innerBounds = SelectionUtils.visibleBounds(inner)
                                // Decoration bounds are measured relative to the inner
                                // coordinates, so the platform receives both rectangles in the
                                // same space.
                                val decorationBounds = inner.boundsOf(decoration, false)
                                // Only the session that is still current may report its layout.
                                if (session.service.currentSession.get() == session) {
                                    session.platform.updateLayout(value, offsetMapping, result.result, transform, innerBounds, decorationBounds)
                                }
                            }
                        }
                    }
                }
            }
            Unit
        }

        else -> {
            // p1 must be the list scope. The view model, loading cell, list cell and controller
            // come from the fields in the order the second constructor stored them.
            val scope = p1 as LazyListScope
            val vm = secondary as GroupsViewModel

            // The loading row, keyed by a fixed string, comes first, so it sits above every
            // section.
            if (withLoading) {
                val loadingContent = GroupScreenLambda(vm, tertiary as StateCell, 7)
                LazyListScope.itemDefault(scope, "security_loading", ComposableBlock(-1454721492, loadingContent, true), 2)
            }

            GroupScreenConstants.marker
            val listState = quaternary as StateCell
            // Header, items and footer are emitted only when the list cell holds a non-empty list;
            // an empty list adds nothing here.
            if (!(listState.value as List<*>).isEmpty()) {
                LazyListScope.itemDefault(scope, null, MenuItemKeys.sectionHeader, 3)
                val items = listState.value as List<*>
                val keySelector = KeySelectorLambda(20)
                // The item count is taken from the list as read at build time, and the key getter
                // and content type read that same list, so later changes need a rebuild to show.
                val size = items.size
                val keyGetter = IndexedListGetter(keySelector, items, 20)
                val contentType = ContentTypeLambda(11, items)
                val itemContent = RosterItemContent2(items, vm, 2)
                val content = ComposableBlock(802480018, itemContent, true)
                (scope as LazyListContentScope).items(size, keyGetter, contentType, content)
                LazyListScope.itemDefault(scope, null, MenuItemKeys.sectionFooter, 3)
            }

            val members = primary as List<*>
            // The empty-state row replaces the member items only when there are no members and no
            // loader. With no members while loading, items is still called with a size of 0 and
            // adds no rows.
            if (members.isEmpty() && !withLoading) {
                LazyListScope.itemDefault(scope, null, MenuItemKeys.emptyState, 3)
            } else {
                val keySelector = KeySelectorLambda(21)
                val size = members.size
                val keyGetter = IndexedListGetter(keySelector, members, 21)
                val contentType = ContentTypeLambda(12, members)
                // Member rows get the section controller rather than the view model used by the
                // rows above.
                val itemContent = RosterItemContent2(members, extra as SectionController, 3)
                val content = ComposableBlock(802480018, itemContent, true)
                (scope as LazyListContentScope).items(size, keyGetter, contentType, content)
            }
            Unit
        }
    }
}
