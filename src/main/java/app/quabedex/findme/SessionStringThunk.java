/*
 * Defers a session call that yields a string from a captured id and detail. Kind 0 runs
 * markRejectedStatusOnResponse and any other kind runs resolveSessionDetail, each taking the id
 * first.
 */
package app.quabedex.findme;

public final class SessionStringThunk implements l4.a_2 {
    public final int kind;
    public final String id;
    public final String detail;

    public SessionStringThunk(String id, String detail, int kind) {
        this.kind = kind;
        this.id = id;
        this.detail = detail;
    }

    private String invoke0() {
        return FindMeSessionMgr.markRejectedStatusOnResponse(id, detail);
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return invoke0();
            default:
                return FindMeSessionMgr.resolveSessionDetail(id, detail);
        }
    }
}
