package app.quabedex.board

import androidx.compose.ui.graphics.Color

/** Colours the board draws over its white canvas. */
object YinoTokens {
    /** The minimap's viewport outline: the canvas's inverse. */
    val invert = Color.Black
}
