/*
 * Fetches the detail for the receiver string through API.getTixDetail.
 */
package app.quabedex.contacts

import app.quabedex.services.API

suspend fun String.TixDetailCall() =
        API.getTixDetail(this)
