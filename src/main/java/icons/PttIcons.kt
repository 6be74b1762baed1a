package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhoneInTalk

/** The push-to-talk icon (the incoming card, ptt/PttIncomingOverlayContent.kt; the group's PTT button). */
val IncomingPttIcon = Icons.Filled.PhoneInTalk
