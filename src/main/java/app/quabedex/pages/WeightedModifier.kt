/*
 * Holds a Modifier and a Float weight together as one value.
 */
package app.quabedex.pages

import androidx.compose.ui.Modifier

class WeightedModifier(val modifier: Modifier, val weight: Float)
