package app.quabedex.ptt;

/** PTT 홀드 요청의 세대를 관리한다. */
public final class PttHoldRequestGate {

    public static final int $stable = 8;

    /**
     * generation only ever increases. Each begin, cancel and successful fail bumps it, so an old
     * id never matches again.
     */
    private int generation;

    private Integer activeRequestId;

    /** 이미 진행 중인 요청이 있으면 null. */
    public final Integer begin() {
        if (this.activeRequestId != null) {
            return null;
        }
        // The new id equals the incremented generation, so ids are unique and rising.
        this.activeRequestId = Integer.valueOf(++this.generation);
        return this.generation;
    }

    /** 진행 중인 요청을 취소하고 세대를 올린다 — 이후 도착한 응답은 현재 요청이 아니다. */
    public final boolean cancel() {
        boolean hadActiveRequest = this.activeRequestId != null;
        this.activeRequestId = null;
        // Bumped even when nothing was active, so any id handed out earlier is retired.
        this.generation++;
        return hadActiveRequest;
    }

    /**
     * Only the current request can fail. A stale id returns false and leaves the state unchanged.
     */
    public final boolean fail(int requestId) {
        if (!isCurrent(requestId)) {
            return false;
        }
        this.activeRequestId = null;
        this.generation++;
        return true;
    }

    public final boolean isCurrent(int requestId) {
        return this.activeRequestId != null && this.activeRequestId.intValue() == requestId;
    }

    /** 현재 요청이 아니고, 진행 중인 요청도 없으며, 홀드가 눌려 있지 않을 때만 stale 성공을 보상한다. */
    public final boolean shouldCompensateStaleSuccess(int requestId, boolean holdStillPressed) {
        // A stale success is undone only when no newer request is active and the user has released
        // hold.
        return !isCurrent(requestId) && this.activeRequestId == null && !holdStillPressed;
    }
}
