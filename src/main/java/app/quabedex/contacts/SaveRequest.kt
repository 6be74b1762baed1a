package app.quabedex.contacts

/** A save of the inline edit of [target] started at editor [generation] (see ViewStateStore). */
data class SaveRequest(val generation: Int, val target: String?)
