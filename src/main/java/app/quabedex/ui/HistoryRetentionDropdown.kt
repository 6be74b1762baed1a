package app.quabedex.ui

import theme.AppShapes
import widgets.ValueChangeLambda

// Read-only field showing the chosen history retention period, with the period options in a dropdown below it.
class HistoryRetentionDropdown(
    @JvmField val retentionDays: Int?,
    @JvmField val enabled: Boolean,
    @JvmField val expanded: Boolean,
    @JvmField val menuState: V.d0_2,
    @JvmField val onDaysSelected: (Any?) -> Any?
) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(
        receiver: Any?,
        p1: Any?,
        p2: Any?
    ): Any? {
        // Receiver is the dropdown menu box scope; the anchor modifier and the menu popup both
        // come from it, so this must run inside that box.
        val menuBoxScope = receiver as R.M0_2
        val composer = p1 as V.l_2
        var changed = (p2 as Number).toInt()
        // When the caller left the receiver's change bits unset, compare it with the remembered
        // value: 4 marks it changed, 2 unchanged.
        if ((changed and 6) == 0) {
            changed = changed or (if (if ((changed and 8) == 0) (composer as V.J_2).g(menuBoxScope) else (composer as V.J_2).i(menuBoxScope)) 4 else 2)
        }
        // Mask 0x13 equal to 18 means the receiver is unchanged and no forced bit is set, so when
        // the composer allows skipping, the whole body is skipped.
        if ((changed and 0x13) == 18 && (composer as V.J_2).F()) {
            (composer as V.J_2).W()
        } else {
            val composerImpl = composer as V.J_2
            composerImpl.c0(826470393)
            val days = retentionDays
            val label: String?
            if (days == null) {
                label = null
            } else {
                label = DialogScreens.retentionLabel(composerImpl, days)
            }
            composerImpl.q(false)
            // No retention chosen shows an empty field rather than a placeholder label.
            val fieldText = label ?: ""
            val fieldShape = AppShapes.fieldShape
            // The field tag "historyRetention.field" is the lookup key for this field; changing it
            // breaks anything that finds the field by that tag.
            val fieldModifier = M0.M.w(t.l0_2.f(t.l0_2.d(menuBoxScope.b(enabled), 1.0f), DialogScreens.minFieldWidth, 0.0f, 2), "historyRetention.field")
            composerImpl.c0(1849434622)
            var valueChange = composerImpl.Q()
            val emptyValue = V.k_2.a
            // The value-change callback is created once and remembered; the field is read-only so
            // its input is never used for selection.
            if (valueChange === emptyValue) {
                valueChange = ValueChangeLambda(18)
                composerImpl.n0(valueChange)
            }
            val onValueChange = valueChange as (Any?) -> Any?
            composerImpl.q(false)
            val trailingIcon = f0.j_2.d(24484705, ExpandedIconContent(expanded, 6), composerImpl)
            R.P2_2.a(fieldText, onValueChange, fieldModifier, enabled, true, null, null, null, null, trailingIcon, null, null, null, null, true, 0, 0, fieldShape, null, composerImpl,
                805330992, 12582912, 48, 6159840)
            composerImpl.c0(5004770)
            var dismiss = composerImpl.Q()
            val state = menuState
            // Dismiss is remembered without keys, so it keeps the menuState captured on first
            // composition even if a new one is passed later.
            if (dismiss === emptyValue) {
                dismiss = MenuStateLambda(state, 22)
                composerImpl.n0(dismiss)
            }
            val onDismiss = dismiss as () -> Any?
            composerImpl.q(false)
            val menuContent = f0.j_2.d(-1627095558, ScreenContentLambda(days, onDaysSelected, state, 3), composerImpl)
            // Shifting changed left by 3 moves the receiver's change bits into the slot the menu
            // expects for its own parameter.
            menuBoxScope.a(expanded, onDismiss, null, null, false, null, 0L, 0.0f, 0.0f, menuContent, composerImpl, 48, 6 or ((changed shl 3) and 0x70))
        }
        return Unit
    }
}
