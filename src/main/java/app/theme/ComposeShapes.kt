package app.theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Shape

/** Shape of the round touch targets (the unreadable message's lock toggle). */
object ComposeShapes {
    val shape: Shape = CircleShape
}
