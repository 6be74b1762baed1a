/*
 * Either drops one reason from a PageQuickSettings and passes the updated copy to the callback
 * (mode 0), or sets a V.d0_2 value to false and passes the index (mode 1). The constructor used
 * picks the mode and what lifecycle holds.
 */
package app.quabedex.pages

import app.quabedex.models.PageQuickSettings

class RemoveReasonAction : () -> Any {
    private val mode: Int
    private val index: Int
    private val lifecycle: Any?
    private val callback: (Any?) -> Unit

    constructor(callback: (Any?) -> Unit, index: Int, state: V.d0_2) {
        mode = 1
        this.callback = callback
        this.index = index
        this.lifecycle = state
    }

    constructor(callback: (Any?) -> Unit, settings: PageQuickSettings, index: Int) {
        mode = 0
        this.callback = callback
        this.lifecycle = settings
        this.index = index
    }

    override fun invoke(): Any {
        val unit = Unit
        when (mode) {
            0 -> {
                // Drop the reason at the given position
                val settings = lifecycle as PageQuickSettings
                val list = settings.reasons
                val newList = ArrayList<String>()
                var counter = 0
                for (item in list) {
                    // Every entry except the one at index is kept: reasons [a, b, c] with index 1
                    // give [a, c], and an index out of range keeps them all.
                    val i = counter++
                    if (i != index) {
                        newList.add(item)
                    }
                }
                callback.invoke(settings.copy(reasons = newList))
                return unit
            }
            else -> {
                val state = lifecycle as V.d0_2
                state.value = false
                callback.invoke(index)
                return unit
            }
        }
    }
}
