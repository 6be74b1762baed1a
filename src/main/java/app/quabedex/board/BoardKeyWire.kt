package app.quabedex.board

import com.google.gson.JsonElement

/** Board key fields as read from the wire (the Kotlin form of BoardKeyWire.java, whose getters Kotlin properties can't override). */
interface BoardKeyWire {
    val board_key_proto: JsonElement?
    val group_id: JsonElement?
    val key_epoch: JsonElement?
    val key_pending: JsonElement?
    val base_epoch: JsonElement?
    val rekey_envelope: JsonElement?
}
