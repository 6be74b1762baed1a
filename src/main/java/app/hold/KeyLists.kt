package app.hold

import app.exit.ButtonTag
import app.exit.ReasonTag

/**
 * The zone a finger is on during a hold (app/exit ButtonTag, ReasonTag, CancelTag, OutsideTag):
 * written from HoldController and HoldState, which switch on it. Releasing on the button or a
 * reason row sends; the cancel zone and outside do not.
 */
abstract class KeyLists {
    fun isActivatable(): Boolean = this is ButtonTag || this is ReasonTag
}
