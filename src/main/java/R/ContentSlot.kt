/*
 * Acts as a composable function object that takes a scope, a Composer and changed flags, and
 * renders text in one of two ways chosen by kind. Kind 0 wraps the text in a popup surface over a
 * ContentItem scope, and HeaderDefaults builds this kind for its popup. Every other kind draws the
 * text alone with default styling.
 */
package R

import androidx.compose.runtime.Composer

class ContentSlot(val text: String, val kind: Int) : (Any?, Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            1 -> {
                val composer = p2 as Composer
                val changedFlags = (p3 as Number).toInt()
                // When this flag test matches and the composer is skipping, the whole group is
                // skipped and the earlier text stays as it was.
                if ((changedFlags and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ComposeText.text(
                        text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 262142
                    )
                }
            }
            0 -> {
                val scope = p1 as ContentItem
                val composer = p2 as Composer
                var changedFlags = (p3 as Number).toInt()
                // If the low flag bits are still zero, the composer is asked whether scope
                // changed, by equality or by instance depending on bit 8, and 4 or 2 is merged
                // into the flags.
                if ((changedFlags and 6) == 0) {
                    changedFlags =
                        (changedFlags or if ((changedFlags and 8) == 0) if (composer.changed(scope)) 4 else 2 else if (composer.changedInstance(
                                scope
                            )
                        ) 4 else 2)
                }
                // The popup is emitted again unless the masked flags equal 18 while the composer
                // is skipping; the scope bits are passed along with the call.
                if ((changedFlags and 19) != 18 || !composer.skipping) {
                    ChatScreens.popupSurface(
                        scope, null, 0.0f, null, 0L, 0L, 0.0f, 0.0f,
                        f0.j_2.d(-999924215, TextContent(text, 0), composer),
                        composer,
                        (changedFlags and 14) or 805306368,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }

            else -> {
                val composer = p2 as Composer
                val changedFlags = (p3 as Number).toInt()
                if ((changedFlags and 17) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ComposeText.text(
                        text, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 262142
                    )
                }
            }
        }
    }
}
