/*
 * Defers a call on LiveFindMeMapClient, with a captured block, until invoke runs. Kind 0 runs
 * isAllowedAndCurrent, and any other kind runs runGuarded.
 */
package app.quabedex.findme;

public final class LiveMapThunk implements l4.a_2 {
    public final int kind;
    public final LiveFindMeMapClient client;
    public final l4.a_2 block;

    public LiveMapThunk(LiveFindMeMapClient client, l4.a_2 block, int kind) {
        this.kind = kind;
        this.client = client;
        this.block = block;
    }

    private Object invoke0() {
        return LiveFindMeMapClient.isAllowedAndCurrent(client, block);
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return invoke0();
            // Every nonzero kind takes the guarded path.
            default:
                return LiveFindMeMapClient.runGuarded(client, block);
        }
    }
}
