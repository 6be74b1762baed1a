/*
 * Exposes six board key fields as raw Gson JsonElement values, so implementations leave type
 * checks and conversion to their callers.
 */
package app.quabedex.board;

import com.google.gson.JsonElement;

/** Board key fields as read from the wire. */
public interface BoardKeyWire {
    JsonElement getBoard_key_proto();
    JsonElement getGroup_id();
    JsonElement getKey_epoch();
    JsonElement getKey_pending();
    JsonElement getBase_epoch();
    JsonElement getRekey_envelope();
}
