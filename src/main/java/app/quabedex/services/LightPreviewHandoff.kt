package app.quabedex.services

/**
 * 浮窗预览交接的结果：scheduled 与 updated 两项标志相互独立。
 */
data class LightPreviewHandoff(val scheduled: Boolean, val updated: Boolean)
