/*
 * Composable content for a badged item: it draws a Badge only for the item whose index equals
 * selectedIndex, and the badge body comes from PageSettingsContent built around the unread-count
 * state.
 */
package app.quabedex.ui

import app.exit.PageSettingsContent
import f0.ComposableLambdaKt
import R.BadgeKt
import t.BoxScope
import V.Composer
import V.ComposerImpl
import V.MutableState

class BadgedBoxContent(
    private val index: Int,
    private val selectedIndex: Int,
    private val unreadCount: MutableState<Int>,
) : (Any?, Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val boxScope = p1 as BoxScope
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        val composerImpl = composer as ComposerImpl
        if ((changed and 0x11) == 16 && composerImpl.F()) {
            composerImpl.W()
        } else if (index == selectedIndex) {
            val badgeCount = unreadCount
            // A count of zero or below shows no badge, even on the selected item.
            if (badgeCount.value > 0) {
                BadgeKt.Badge(null, 0L, 0L, ComposableLambdaKt.d(-531833743, PageSettingsContent(badgeCount, 9), composer), composerImpl, 3072, 7)
            }
        }
        return Unit
    }
}
