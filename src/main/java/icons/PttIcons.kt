package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhoneInTalk

/** The incoming push-to-talk card's icon (ptt/PttIncomingOverlayContent.kt). */
val IncomingPttIcon = Icons.Filled.PhoneInTalk
