/*
 * Defers one call as a function object, chosen by kind, on a target and a Long value that are
 * stored when it is constructed.
 */
package app.quabedex.pages

import android.content.Context
import app.quabedex.findme.FindMeMapVM
import app.quabedex.findme.LocationPublishService
import app.quabedex.ptt.PttPresentationFence
import app.quabedex.ptt.awaitPttRelease
import app.quabedex.services.GroupPageActions
import group.GroupViewModel

class DeferredAction(
    private val target: Any?,
    private val value: Long,
    private val kind: Int,
) : () -> Any? {
    /**
     * target must match the type cast for its kind, or the call throws a ClassCastException.
     */
    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                (target as GroupPageActions).security(value)
                Unit
            }
            1 -> FindMeMapVM.focus(target as FindMeMapVM, value)
            2 -> LocationPublishService.start(target as Context, value)
            3 -> awaitPttRelease(target as PttPresentationFence, value)
            // Returns true only when a group is selected and its id equals value.
            4 -> {
                val selected = (target as GroupViewModel).selected.value
                selected != null && selected.id == value
            }
            else -> (target as s0.L_2).b(value)
        }
}
