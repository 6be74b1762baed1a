/*
 * Pairs message text with a MessageType whose color PageComposable's case 0 reads.
 */
package app.quabedex.ui

data class MsgData(val message: String, val type: MessageType)
