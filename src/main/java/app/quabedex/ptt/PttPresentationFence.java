package app.quabedex.ptt;

/**
 * presentation 소유권 토큰을 발급하고, 주어진 토큰이 현재 토큰인지 확인한다.
 */
public final class PttPresentationFence {

    public static final int $stable = 8;

    private long current;

    /**
     * Each open returns a new token and makes every earlier token stale.
     */
    public final long open() {
        long j = this.current + 1;
        this.current = j;
        return j;
    }

    public final void close() {
        // close makes the last issued token stale without handing out a new one.
        this.current++;
    }

    public final boolean isCurrent(long token) {
        return token == this.current;
    }
}
