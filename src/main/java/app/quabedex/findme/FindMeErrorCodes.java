/*
 * Groups string error codes for key-set and member-list changes. The private constructor leaves
 * INSTANCE as the only instance.
 */
package app.quabedex.findme;

public final class FindMeErrorCodes {
    public static final int $stable = 0;
    public static final FindMeErrorCodes INSTANCE = new FindMeErrorCodes();
    public static final String KEYSET_CHANGED = "keyset_changed";
    public static final String MEMBERS_CHANGED = "findme_members_changed";

    private FindMeErrorCodes() {
    }
}
