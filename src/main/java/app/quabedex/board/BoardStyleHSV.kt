package app.quabedex.board

/**
 * An HSV colour used for board styles.
 */
data class BoardStyleHSV(val hue: Float, val saturation: Float, val brightness: Float)
