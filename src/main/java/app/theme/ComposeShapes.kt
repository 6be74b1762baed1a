package app.theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** Shape of the round touch targets (the unreadable message's lock toggle). */
object ComposeShapes {
    val shape: Shape = CircleShape
}

/** Shape of the page detail's location card and reason banner (app/exit/LocationUiKt.kt). */
val BannerShape: Shape = RoundedCornerShape(8.dp)
