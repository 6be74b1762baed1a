package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Draw

/** The whiteboard's icon (the incoming invite card). */
val boardIcon = Icons.Filled.Draw
