package app.quabedex.ui2

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp
import app.quabedex.theme.BrandColor

/** The outline of the edit rows' input fields (ui/PendingPageComponents.kt). */
val InputShape = RoundedCornerShape(8.dp)

/** The app's primary colour, as the edit rows' Save button takes it. */
val PrimaryColor = BrandColor
