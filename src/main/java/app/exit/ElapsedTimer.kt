/*
 * Holds a time source and three mutable fields, with no behavior of its own.
 */
package app.exit

class ElapsedTimer(
    val clock: () -> Long
) {

    var lastMillis = 0L

    var paused = false

    var running = true

}
