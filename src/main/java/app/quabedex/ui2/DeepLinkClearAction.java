/*
 * Callback over a GroupController whose action is chosen by $r8$classId: 0 closes the controller
 * and then clears PageDeepLinkMgr, while any other value only calls reload(true).
 */
package app.quabedex.ui2;

import app.quabedex.services.PageDeepLinkMgr;

public final class DeepLinkClearAction implements l4.a_2 {
    public final app.quabedex.contacts.GroupController $controller;
    public final int $r8$classId;

    public DeepLinkClearAction(app.quabedex.contacts.GroupController controller, int classId) {
        this.$r8$classId = classId;
        this.$controller = controller;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                // close() runs before PageDeepLinkMgr is cleared, and neither step happens in the
                // reload branch.
                this.$controller.close();
                PageDeepLinkMgr.INSTANCE.clear();
                return X3.p_2.a;
            default:
                this.$controller.reload(true);
                return X3.p_2.a;
        }
    }
}
