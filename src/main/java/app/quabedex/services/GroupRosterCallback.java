/*
 * Adapts four roster operations to one Kotlin one-argument function type. The selector set at
 * construction picks the operation on every invoke, and the stored login is passed along with the
 * cast argument.
 */
package app.quabedex.services;

import app.quabedex.security.GroupRoster;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class GroupRosterCallback implements Function1 {
    public final int selector;
    public final GroupRosterLogin login;

    public GroupRosterCallback(GroupRosterLogin login, int i) {
        this.selector = i;
        this.login = login;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return ((GroupPageActions.Companion) null).openSecurityRoute((Long) obj, login);
            case 1:
                return GroupRosterNoticeHub.decideMember(login, (GroupRoster.Member) obj);
            case 2:
                return GroupRosterPageReader.peerKeyVerdictFor(login, (GroupRoster.Member) obj);
            // Any selector other than 0, 1 or 2 lands here, so the argument must then be a List.
            default:
                return GroupRosterPageSender.Companion.observeNotices(login, (List) obj);
        }
    }
}
