/*
 * Parses a group reference from a JSON map, turning a missing or mistyped id into 0 and a missing
 * or mistyped name into an empty string.
 */
package app.quabedex.models

data class PageGroup(
    val id: Int,
    val name: String = ""
) {
    companion object {
        fun fromJson(json: Map<String, Any?>) = PageGroup(
            id = (json["id"] as? Number)?.toInt() ?: 0,
            name = json["name"] as? String ?: ""
        )
    }
}
