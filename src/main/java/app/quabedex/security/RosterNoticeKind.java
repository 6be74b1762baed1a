/*
 * String tags naming roster history events: joins, leaves, loads, rebuilds, key and order changes,
 * admin grants and revokes, plus the maybe_changed and multiple markers.
 */
package app.quabedex.security;

// 履歴種別。
public final class RosterNoticeKind {
    public static final RosterNoticeKind INSTANCE = new RosterNoticeKind();

    // 参加。
    public static final String JOINED = "joined";

    // 脱退。
    public static final String LEFT = "left";

    public static final String LOADED = "loaded";

    public static final String REBUILT = "rebuilt";

    // 鍵差し替え。
    public static final String KEY_CHANGED = "key_changed";

    public static final String MAYBE_CHANGED = "maybe_changed";

    public static final String MULTIPLE = "multiple";

    public static final int $stable = 0;

    public static final String ORDER_UPDATED = "order_updated";
    public static final String ADMIN_GRANTED = "admin_granted";
    public static final String ADMIN_REVOKED = "admin_revoked";
    /**
     * Private, so INSTANCE stays the only object of this class.
     */
    private RosterNoticeKind() {}
}
