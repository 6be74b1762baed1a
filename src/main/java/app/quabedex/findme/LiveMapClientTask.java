/*
 * Defers a call on a LiveFindMeMapClient with a captured task. Mode 0 calls isCurrentAndPermitted,
 * and any other mode calls isCurrentAndPermittedAgain, with the same client and task. The static
 * method's result is returned unchanged.
 */
package app.quabedex.findme;

public final class LiveMapClientTask implements l4.a_2 {
    public final LiveFindMeMapClient client;
    public final l4.a_2 task;
    public final int mode;

    public LiveMapClientTask(LiveFindMeMapClient liveFindMeMapClient, l4.a_2 task, int i) {
        this.mode = i;
        this.client = liveFindMeMapClient;
        this.task = task;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return LiveFindMeMapClient.isCurrentAndPermitted(client, task);
            default:
                return LiveFindMeMapClient.isCurrentAndPermittedAgain(client, task);
        }
    }
}
