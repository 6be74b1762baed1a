/*
 * Three recovery notices, declined, handled elsewhere or expired, with entries built from
 * values().
 */
package app.quabedex.services;

public enum RecoveryNotice {
    DECLINED,
    HANDLED_ELSEWHERE,
    EXPIRED;

    private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
