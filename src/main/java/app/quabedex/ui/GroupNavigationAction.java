/*
 * Click handler that launches a session coroutine in the captured scope for a group, passing along
 * the pageState it holds. Variant 0 launches StartBoardSessionCoroutine, and any other variant
 * value launches StartPttSessionCoroutine.
 */
package app.quabedex.ui;

import app.quabedex.models.Group;

public final class GroupNavigationAction implements l4.a_2 {

    public final int variant;
    public final v4.y_2 scope;
    public final Group group;
    public final V.d0_2 pageState;

    public GroupNavigationAction(v4.y_2 scope, Group group, V.d0_2 pageState, int variant) {
        this.variant = variant;
        this.scope = scope;
        this.group = group;
        this.pageState = pageState;
    }

    @Override
    public final Object invoke() {
        final int i = this.variant;

        // Only 0 is tested, so any nonzero variant takes the second branch.
        if (i == 0) {
            v4.A_2.x(scope, null, null, new StartBoardSessionCoroutine(group, pageState, null), 3);
        } else {
            v4.A_2.x(scope, null, null, new StartPttSessionCoroutine(group, pageState, null), 3);
        }

        return X3.p_2.a;
    }
}
