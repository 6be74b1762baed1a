/*
 * Renders one of two padded screen bodies, chosen by mode, from state holders and a ScreenModel.
 * The public constructors fix both the mode and the type of extra: the String form gives mode 0,
 * and the form ending in a state holder gives mode 1. invoke casts extra to match the mode. Mode 0
 * builds a box holding a column with an optional message block and, when a TixDetail is present,
 * its list and action row, followed by an R.a3_2 element. Mode 1 builds a box that shows R.a3_2,
 * an empty state or the item list, followed by an optional action dialog and message dialog.
 * Lambdas are cached in slots and replaced only when their keys change.
 */
package app.quabedex.ui

import app.quabedex.models.TixDetail
import viewmodel.ScreenModel

/**
 * Scaffold content taking the padding values. Mode 0 shows a ticket detail with a message
 * snackbar, mode 1 shows the ticket list with its dialogs.
 */
class TixDetailPaneContent private constructor(
    @JvmField val mode: Int,
    @JvmField val statusState: V.d0_2,
    @JvmField val model: ScreenModel,
    @JvmField val contentState: V.d0_2,
    @JvmField val extra: Any,
    @JvmField val panelState: V.d0_2,
    @JvmField val selectionState: V.d0_2,
    @JvmField val flagState: V.d0_2,
) : l4.f_2 {
    /**
     * Mode 0 constructor, in which extra is the key string compared with the detail's uuid.
     * statusState comes before model here but after it in the mode 1 constructor.
     */
    constructor(
        statusState: V.d0_2,
        model: ScreenModel,
        contentState: V.d0_2,
        extra: String,
        panelState: V.d0_2,
        selectionState: V.d0_2,
        flagState: V.d0_2,
    ) : this(0, statusState, model, contentState, extra, panelState, selectionState, flagState)

    /**
     * Mode 1 constructor, in which extra is the state holder whose String value, when non-null,
     * opens the message dialog.
     */
    constructor(
        model: ScreenModel,
        statusState: V.d0_2,
        contentState: V.d0_2,
        panelState: V.d0_2,
        selectionState: V.d0_2,
        flagState: V.d0_2,
        extra: V.d0_2,
    ) : this(1, statusState, model, contentState, extra, panelState, selectionState, flagState)

    /**
     * o is the padding value, o1 the composer and o2 the change flags. Both branches return
     * X3.p_2.a.
     */
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        when (mode) {
            0 -> {
                val paddingValues = o as t.a0_2
                val composer = o1 as V.l_2
                val changed = (o2 as Number).toInt()
                // Example: changed = 16 with g(paddingValues) false gives dirty 18, which passes
                // the skip test when F() is true. With g true, dirty is 20, masks to 16 and
                // renders. If changed already has any bit of 6 set, it is used unchanged.
                val dirty = if ((changed and 6) == 0) {
                    changed or (if ((composer as V.J_2).g(paddingValues)) 4 else 2)
                } else {
                    changed
                }
                // Skip when the padding values did not change
                if ((dirty and 0x13) == 18 && (composer as V.J_2).F()) {
                    (composer as V.J_2).W()
                } else {
                    val modifier = l0.n_2.a
                    val fillMax = t.l0_2.c
                    // The box fills its parent inset by the padding values. The inner column fills
                    // the box without further padding.
                    val paddedModifier = t.c_2.o(fillMax, paddingValues)
                    val boxPolicy = t.n_2.d(l0.b_2.d, false)
                    val composerImpl = composer as V.J_2
                    val keyHash = composerImpl.T.hashCode()
                    val localMap = composerImpl.m()
                    val materialized = l0.a_2.c(composer, paddedModifier)
                    val constructor = L0.g_2.b
                    // Node setup runs in this order: g0, then l(constructor) when S is true or q0
                    // otherwise, then the measure policy, locals, key hash, the h setter and the
                    // modifier. The column below repeats the same order through
                    // ComposeHelpers.setCompositeKeyHash.
                    composerImpl.g0()
                    if (composerImpl.S) {
                        composerImpl.l(constructor)
                    } else {
                        composerImpl.q0()
                    }
                    val setMeasurePolicy = L0.g_2.f
                    V.r_2.F(composer, boxPolicy, setMeasurePolicy)
                    val setLocals = L0.g_2.e
                    V.r_2.F(composer, localMap, setLocals)
                    val setHash = L0.g_2.g
                    V.r_2.F(composer, keyHash, setHash)
                    val setNodeApply = L0.g_2.h
                    V.r_2.B(composer, setNodeApply)
                    val setModifier = L0.g_2.d
                    V.r_2.F(composer, materialized, setModifier)
                    val boxScope = t.r_2.a
                    // The column's measure policy comes from t.j_2.c and l0.b_2.p, and the column
                    // is set up as a child of the box just opened.
                    val columnPolicy = t.u_2.a(t.j_2.c, l0.b_2.p, composer, 0)
                    val columnHash = composerImpl.T.hashCode()
                    val columnLocals = composerImpl.m()
                    val columnModifier = l0.a_2.c(composer, fillMax)
                    composerImpl.g0()
                    if (composerImpl.S) {
                        composerImpl.l(constructor)
                    } else {
                        composerImpl.q0()
                    }
                    V.r_2.F(composer, columnPolicy, setMeasurePolicy)
                    V.r_2.F(composer, columnLocals, setLocals)
                    app.quabedex.board.ComposeHelpers.setCompositeKeyHash(columnHash, composer, setHash, composer, setNodeApply)
                    V.r_2.F(composer, columnModifier, setModifier)
                    // In mode 0, statusState must hold a nullable String; in mode 1 the same field
                    // holds a Boolean.
                    val message = statusState.value as String?
                    composerImpl.c0(-1093282512)
                    val screenModel = model
                    if (message != null) {
                        val colorSchemeLocal = R.c0_2.a
                        // The container color is field y of the value looked up with R.c0_2.a.
                        val containerColor = ((composer as V.J_2).k(colorSchemeLocal) as R.b0_2).y
                        R.k4_2.a(
                            t.l0_2.d(modifier, 1.0f), null, containerColor, 0L, 0.0f, 0.0f, null,
                            f0.j_2.d(-2028924816, R.L_2(message, screenModel, 15), composer), composer, 12582918, 122,
                        )
                    }
                    composerImpl.q(false)
                    // The alias is read again by the check after the column closes, so both the
                    // detail block and the R.a3_2 condition use the same holder.
                    val detailState: V.Z0_2 = contentState
                    val detail = detailState.value as TixDetail?
                    composerImpl.c0(-1093233486)
                    if (detail != null) {
                        if (!(1.0f > 0.0)) {
                            u.a_2.a("invalid weight; must be greater than zero")
                        }
                        val weight = t.T_2(1.0f, true)
                        val spacing = 16f
                        // 16 on all four sides, plus 16 between items through the arrangement
                        // below.
                        val contentPadding = t.c0_2(spacing, spacing, spacing, spacing)
                        val arrangement = t.j_2.g(spacing)
                        composerImpl.c0(5004770)
                        val detailChanged = composerImpl.i(detail)
                        var listContent = composerImpl.Q()
                        val empty = V.k_2.a
                        // TixDetailListContent is rebuilt only when the detail object changes, or
                        // on the first pass when the slot holds the marker.
                        if (detailChanged || listContent === empty) {
                            listContent = TixDetailListContent(0, detail)
                            composerImpl.n0(listContent)
                        }
                        val listBuilder = listContent as l4.c_2
                        composerImpl.q(false)
                        v.c_2.a(weight, null, contentPadding, arrangement, null, null, false, null, listBuilder, composer, 24960, 490)
                        val text = panelState.value as String?
                        composerImpl.c0(5004770)
                        val modelChanged = composerImpl.i(screenModel)
                        var valueCallback = composerImpl.Q()
                        if (modelChanged || valueCallback === empty) {
                            // ModelValueCallback and ModelKeyAction both capture screenModel, so a
                            // new model instance replaces both on the next pass.
                            valueCallback = ModelValueCallback(screenModel, 1)
                            composerImpl.n0(valueCallback)
                        }
                        val onValueChange = valueCallback as l4.c_2
                        composerImpl.q(false)
                        composerImpl.c0(-1633490746)
                        val modelChangedForAction = composerImpl.i(screenModel)
                        // extra must be a String in mode 0. The same key feeds the action cache
                        // and the uuid comparison below.
                        val key = extra as String
                        val actionChanged = modelChangedForAction or composerImpl.g(key)
                        var keyAction = composerImpl.Q()
                        if (actionChanged || keyAction === empty) {
                            keyAction = ModelKeyAction(screenModel, key, 0)
                            composerImpl.n0(keyAction)
                        }
                        val onAction = keyAction as l4.a_2
                        composerImpl.q(false)
                        // The fifth argument is true only when this detail's uuid equals key, for
                        // example a key of a and a uuid of a.
                        DetailActions.Content(
                            text, onValueChange, onAction, selectionState.value as Boolean,
                            detail.uuid == key, composer, 0,
                        )
                    }
                    composerImpl.q(false)
                    // Closes the column node. The R.a3_2 block that follows is emitted inside the
                    // box, after the column.
                    composerImpl.q(true)
                    composerImpl.c0(796304393)
                    // Progress indicator while loading and no detail is available yet
                    if (flagState.value as Boolean && detailState.value == null) {
                        R.a3_2.a(boxScope.a(modifier, l0.b_2.h), 0L, 0.0f, 0L, 0, 0.0f, composer, 0, 62)
                    }
                    composerImpl.q(false)
                    // Closes the box node opened by the first g0. In mode 0, every g0 is matched
                    // by one q(true) and every c0 by one q(false).
                    composerImpl.q(true)
                }
                return X3.p_2.a
            }

            else -> {
                val paddingValues = o as t.a0_2
                val composer = o1 as V.l_2
                val changed = (o2 as Number).toInt()
                val dirty = if ((changed and 6) == 0) {
                    changed or (if ((composer as V.J_2).g(paddingValues)) 4 else 2)
                } else {
                    changed
                }
                // Skip when the padding values did not change
                if ((dirty and 0x13) == 18 && (composer as V.J_2).F()) {
                    (composer as V.J_2).W()
                } else {
                    val modifier = l0.n_2.a
                    val paddedModifier = t.c_2.o(t.l0_2.c, paddingValues)
                    val boxPolicy = t.n_2.d(l0.b_2.d, false)
                    val composerImpl = composer as V.J_2
                    val keyHash = composerImpl.T.hashCode()
                    val localMap = composerImpl.m()
                    val materialized = l0.a_2.c(composer, paddedModifier)
                    val constructor = L0.g_2.b
                    composerImpl.g0()
                    if (composerImpl.S) {
                        composerImpl.l(constructor)
                    } else {
                        composerImpl.q0()
                    }
                    V.r_2.F(composer, boxPolicy, L0.g_2.f)
                    V.r_2.F(composer, localMap, L0.g_2.e)
                    V.r_2.F(composer, keyHash, L0.g_2.g)
                    V.r_2.B(composer, L0.g_2.h)
                    V.r_2.F(composer, materialized, L0.g_2.d)
                    val boxScope = t.r_2.a
                    // In mode 1, statusState holds a Boolean, contentState a List, selectionState
                    // a Set and panelState a Boolean.
                    val isLoading = statusState.value as Boolean
                    val empty = V.k_2.a
                    val dialogState = panelState
                    val itemsState: V.Z0_2 = contentState
                    // The branches are checked in order. A loading flag with an empty list shows
                    // R.a3_2. An empty list without loading shows the empty state. Any non-empty
                    // list shows the items even while loading, so loading true with 3 items lists
                    // the 3 items.
                    if (isLoading && (itemsState.value as List<*>).isEmpty()) {
                        composerImpl.c0(158477165)
                        R.a3_2.a(boxScope.a(modifier, l0.b_2.h), 0L, 0.0f, 0L, 0, 0.0f, composer, 0, 62)
                        composerImpl.q(false)
                    } else if ((itemsState.value as List<*>).isEmpty()) {
                        composerImpl.c0(158704736)
                        composerImpl.c0(5004770)
                        var emptyAction = composerImpl.Q()
                        // No key is checked here, so the first StateToggleAction built stays in
                        // the slot on every later pass, along with the dialogState it captured.
                        if (emptyAction === empty) {
                            emptyAction = StateToggleAction(dialogState, 21)
                            composerImpl.n0(emptyAction)
                        }
                        val onEmptyAction = emptyAction as l4.a_2
                        composerImpl.q(false)
                        ListScreen.EmptyState(onEmptyAction, composer, 6)
                        composerImpl.q(false)
                    } else {
                        composerImpl.c0(158849413)
                        val items = itemsState.value as List<*>
                        val selected = selectionState.value as Set<*>
                        composerImpl.c0(5004770)
                        var itemCallback = composerImpl.Q()
                        if (itemCallback === empty) {
                            // Built once like the empty action, capturing flagState. Mode 0 reads
                            // flagState only for the R.a3_2 check.
                            itemCallback = A.A_2(flagState, 24)
                            composerImpl.n0(itemCallback)
                        }
                        val onItem = itemCallback as l4.c_2
                        composerImpl.q(false)
                        ListScreen.ItemList(items, selected, onItem, composer, 384)
                        composerImpl.q(false)
                    }
                    // Closes the box before the dialog code, so both dialogs are emitted after the
                    // box rather than inside it.
                    composerImpl.q(true)
                    composerImpl.c0(676860197)
                    val showDialog = dialogState.value as Boolean
                    val screenModel = model
                    // The action dialog shows while panelState is true. Its dismiss action wraps
                    // the same holder as the empty-state action, with 22 instead of 21.
                    if (showDialog) {
                        composerImpl.c0(5004770)
                        var dismissAction = composerImpl.Q()
                        if (dismissAction === empty) {
                            dismissAction = StateToggleAction(dialogState, 22)
                            composerImpl.n0(dismissAction)
                        }
                        val onDismiss = dismissAction as l4.a_2
                        composerImpl.q(false)
                        ListScreen.ActionDialog(screenModel, onDismiss, composer, 48)
                    }
                    composerImpl.q(false)
                    // extra must be a state holder in mode 1. A non-null String value shows a
                    // dialog built from the message, ModelDismissAction and ModelDialogButton.
                    val message = (extra as V.d0_2).value as String?
                    if (message != null) {
                        composerImpl.c0(5004770)
                        val modelChanged = composerImpl.i(screenModel)
                        var messageDismiss = composerImpl.Q()
                        // The dismiss action is rebuilt only when the model changes. The message
                        // is not a key here because it is passed into the separate R.x3_2 text
                        // lambda.
                        if (modelChanged || messageDismiss === empty) {
                            messageDismiss = ModelDismissAction(screenModel, 1)
                            composerImpl.n0(messageDismiss)
                        }
                        val onMessageDismiss = messageDismiss as l4.a_2
                        composerImpl.q(false)
                        R.c3_2.a(
                            onMessageDismiss, f0.j_2.d(368504405, ModelDialogButton(screenModel, 0), composer), null, null,
                            DialogContent.icon, f0.j_2.d(738695152, R.x3_2(message, 5), composer), null,
                            0L, 0L, 0L, 0L, 0.0f, null, composer, 1769520, 16284,
                        )
                    }
                }
                return X3.p_2.a
            }
        }
    }
}
