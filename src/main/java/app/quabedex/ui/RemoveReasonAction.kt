/*
 * Packs two click behaviours into one function object, chosen by constructor. The callback and
 * target are stored untyped and cast back in invoke according to kind.
 */
package app.quabedex.ui

import androidx.compose.runtime.MutableState
import app.quabedex.models.PageQuickSettings

/**
 * Click action shared by two cases: removing a reason from the quick settings (kind 0),
 * or closing a menu and reporting the chosen index (kind 1).
 */
internal class RemoveReasonAction : () -> Unit {
    /**
     * 0 means edit the settings, 1 means close the menu; invoke treats any value other than 0 as
     * the menu case.
     */
    private val kind: Int
    private val onResult: (Any?) -> Unit
    private val index: Int
    /**
     * Either the PageQuickSettings to copy from or the menu's expanded flag, depending on kind.
     */
    private val target: Any

    @Suppress("UNCHECKED_CAST")
    constructor(onSelect: (Int) -> Unit, index: Int, expanded: MutableState<Boolean>) {
        kind = 1
        this.onResult = onSelect as (Any?) -> Unit
        this.index = index
        this.target = expanded
    }

    @Suppress("UNCHECKED_CAST")
    constructor(onResult: (PageQuickSettings) -> Unit, settings: PageQuickSettings, index: Int) {
        kind = 0
        this.onResult = onResult as (Any?) -> Unit
        this.target = settings
        this.index = index
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                val settings = target as PageQuickSettings
                // Drops only the entry at index, e.g. reasons [a, b, c] with index 1 gives [a, c];
                // an out-of-range index passes an unchanged copy.
                onResult(settings.copy(reasons = settings.reasons.filterIndexed { position, _ -> position != index }))
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val expanded = target as MutableState<Boolean>
                // The menu is closed before onSelect runs, so the callback sees it already
                // collapsed.
                expanded.value = false
                onResult(index)
            }
        }
    }
}
