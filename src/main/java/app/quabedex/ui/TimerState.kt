/*
 * Holds mutable timer flags and a start time alongside a caller-supplied clock function.
 */
package app.quabedex.ui

class TimerState(val clock: () -> Long) { var startMs: Long = 0L; var paused: Boolean = false; var active: Boolean = true }
