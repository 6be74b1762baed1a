/*
 * Pairs a message with its PageStatus2 type; toString labels it MsgData.
 */
package app.exit

data class ToastMessage(
    val message: String,
    val type: PageStatus2
) {
    override fun toString(): String = "MsgData(message=$message, type=$type)"
}
