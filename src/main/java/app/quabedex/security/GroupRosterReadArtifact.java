/*
 * Describes a read item tied to a group roster: its context, whether it is a page or a board, a
 * message id, a numeric object id and a raw digest.
 */
package app.quabedex.security;

public interface GroupRosterReadArtifact {

    enum Kind {
        PAGE,
        BOARD;

        public static kotlin.enums.EnumEntries getEntries() {
            return $ENTRIES;
        }

        private static final kotlin.enums.EnumEntries $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }

    app.quabedex.security.GroupRosterContext getContext();

    app.quabedex.security.GroupRosterReadArtifact.Kind getArtifactKind();

    String getMessageId();

    long getObjectId();

    String getRawDigest();
}
