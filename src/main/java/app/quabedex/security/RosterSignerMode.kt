/*
 * Lists the signer modes for a whole-group roster package, each paired with its text value on the
 * wire.
 */
package app.quabedex.security

/**
 * 群整包签名者模式；[wire] 为线上取值。
 */
enum class RosterSignerMode(val wire: String) {
    GENESIS("genesis"),
    NONE("none"),
    RENEW("renew"),
    RESET("reset"),
    BLOCKED_UPGRADE("blocked_upgrade"),
    CURRENT("current");

    companion object {
        /**
         * Matches wire text exactly, so unknown or differently cased values give null.
         */
        fun parse(value: String): RosterSignerMode? =
            entries.firstOrNull { it.wire == value }
    }
}
