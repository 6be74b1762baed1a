/*
 * Exposes the API's groupRosterBroadcastPost as a suspend function reference over prepared
 * requests.
 */
package app.quabedex.services

private fun groupRosterBroadcastPostRef(api: API): suspend (GroupRosterHTTP.PreparedRequest) -> Any? =
    api::groupRosterBroadcastPost
