/*
 * String constants for the type field of WebSocket messages, grouped by feature prefix: key
 * shares, pages, notifications, contacts, location, board, push-to-talk, groups, identity keys,
 * web sign-in and history retention. The class holds no state and has no methods, so the strings
 * can be compared against incoming types and used when building outgoing ones. Since these values
 * travel over the wire, a constant's Java name can change freely but its string must stay
 * identical to what the other side sends and expects.
 */
package app.quabedex.services;

/**
 * WebSocket envelope {@code type} values.
 */
public final class WsType {
    /**
     * Private, so INSTANCE below is the only object ever created; all members are static, so
     * callers never need an instance to read a value.
     */
    private WsType() {
    }

    /**
     * Every value is lowercase snake_case, and each one begins with the same prefix as its
     * constant's group. Keep both rules when adding a type.
     */
    public static final String PING = "ping";
    public static final String PONG = "pong";
    public static final String CONNECTED = "connected";
    /**
     * From here on, constants are grouped by feature. Each group's strings share one prefix, such
     * as page_, contact_, location_, board_, ptt_ or group_.
     */
    public static final String KEY_SHARE_REQUESTED = "key_share_requested";
    public static final String KEY_SHARE_CHANGED = "key_share_changed";
    public static final String PAGE_RECEIVED = "page_received";
    public static final String PAGE_RESPONDED = "page_responded";
    public static final String PAGE_CANCELLED = "page_cancelled";
    public static final String PAGE_EXPIRED = "page_expired";
    public static final String NOTIFICATION_RECEIVED = "notification_received";
    public static final String CONTACT_REQUEST = "contact_request";
    public static final String CONTACT_ACCEPTED = "contact_accepted";
    public static final String CONTACT_REJECTED = "contact_rejected";
    public static final String CONTACT_CANCELLED = "contact_cancelled";
    public static final String CONTACT_DELETED = "contact_deleted";
    public static final String CONTACT_BLOCKED = "contact_blocked";
    public static final String LOCATION_REQUEST = "location_request";
    public static final String LOCATION_REQUEST_APPROVED = "location_request_approved";
    public static final String LOCATION_REQUEST_DENIED = "location_request_denied";
    public static final String LOCATION_REPORT = "location_report";
    public static final String LOCATION_REPORT_ACK = "location_report_ack";
    public static final String LOCATION_UPDATED = "location_updated";
    public static final String LOCATION_PING_REQUESTED = "location_ping_requested";
    public static final String LOCATION_PING_RESULT = "location_ping_result";
    public static final String LOCATION_WATCH_ENDED = "location_watch_ended";
    public static final String LOCATION_WATCH_STARTED = "location_watch_started";
    public static final String LOCATION_WATCH_STOPPED = "location_watch_stopped";
    public static final String BOARD_STARTED = "board_started";
    public static final String BOARD_CLEAR = "board_clear";
    public static final String BOARD_STROKE = "board_stroke";
    public static final String BOARD_STROKE_REJECTED = "board_stroke_rejected";
    public static final String BOARD_SESSION_ENDED = "board_session_ended";
    public static final String BOARD_MEMBER_JOINED = "board_member_joined";
    public static final String BOARD_MEMBER_LEFT = "board_member_left";
    public static final String BOARD_SNAPSHOT_READY = "board_snapshot_ready";
    public static final String BOARD_SNAPSHOT_DELETED = "board_snapshot_deleted";
    public static final String BOARD_KEY_CHANGED = "board_key_changed";
    public static final String BOARD_CLEAR_REQUEST = "board_clear_request";
    public static final String BOARD_CLEAR_RESPONSE = "board_clear_response";
    public static final String BOARD_CLEAR_CANCELLED = "board_clear_cancelled";
    public static final String PTT_SESSION_STARTED = "ptt_session_started";
    public static final String PTT_SPEAKER_STARTED = "ptt_speaker_started";
    public static final String PTT_SPEAKER_ENDED = "ptt_speaker_ended";
    public static final String PTT_SESSION_ENDED = "ptt_session_ended";
    public static final String PTT_MEMBER_JOINED = "ptt_member_joined";
    public static final String PTT_MEMBER_LEFT = "ptt_member_left";
    public static final String PTT_MEMBER_DECLINED = "ptt_member_declined";
    public static final String PTT_KEY_CHANGED = "ptt_key_changed";
    public static final String PTT_SESSIONS_SNAPSHOT = "ptt_sessions_snapshot";
    public static final String GROUP_REMOVED = "group_removed";
    public static final String GROUP_INVITED = "group_invited";
    public static final String GROUP_INVITE_REQUEST = "group_invite_request";
    public static final String GROUP_INVITE_DISMISSED = "group_invite_dismissed";
    public static final String GROUP_UPDATED = "group_updated";
    public static final String GROUP_DISSOLVED = "group_dissolved";
    public static final String IDENTITY_KEY_CHANGED = "identity_key_changed";
    public static final String IDENTITY_KEY_SYNCED = "identity_key_synced";
    public static final String WEB_SIGNIN = "web_signin";
    public static final String HISTORY_RETENTION_CHANGED = "history_retention_changed";
    /**
     * Built once when the class loads, through the private constructor. It holds no fields of its
     * own, so all instances would behave alike.
     */
    public static final WsType INSTANCE = new WsType();
}
