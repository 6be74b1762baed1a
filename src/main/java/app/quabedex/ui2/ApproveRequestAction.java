/*
 * Answers an incoming location view request through FindMeSessionMgr. $r8$classId picks the
 * answer: 0 passes false as the second argument to approveIncoming, and any other value passes
 * true.
 */
package app.quabedex.ui2;

import app.quabedex.findme.FindMeSessionMgr;
import app.quabedex.findme.LocationViewRequest;

public final class ApproveRequestAction implements l4.a_2 {
    public final int $r8$classId;
    public final LocationViewRequest $viewRequest;

    public ApproveRequestAction(LocationViewRequest viewRequest, int classId) {
        this.$r8$classId = classId;
        this.$viewRequest = viewRequest;
    }

    @Override
    public final Object invoke() {
        // Only 0 maps to false, so any other id (1, 2 or -1) reaches the default branch and passes
        // true.
        switch (this.$r8$classId) {
            case 0:
                FindMeSessionMgr.INSTANCE.approveIncoming(this.$viewRequest.getId(), false);
                return X3.p_2.a;
            default:
                FindMeSessionMgr.INSTANCE.approveIncoming(this.$viewRequest.getId(), true);
                return X3.p_2.a;
        }
    }
}
