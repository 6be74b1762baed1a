package app.quabedex.security;

/**
 * Maximum length of key-share code input.
 */
public final class KeyShareRequestKt {

    /**
     * Key-share code input is limited to 64 characters.
     */
    public static final int KEY_SHARE_CODE_INPUT_LIMIT = 64;
}
