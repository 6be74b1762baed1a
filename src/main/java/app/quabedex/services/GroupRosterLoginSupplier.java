/*
 * A no-argument supplier that holds a group id and a GroupRosterLogin and runs one group operation
 * picked by kind. It can auto-sign, open a live coordinator, read notices or mark them read. Each
 * call acts on the same captured group and login.
 */
package app.quabedex.services;

import app.quabedex.security.GroupRosterCoordinator;

public final class GroupRosterLoginSupplier implements m4.a_2 {
    public final int kind;
    public final GroupRosterLogin login;
    public final long groupId;

    public GroupRosterLoginSupplier(long groupId, GroupRosterLogin login, int kind) {
        this.kind = kind;
        this.groupId = groupId;
        this.login = login;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return GroupRosterAutoSigner.autoSign(groupId, login);
            case 1: return GroupRosterCoordinator.Companion.live(groupId, login);
            case 2: return GroupRosterNoticeHub.INSTANCE.notices(groupId, login);
            // markRead has no value of its own to return, so this branch returns the shared
            // Y3.p_2.a constant. MultiActionConsumer's loop branch returns the same constant.
            default:
                GroupRosterLogin login1 = login;
                GroupRosterNoticeHub.INSTANCE.markRead(groupId, login1);
                return Y3.p_2.a;
        }
    }
}
