/*
 * Binds prepareBroadcast4 as a function reference to API.groupRosterBroadcastPost.
 */
package app.quabedex.services

internal val prepareBroadcast4 = API::groupRosterBroadcastPost
