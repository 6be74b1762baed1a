/*
 * A one-argument callback that passes its argument to one of four roster handlers picked by kind,
 * along with a captured GroupRosterLogin. Kind 0 expects a Long. Kinds 1 and 3 expect a
 * GroupRoster.Member, and kind 2 expects a List.
 */
package app.quabedex.services;

import app.quabedex.security.GroupRoster;

import java.util.List;

import m4.c_2;

public final class GroupRosterConsumer implements c_2 {
    public final int kind;
    public final GroupRosterLogin login;

    public GroupRosterConsumer(GroupRosterLogin login, int kind) {
        this.kind = kind;
        this.login = login;
    }

    @Override
    public final Object invoke(Object arg0) {
        switch (kind) {
            case 0: return GroupPageActions.Companion.openSecurityRoute$lambda$9$lambda$7((Long) arg0, login);
            case 1: return GroupRosterNoticeHub.decidePeer$lambda$2(login, (GroupRoster.Member) arg0);
            case 2: return GroupRosterPageSender.Companion.observeLive$lambda$2(login, (List) arg0);
            default: return GroupRosterReader.decidePeerKey$lambda$4(login, (GroupRoster.Member) arg0);
        }
    }
}
