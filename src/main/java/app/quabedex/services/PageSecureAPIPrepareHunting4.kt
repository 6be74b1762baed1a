/*
 * Binds prepareHunting4 as a function reference to API.groupRosterHuntingPost.
 */
package app.quabedex.services

internal val prepareHunting4 = API::groupRosterHuntingPost
