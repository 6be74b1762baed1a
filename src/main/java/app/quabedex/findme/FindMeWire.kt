/*
 * The map readers of FindMeModels.kt in call form: locStr(map, key) and the like, the shape the
 * find-me managers and LocationCrypto write.
 */
package app.quabedex.findme

import app.quabedex.models.Contact

internal fun locStr(map: Map<String, Any?>, key: String): String? = map.locStr(key)
internal fun locLong(map: Map<String, Any?>, key: String): Long? = map.locLong(key)
internal fun locInt(map: Map<String, Any?>, key: String): Int? = map.locInt(key)
internal fun locBool(map: Map<String, Any?>, key: String): Boolean = map.locBool(key)

internal fun viewerName(request: LocationViewRequest, contacts: List<Contact>, unknown: String): String =
    request.viewerName(contacts, unknown)
