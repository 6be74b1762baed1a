package app.quabedex.pages

/**
 * Press Lifecycle Timer
 *
 * @property clock 時間提供函數
 */
class PressTimer(
    val clock: () -> Long,
) {
    /** 按壓起始時間 */
    var startedAt: Long = 0L

    /** 是否按壓中 */
    var running: Boolean = false

    /** 是否就緒 */
    var ready: Boolean = true
}
