/*
 * Renders the home screen as a callable that takes a composer and an int. Unless the skip check at
 * the top succeeds, it first emits MainPageContent built from the stored fields. In board mode it
 * then emits an OverlayRouter with a back lambda cached per sessionMode. Last, it emits an update
 * dialog when the banner flag, the update info and the layout allow it. The one showUpdateBanner
 * state object is handed to the dismiss lambda and to two other content lambdas of that dialog.
 */
package app.quabedex.ui

import android.content.Context
import app.quabedex.services.UpdateInfo

/**
 * All fields are read-only, and invoke forwards them unchanged into the child content objects it
 * builds; none is computed here.
 */
class HomeScreenContent(
    val isBoardMode: Boolean,
    val sessionMode: PageType?,
    val isCompact: Boolean,
    val theme: Z3.h_2,
    val topBarState: V.d0_2,
    val items: List<*>,
    val boardState: V.c0_2,
    val pttState: V.c0_2,
    val listState: V.c0_2,
    val pageIndex: Int,
    val searchQuery: V.d0_2,
    val drawerState: R.d4_2,
    val scope: app.quabedex.contacts.E0_2,
    val snackbarHostState: app.quabedex.contacts.W1_2,
    val lazyListState: c2.j1_2,
    val titleText: V.d0_2,
    val subtitle: V.d0_2,
    val isBusy: V.d0_2,
    val errorMessage: V.d0_2,
    val hasError: V.d0_2,
    val selectedBoard: V.d0_2,
    val selectedPost: V.d0_2,
    val isRefreshing: V.d0_2,
    val dialogOpen: V.d0_2,
    val sheetOpen: V.d0_2,
    val showPttHint: V.d0_2,
    val coroutineScope: v4.y_2,
    val menuOpen: V.d0_2,
    val filterEnabled: V.d0_2,
    val sortOrder: V.d0_2,
    val loadingMore: V.d0_2,
    val canLoadMore: V.d0_2,
    val lastUpdated: V.d0_2,
    val connectionState: V.d0_2,
    val retryCount: Int,
    val showUpdateBanner: V.d0_2,
    val updateInfo: V.d0_2,
    val context: Context
) : (V.l_2, Int) -> Unit {
    override fun invoke(composer: V.l_2, i: Int) {
        // Only the low two bits are tested. With i = 2, 2 and 3 gives 2, so the skip path runs if
        // F() is also true. With i = 3 or i = 0 the content is always built.
        var dirty = i
        // Nothing changed since the last composition: skip this group
        if (dirty and 3 == 2 && (composer as V.J_2).F()) {
            (composer as V.J_2).W()
        } else {
            // The first argument is false in board mode and true otherwise. MainPageContent gets
            // the same fields in either mode, so both modes construct it.
            F2.a_2.e(
                !isBoardMode,
                f0.j_2.d(
                    1391275778,
                    MainPageContent(
                        theme, isCompact, isBoardMode, topBarState, items, boardState, pttState, listState,
                        pageIndex, searchQuery, drawerState, scope, snackbarHostState, lazyListState, titleText,
                        subtitle, isBusy, errorMessage, sessionMode, hasError, selectedBoard, selectedPost,
                        isRefreshing, dialogOpen, sheetOpen
                    ),
                    composer
                ),
                composer, 48, 0
            )
            val composerImpl = composer as V.J_2
            composerImpl.c0(-342784408)
            // This sentinel is compared by identity with the value returned by Q(). A match means
            // no lambda has been stored yet.
            val empty = V.k_2.a
            if (isBoardMode) {
                composerImpl.c0(5004770)
                // A null sessionMode maps to -1, which no enum ordinal can equal, so switching
                // between null and any mode changes this key.
                val invalid = composerImpl.e(sessionMode?.ordinal ?: -1)
                var rememberBoolean = composerImpl.Q()
                // A new back lambda is built when the key check reports a change or nothing is
                // stored. Otherwise the earlier lambda, bound to the earlier sessionMode, is
                // reused.
                if (invalid || rememberBoolean === empty) {
                    rememberBoolean = A.C_2(25, sessionMode)
                    composerImpl.n0(rememberBoolean)
                }
                @Suppress("UNCHECKED_CAST")
                val onBack = rememberBoolean as () -> Unit
                composerImpl.q(false)
                Z1.w1_2.a(
                    sessionMode, onBack,
                    f0.j_2.d(
                        1956480577,
                        OverlayRouter(
                            sessionMode, showPttHint, coroutineScope, menuOpen, filterEnabled, sortOrder,
                            loadingMore, canLoadMore, lastUpdated, connectionState, isCompact, retryCount,
                            titleText, boardState
                        ),
                        composer
                    ),
                    composer, 384
                )
            }
            // This closes the group opened by c0(-342784408). It sits outside the board-mode
            // branch, so the pairing holds in either mode.
            composerImpl.q(false)

            // Update dialog, only outside board mode and compact layout
            if (showUpdateBanner.value as Boolean) {
                // Board mode or a compact layout suppresses the dialog without clearing the flag.
                if ((updateInfo.value as UpdateInfo?) != null && !isCompact && !isBoardMode) {
                    val info = updateInfo.value as UpdateInfo
                    composerImpl.c0(5004770)
                    var dismiss = composerImpl.Q()
                    // Unlike the back lambda, there is no key check here, so the first
                    // StateResetAction stays cached for this showUpdateBanner.
                    if (dismiss === empty) {
                        dismiss = StateResetAction(showUpdateBanner, 28)
                        composerImpl.n0(dismiss)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val onDismiss = dismiss as () -> Unit
                    composerImpl.q(false)
                    // The same showUpdateBanner object reaches the dismiss lambda and the S.q0_2
                    // and R.r2_2 content. info comes from the non-null value checked just above.
                    R.c3_2.a(
                        onDismiss,
                        f0.j_2.d(327735411, S.q0_2(coroutineScope, context, info, showUpdateBanner), composer),
                        null,
                        f0.j_2.d(-488311819, R.r2_2(showUpdateBanner, 17), composer),
                        UpdateDialogParts.heading,
                        f0.j_2.d(-1712382664, UpdateInfoContent(info, 0), composer),
                        null, 0L, 0L, 0L, 0L, 0.0f, null, composer, 1772598, 16276
                    )
                }
            }
        }
    }
}
