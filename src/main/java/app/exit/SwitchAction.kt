/*
 * A single callable that switches on an integer kind, casts its stored target to the type that
 * kind expects, and applies the Long argument. Kinds 0 to 5 issue a security action, compare an
 * alert session id, check a watch or fence generation, send a stop intent, or call
 * GroupRosterCoordinator.live. Any other kind calls b on the target.
 */
package app.exit

import android.content.Context
import app.quabedex.contacts.PagesViewModel
import app.quabedex.findme.FindMeMapVM
import app.quabedex.findme.LocationPublishService
import app.quabedex.ptt.PttPresentationFence
import app.quabedex.ptt.isFenceCurrent
import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.services.GroupPageActions
import app.quabedex.services.GroupRosterLogin

class SwitchAction(
    private val target: Any?,
    private val argument: Long,
    private val kind: Int
) : () -> Any? {
    /**
     * A target of the wrong type throws ClassCastException; kind 0 returns Unit, and kind 1
     * returns false when no alert state is present, because null never equals the argument.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> { (target as GroupPageActions).security(argument); Unit }
        1 -> (target as PagesViewModel).alertStateFlow.value?.sessionId == argument
        2 -> (target as FindMeMapVM).isWatchGenerationCurrent(argument)
        3 -> LocationPublishService.Companion.sendStopIntent(target as Context, argument)
        4 -> isFenceCurrent(target as PttPresentationFence, argument)
        5 -> GroupRosterCoordinator.Companion.live(argument, target as GroupRosterLogin)
        else -> (target as s0.o_2).b(argument)
    }

    /**
     * Builds the kind-5 form, so invoke passes this generation and roster to
     * GroupRosterCoordinator.live.
     */
    constructor(generation: Long, roster: GroupRosterLogin) : this(roster, generation, 5)
}
