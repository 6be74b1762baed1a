/*
 * Maps stored policy strings to values; unknown or null falls back to REQUEST.
 */
package app.quabedex.findme

enum class FindMePolicy(val value: String) { REQUEST("request"), AUTO("auto"), REJECT("reject"); companion object { fun of(s: String?) = entries.firstOrNull { it.value == s } ?: REQUEST } }
