package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** The page sheet's delivery chips (Call / Notification). */
val ChipShape = RoundedCornerShape(8.dp)
