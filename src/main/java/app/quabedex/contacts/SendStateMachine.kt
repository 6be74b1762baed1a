package app.quabedex.contacts

/**
 * PagesViewModel's send holder, its slots as the view model names them: d the scope sends run in,
 * e the session source, f the phase state and g its read-only mirror, h the running send, i the
 * last run's outcome.
 */
class SendStateMachine {
    @JvmField var d: Any? = null
    @JvmField var e: Any? = null
    @JvmField var f: Any? = null
    @JvmField var g: Any? = null
    @JvmField var h: Any? = null
    @JvmField var i: Any? = null
}
