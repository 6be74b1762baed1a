/*
 * Strictly validates a JSON object and returns each top-level field's raw value text by name, in
 * source order. A recursive scanner checks depth, escapes, surrogate pairing, literal and number
 * syntax, and optionally key uniqueness. Any violation throws through require. Gson only decodes
 * individual string literals.
 */
package app.quabedex.security

import com.google.gson.JsonParser

object GroupRosterJSON {
    private const val MAX_DEPTH = 16
    /**
     * Follows JSON number grammar, so "01" and "+1" fail while "-0.5e+3" passes.
     */
    private val NUMBER = Regex("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?")

    class Scanner(
        val raw: String,
        val unique: Boolean,
        val target: String?
    ) {
        var index = 0
        val fields = linkedMapOf<String, String>()
        private fun obj(depth: Int) {
            val names = linkedSetOf<String>(); index++; space(); if (index < raw.length && raw[index] == '}') { index++; return }
            while (true) {
                // When unique is set, duplicate keys fail at every level; otherwise only the
                // target key at the top level must be unique. Each value slice runs from its first
                // character to just past its end, so {"a": [1, 2]} records a as "[1, 2]".
                space(); require(index < raw.length && raw[index] == '"'); val key = string(); require(!(unique || depth == 0 && key == target) || names.add(key)); space(); require(index < raw.length && raw[index++] == ':'); space(); val start = index; value(depth + 1); if (depth == 0) fields[key] = raw.substring(start, index); space(); require(index < raw.length); when (raw[index++]) { '}' -> break; ',' -> Unit; else -> require(false) }
            }
        }
        private fun space() { while (index < raw.length && raw[index] in " \t\r\n") index++ }
        private fun string(): String {
            val start = index++; while (index < raw.length) {
                val char = raw[index++]
                if (char == '"') return JsonParser.parseString(raw.substring(start, index)).asString
                require(char >= ' ')
                if (char == '\\') {
                    require(index < raw.length); val escape = raw[index++]; require(escape in "\"\\/bfnrtu")
                    if (escape == 'u') { val code = unit(index); index += 4; require(!code.isLowSurrogate()); if (code.isHighSurrogate()) { require(index + 6 <= raw.length && raw[index] == '\\' && raw[index + 1] == 'u' && unit(index + 2).isLowSurrogate()); index += 6 } }
                }
                else if (char.isHighSurrogate()) { require(index < raw.length && raw[index++].isLowSurrogate()) }
                else require(!char.isLowSurrogate())
            }; error("invalid_group_roster_json")
        }
        private fun unit(start: Int): Char { require(start + 4 <= raw.length); return raw.substring(start, start + 4).also { part -> require(part.all { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }) }.toInt(16).toChar() }
        // Top-level values start at depth 1 and each object or array adds one, so anything nested
        // beyond 16 levels fails. Bare tokens end at whitespace, a comma or a closing bracket.
        private fun value(depth: Int) { require(depth <= MAX_DEPTH); space(); require(index < raw.length); when (raw[index]) { '{' -> obj(depth); '[' -> {
            index++; space(); if (index < raw.length && raw[index] == ']') { index++; return }; while (true) { value(depth + 1); space(); require(index < raw.length); when (raw[index++]) { ']' -> break; ',' -> Unit; else -> require(false) } }
        }; '"' -> string(); else -> { val start = index; while (index < raw.length && raw[index] !in " \t\r\n,}]") index++; require(raw.substring(start, index) in setOf("true", "false", "null") || NUMBER.matches(raw.substring(start, index))) } } }
        fun read(): Map<String, String> { space(); require(index < raw.length && raw[index] == '{'); obj(0); space(); require(index == raw.length); return fields }
    }

    fun fields(raw: String, maxBytes: Int, unique: Boolean, target: String? = null): Map<String, String> {
        // maxBytes bounds the UTF-8 size, not the character count.
        require(raw.isNotEmpty() && raw.toByteArray().size <= maxBytes)
        return Scanner(raw, unique, target).read()
    }
}
