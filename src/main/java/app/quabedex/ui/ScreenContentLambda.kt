/*
 * Packs several composable bodies into one three-argument function object: the int id picks a
 * branch, and that branch casts the untyped fields first, second and third to the types it needs.
 * Every branch casts its arguments to a receiver scope, a composer and a changed-flags int, and
 * each may return early on the same flag test. Click handlers are kept between passes and rebuilt
 * only when one of their inputs reports a change. Which fields a branch can read depends on the
 * constructor used; the four constructors take their arguments in different orders, and two of
 * them fix the id.
 */
package app.quabedex.ui

import android.content.Context
import app.quabedex.board.BoardActiveCard
import app.quabedex.board.BoardActiveSession
import app.quabedex.board.ComposerSteps
import app.quabedex.models.Contact
import app.quabedex.models.User
import app.quabedex.ptt.PttActiveCard
import app.quabedex.ptt.PttActiveSession
import app.quabedex.services.HistoryRetentionOptions
import callbacks.ClickLambda
import callbacks.ListContentLambda
import handlers.MenuSelectionHandler
import i18n.Strings
import theme.AppColors
import app.exit.Buttons
import widgets.SelectRetentionLambda

// Content chosen by id: 0 blocked users sheet, 1 PTT session card, 2 board session card,
// 3 retention options, 4 nickname editor, 5 share sheet, anything else dropdown menu items.
class ScreenContentLambda : (Any?, Any?, Any?) -> Any? {
    /**
     * Selects the branch in invoke; two constructors fix it at 0 or 4, and the other two take it
     * from the caller.
     */
    @JvmField val id: Int
    /**
     * The three payload fields change type with id: second is a V.d0_2 holder in branches 0 and 4
     * but a PttActiveSession in branch 1. They are declared in the order second, third, first.
     */
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val first: Any?

    constructor(second: V.d0_2, third: V.d0_2, first: V.d0_2) {
        id = 4
        this.second = second
        this.third = third
        this.first = first
    }

    override fun invoke(
        receiver: Any?,
        p1: Any?,
        p2: Any?
    ): Any? {
        // Shared by every branch: modifier is the start of each modifier chain, and emptyValue is
        // compared by identity with the value from Q(); a match causes a new lambda to be built
        // and stored with n0.
        val modifier = l0.n_2.a
        val emptyValue = V.k_2.a
        when (id) {
            0 -> {
                val columnScope = receiver as t.w_2
                val composer = p1 as V.l_2
                val changed = (p2 as Number).toInt()
                // The early exit is taken only when changed has bit 0x10 set and bit 0x01 clear
                // and F() returns true. For example, changed 16 gives 16 and 0x11 = 16, so F() is
                // tested, while 17 gives 17 and the branch continues.
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                // The column starts at full width and passes 16f as the second argument to
                // t.c_2.r; the same spacing value also sets the gap after the title.
                val fullWidth = t.l0_2.d(modifier, 1.0f)
                val spacing = 16f
                val padded = t.c_2.r(fullWidth, spacing, 0.0f, 2)
                val vertical = t.j_2.c
                val columnPolicy = t.u_2.a(vertical, l0.b_2.p, composer, 0)
                val composerImpl = composer as V.J_2
                val keyHash = composerImpl.T.hashCode()
                val localMap = composerImpl.m()
                val materialized = l0.a_2.c(composer, padded)
                val constructor = L0.g_2.b
                // The column node is opened with g0(). The S flag then chooses between
                // l(constructor) and q0(), V.r_2.F receives the measure policy, local map and key
                // hash, V.r_2.B gets applyKeyHash, and the materialized modifier is set last. The
                // nested columns below pass the key-hash steps through
                // ComposerSteps.applyCompositeKeyHash instead.
                composerImpl.g0()
                if (composerImpl.S) {
                    composerImpl.l(constructor)
                } else {
                    composerImpl.q0()
                }
                val setMeasurePolicy = L0.g_2.f
                V.r_2.F(composer, columnPolicy, setMeasurePolicy)
                val setLocalMap = L0.g_2.e
                V.r_2.F(composer, localMap, setLocalMap)
                val setKeyHash = L0.g_2.g
                V.r_2.F(composer, keyHash, setKeyHash)
                val applyKeyHash = L0.g_2.h
                V.r_2.B(composer, applyKeyHash)
                val setModifier = L0.g_2.d
                V.r_2.F(composer, materialized, setModifier)
                val title = Strings.localized("Blocked Users", composer)
                val typographyLocal = R.e5.a
                val titleStyle = (composerImpl.k(typographyLocal) as R.d5).g
                R.J4_2.b(title, null, 0L, 0L, null, a1.k_2.i, null, 0L, null, 0L, 0, false, 0, 0, titleStyle, composer, 1572864, 0,
                    131006)
                t.c_2.f(composer, t.l0_2.e(modifier, spacing))
                // There are three states. While second's value is true, a 200-high full-width box
                // shows only R.a3_2.a; otherwise third's list decides between the empty message
                // and a 300-high list.
                if ((second as V.d0_2).value as Boolean) {
                    // In this branch each c0 key is closed by a later q(false) and each g0() by a
                    // q(true); the box, empty and list cases each use their own key.
                    composerImpl.c0(968180770)
                    val boxModifier = t.l0_2.e(t.l0_2.d(modifier, 1.0f), 200f)
                    val boxPolicy = t.n_2.d(l0.b_2.h, false)
                    val boxHash = composerImpl.T.hashCode()
                    val boxLocalMap = composerImpl.m()
                    val boxMaterialized = l0.a_2.c(composer, boxModifier)
                    composerImpl.g0()
                    if (composerImpl.S) {
                        composerImpl.l(constructor)
                    } else {
                        composerImpl.q0()
                    }
                    V.r_2.F(composer, boxPolicy, setMeasurePolicy)
                    V.r_2.F(composer, boxLocalMap, setLocalMap)
                    ComposerSteps.applyCompositeKeyHash(boxHash, composer, setKeyHash, composer, applyKeyHash)
                    V.r_2.F(composer, boxMaterialized, setModifier)
                    R.a3_2.a(null, 0L, 0.0f, 0L, 0, 0.0f, composer, 0, 63)
                    composerImpl.q(true)
                    composerImpl.q(false)
                } else {
                    val blockedUsers: V.Z0_2 = third as V.d0_2
                    // An empty list shows a column padded by 32f, holding a 48-size icon, the
                    // localized "No Blocked Users" title and a hint line.
                    if ((blockedUsers.value as List<*>).isEmpty()) {
                        composerImpl.c0(968578407)
                        val emptyModifier = t.c_2.p(t.l0_2.d(modifier, 1.0f), 32f)
                        val emptyPolicy = t.u_2.a(vertical, l0.b_2.q, composer, 48)
                        val emptyHash = composerImpl.T.hashCode()
                        val emptyLocalMap = composerImpl.m()
                        val emptyMaterialized = l0.a_2.c(composer, emptyModifier)
                        composerImpl.g0()
                        if (composerImpl.S) {
                            composerImpl.l(constructor)
                        } else {
                            composerImpl.q0()
                        }
                        V.r_2.F(composer, emptyPolicy, setMeasurePolicy)
                        V.r_2.F(composer, emptyLocalMap, setLocalMap)
                        ComposerSteps.applyCompositeKeyHash(emptyHash, composer, setKeyHash, composer, applyKeyHash)
                        V.r_2.F(composer, emptyMaterialized, setModifier)
                        val icon = n4.a_2.r()
                        val iconModifier = t.l0_2.k(modifier, 48f)
                        val colorSchemeLocal = R.c0_2.a
                        R.j1_2.a(icon, null, iconModifier, (composerImpl.k(colorSchemeLocal) as R.b0_2).s, composer, 432, 0)
                        t.c_2.f(composer, t.l0_2.e(modifier, spacing))
                        R.J4_2.b(Strings.localized("No Blocked Users", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0,
                            false, 0, 0, (composerImpl.k(typographyLocal) as R.d5).h, composer, 0, 0, 131070)
                        R.J4_2.b(Strings.localized("Users you block will appear here", composer), null, (composerImpl.k(colorSchemeLocal) as R.b0_2).s, 0L,
                            null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262138)
                        composerImpl.q(true)
                        composerImpl.q(false)
                    } else {
                        composerImpl.c0(969670134)
                        val unblockedMessage = Strings.localized("User unblocked", composer)
                        val listModifier = t.l0_2.e(t.l0_2.d(modifier, 1.0f), 300f)
                        composerImpl.c0(-1746271574)
                        val scope = first as v4.y_2
                        // The list content is rebuilt when the scope or the localized unblocked
                        // message reports a change, or when the remembered value is emptyValue.
                        // blockedUsers is passed as the holder itself, not as its current list.
                        val invalid = composerImpl.i(scope) or composerImpl.g(unblockedMessage)
                        var content = composerImpl.Q()
                        if (invalid || content === emptyValue) {
                            val created = ListContentLambda(blockedUsers, false, scope, unblockedMessage, 18)
                            composerImpl.n0(created)
                            content = created
                        }
                        val listContent = content as (Any?) -> Any?
                        composerImpl.q(false)
                        v.c_2.a(listModifier, null, null, null, null, null, false, null, listContent, composer, 6, 510)
                        composerImpl.q(false)
                    }
                }
                // The 32f spacer and the q(true) run for all three states, after the nested groups
                // have closed.
                t.c_2.f(composer, t.l0_2.e(modifier, 32f))
                composerImpl.q(true)
                return Unit
            }
            1 -> {
                val itemScope = receiver as v.d_2
                val composer = p1 as V.l_2
                val changed = (p2 as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val composerImpl = composer as V.J_2
                composerImpl.c0(-1746271574)
                val scope = first as v4.y_2
                val scopeChanged = composerImpl.i(scope)
                val session = second as PttActiveSession
                val sessionChanged = scopeChanged or composerImpl.g(session)
                val contact = third as Contact
                val contactChanged = sessionChanged or composerImpl.i(contact)
                var click = composerImpl.Q()
                // Rebuilt when the scope, the session or the contact reports a change, or on the
                // emptyValue marker; the handler gets all three plus the trailing int 11.
                if (contactChanged || click === emptyValue) {
                    click = ClickLambda(scope, session, contact, 11)
                    composerImpl.n0(click)
                }
                val onClick = click as () -> Any?
                composerImpl.q(false)
                PttActiveCard(second as PttActiveSession, onClick, null, composerImpl, 0, 4)
                return Unit
            }
            2 -> {
                val itemScope = receiver as v.d_2
                val composer = p1 as V.l_2
                val changed = (p2 as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                val composerImpl = composer as V.J_2
                composerImpl.c0(-1746271574)
                val scope = first as v4.y_2
                val scopeChanged = composerImpl.i(scope)
                val session = second as BoardActiveSession
                val sessionChanged = scopeChanged or composerImpl.g(session)
                val contact = third as Contact
                val contactChanged = sessionChanged or composerImpl.i(contact)
                var click = composerImpl.Q()
                // Same as branch 1 except for the BoardActiveSession cast, the trailing int 12 and
                // the BoardActiveCard call.
                if (contactChanged || click === emptyValue) {
                    click = ClickLambda(scope, session, contact, 12)
                    composerImpl.n0(click)
                }
                val onClick = click as () -> Any?
                composerImpl.q(false)
                BoardActiveCard(second as BoardActiveSession, onClick, null, composerImpl, 0, 4)
                return Unit
            }
            3 -> {
                val columnScope = receiver as t.w_2
                val composer = p1 as V.l_2
                val changed = (p2 as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                // Builds one menu item per entry of HistoryRetentionOptions.DAYS, in its order,
                // reading first again on each pass as the selected day count.
                val iterator = HistoryRetentionOptions.DAYS.iterator()
                while (iterator.hasNext()) {
                    val days = iterator.next()
                    // Only an exact match with a non-null first gets
                    // RetentionComposables.selectedIcon. For example, with first = 30 the item for
                    // 7 gets null and the item for 30 gets the icon.
                    val selectedDays = first as Int?
                    val trailingIcon = if (selectedDays == null || days != selectedDays) null else RetentionComposables.selectedIcon
                    // Tags follow the same historyRetention.option.<days> pattern that
                    // RetentionDaysMenu uses.
                    val optionModifier = M0.M.w(t.l0_2.f(modifier, DialogScreens.minFieldWidth, 0.0f, 2), "historyRetention.option." + days)
                    val text = f0.j_2.d(684492306, DaysTextContent(days, 1), composer)
                    val composerImpl = composer as V.J_2
                    composerImpl.c0(-1746271574)
                    val onSelect = third as (Any?) -> Any?
                    val invalid = composerImpl.g(onSelect) or composerImpl.e(days)
                    var click = composerImpl.Q()
                    // The select lambda is rebuilt when onSelect or days reports a change; it gets
                    // onSelect, the day count and the second holder.
                    if (invalid || click === emptyValue) {
                        click = SelectRetentionLambda(onSelect, days, second as V.d0_2)
                        composerImpl.n0(click)
                    }
                    val onClick = click as () -> Any?
                    composerImpl.q(false)
                    R.n_2.b(text, onClick, optionModifier, null, trailingIcon, false, null, null, composer, 6, 488)
                }
                return Unit
            }
            4 -> {
                val itemScope = receiver as v.d_2
                val composer = p1 as V.l_2
                val changed = (p2 as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                // second's value is read twice, once for the id and once for the nickname; a null
                // value passes null for both.
                val editingUser: V.Z0_2 = second as V.d0_2
                val user = editingUser.value as User?
                val userId = user?.id
                val sameUser = editingUser.value as User?
                val nickname = sameUser?.nickname
                val composerImpl = composer as V.J_2
                composerImpl.c0(5004770)
                var save = composerImpl.Q()
                // The save lambda is built from third only when the remembered value is
                // emptyValue. No input is checked, so a later change to third does not rebuild it.
                if (save === emptyValue) {
                    save = EditStateLambda(third as V.d0_2, 11)
                    composerImpl.n0(save)
                }
                val onSave = save as () -> Any?
                var cancel = ComposerSteps.nextRememberedValue(5004770, composerImpl, false)
                if (cancel === emptyValue) {
                    cancel = EditStateLambda(first as V.d0_2, 12)
                    composerImpl.n0(cancel)
                }
                val onCancel = cancel as () -> Any?
                composerImpl.q(false)
                NicknameDialogs.EditNicknameDialog(userId, nickname, onSave, onCancel, composerImpl, 3456)
                return Unit
            }
            5 -> {
                val columnScope = receiver as t.w_2
                val composer = p1 as V.l_2
                val changed = (p2 as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                // The share sheet column is opened in the same order as branch 0's outer column,
                // with the L0.g_2 steps written inline.
                val sheetModifier = t.c_2.p(t.l0_2.d(modifier, 1.0f), 16f)
                val centerHorizontally = l0.b_2.q
                val columnPolicy = t.u_2.a(t.j_2.c, centerHorizontally, composer, 48)
                val composerImpl = composer as V.J_2
                val keyHash = composerImpl.T.hashCode()
                val localMap = composerImpl.m()
                val materialized = l0.a_2.c(composer, sheetModifier)
                val constructor = L0.g_2.b
                composerImpl.g0()
                if (composerImpl.S) {
                    composerImpl.l(constructor)
                } else {
                    composerImpl.q0()
                }
                V.r_2.F(composer, columnPolicy, L0.g_2.f)
                V.r_2.F(composer, localMap, L0.g_2.e)
                V.r_2.F(composer, keyHash, L0.g_2.g)
                V.r_2.B(composer, L0.g_2.h)
                V.r_2.F(composer, materialized, L0.g_2.d)
                val title = Strings.localized("Share Yino with friends", composer)
                val typographyLocal = R.e5.a
                R.J4_2.b(title, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, (composerImpl.k(typographyLocal) as R.d5).h, composer,
                    0, 0, 131070)
                val gap = 20f
                t.c_2.f(composer, t.l0_2.e(modifier, gap))
                // third is the text shown inside R.k4_2.a through R.x3_2, and it is also handed to
                // the share click handler.
                val shareText = third as String
                R.k4_2.a(t.l0_2.d(modifier, 1.0f), z.e_2.b(12f), (composerImpl.k(R.c0_2.a) as R.b0_2).r, 0L, 0.0f, 0.0f, null,
                    f0.j_2.d(-1493399568, R.x3_2(shareText, 4), composer), composer, 12582918, 120)
                t.c_2.f(composer, t.l0_2.e(modifier, gap))
                composerImpl.c0(-1746271574)
                val context = first as Context
                // Rebuilt when context or shareText reports a change. The copied holder is passed
                // but not checked, so a new holder alone does not rebuild the handler.
                val invalid = composerImpl.i(context) or composerImpl.g(shareText)
                var click = composerImpl.Q()
                val copied: V.Z0_2 = second as V.d0_2
                if (invalid || click === emptyValue) {
                    click = ClickLambda(context, shareText, copied, 17)
                    composerImpl.n0(click)
                }
                val onShare = click as () -> Any?
                composerImpl.q(false)
                val contentPadding = R.D_2.a
                val accent = AppColors.primary
                Buttons.PrimaryButton(onShare, null, false, R.D_2.a(accent, 0L, composer, 14), null, null, ShareComposables.buttonContent, composer, 100663296, 246)
                composerImpl.c0(-1029052852)
                // While the copied holder's value is true, an 8f gap and the localized "Copied to
                // clipboard" line are added. Both sit inside the c0(-1029052852) group, which the
                // q(false) that follows closes.
                if (copied.value as Boolean) {
                    t.c_2.f(composer, t.l0_2.e(modifier, 8f))
                    R.J4_2.b(Strings.localized("Copied to clipboard", composer), null, accent, 0L, null, null, null, 0L, null, 0L, 0,
                        false, 0, 0, (composerImpl.k(typographyLocal) as R.d5).l, composer, 384, 0, 131066)
                }
                composerImpl.q(false)
                t.c_2.f(composer, t.l0_2.e(modifier, 32f))
                composerImpl.q(true)
                return Unit
            }
            else -> {
                val columnScope = receiver as t.w_2
                val composer = p1 as V.l_2
                val changed = (p2 as Number).toInt()
                if ((changed and 0x11) == 16) {
                    val composerImpl = composer as V.J_2
                    if (composerImpl.F()) {
                        composerImpl.W()
                        return Unit
                    }
                }
                // Any other id renders one menu item per entry of first; each item's text is built
                // by passing 10 and the entry to R.u_2.
                for (option in first as List<X3.m_2>) {
                    val text = f0.j_2.d(1271757819, R.u_2(10, option), composer)
                    val composerImpl = composer as V.J_2
                    composerImpl.c0(-1746271574)
                    val handler = third as MenuSelectionHandler
                    val invalid = composerImpl.i(handler) or composerImpl.g(option)
                    var click = composerImpl.Q()
                    // Rebuilt when the handler or the entry reports a change; it gets the handler,
                    // the entry, the second holder and the int 19.
                    if (invalid || click === emptyValue) {
                        click = ClickLambda(handler, option, second as V.d0_2, 19)
                        composerImpl.n0(click)
                    }
                    val onClick = click as () -> Any?
                    composerImpl.q(false)
                    R.n_2.b(text, onClick, null, null, null, false, null, null, composer, 6, 508)
                }
                return Unit
            }
        }
    }

    /**
     * Fits branch 3, branch 5 and the default branch, whose casts match these slots. first is the
     * selected day count, a Context or the option list; third is the callback, the share text or
     * the MenuSelectionHandler; second is a V.d0_2 holder.
     */
    constructor(first: Any?, third: Any?, second: V.d0_2, id: Int) {
        this.id = id
        this.first = first
        this.third = third
        this.second = second
    }

    /**
     * Fits branches 1 and 2: second takes the session, first the v4.y_2 scope and third the
     * contact.
     */
    constructor(second: Any?, first: v4.y_2, third: Contact, id: Int) {
        this.id = id
        this.second = second
        this.first = first
        this.third = third
    }

    /**
     * Fixes id 0, the blocked users sheet. first is the scope handed to the list content, second
     * is the holder whose true value shows the 200-high box, and third holds the blocked list.
     */
    constructor(first: v4.y_2, second: V.d0_2, third: V.d0_2) {
        id = 0
        this.first = first
        this.second = second
        this.third = third
    }
}
