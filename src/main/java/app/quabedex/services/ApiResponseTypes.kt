/*
 * The response types API.kt names, joined to the classes that already hold the same replies
 * (ticket replies in app.quabedex.models, the key-share status in security, the page wires and
 * key replies beside this file). Replies that callers read as a plain map (session prepare, page
 * capabilities, PTT mute state and rotation, key-share resolve) decode to one.
 */
package app.quabedex.services

import app.quabedex.models.CreateTixResp
import app.quabedex.models.TixDetailResp
import app.quabedex.models.TixListResp
import app.quabedex.security.KeyShareResponse
import com.google.gson.JsonObject

/** /session/prepare: SessionBinding reads it as a map (session_binding_proto, prepared_session_id, …). */
typealias SessionPrepareResponse = Map<String, Any?>
/** /my/key_status read for the publish window (publish_proto, publish_expires_at). */
typealias KeyPublishStatusResponse = IdentityKeyPublishWindowResponse
typealias KeyShareResolveResponse = Map<String, Any?>
typealias KeyShareStatusResponse = KeyShareResponse
/** /key/get: found, key, publish_cas. */
typealias IdentityKeySingleResponse = IdentityKeyStatusResponse
typealias BlockedListResponse = ContactBlockedResponse
/** /page/capabilities: PageBinding reads it as a map of safe id to capabilities. */
typealias PageCapabilitiesResponse = Map<String, Any?>
typealias PageSendResponse = Map<String, Any?>
typealias PttMuteGetResponse = Map<String, Any?>
typealias PttRotateResponse = Map<String, Any?>
typealias TixCreateResponse = CreateTixResp
typealias TixListResponse = TixListResp
typealias TixDetailResponse = TixDetailResp
/** The sealed page wires, decrypted by PageSecureAPI. */
typealias SealedPageWire = PageDetailResponse
typealias SealedPagePendingWire = PagePendingResponse
typealias SealedPageHistoryWire = PageHistoryResponse
typealias DecryptedPageResponse = PageDetailResponse
/** Roster-checked sends and reads (GroupRosterHTTP hands back the decoded value itself). */
typealias GroupRosterWireBroadcastResult = PageBroadcastResponse
typealias GroupRosterWireHuntingResult = PageHuntingResponse
typealias GroupRosterWireResult = JsonObject
/** /page/respond answers with _res alone (the inlined copy decodes it as Unit). */
typealias PageRespondResponse = Unit
typealias PageAckResponse = PageRespondResponse
/** A page send sealed and ready to submit (PageSecureAPI.prepare*). */
internal typealias PageSealReady = PreparedPageSend<*>
