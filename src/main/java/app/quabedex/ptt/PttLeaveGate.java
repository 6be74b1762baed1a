package app.quabedex.ptt;

/** pttLeave 전송 중 새 요청이 들어오면 하나의 최신 요청만 보존한다. */
public final class PttLeaveGate {

    public static final int $stable = 8;

    private boolean pending;

    private boolean running;

    private boolean speakEndPending;

    /** @return 호출자가 즉시 실행해야 하는 요청인지 반환한다. */
    public final synchronized boolean request(boolean sendSpeakEnd) {
        // The speak_end request is OR-ed in, so it is never lost while a leave is already running.
        speakEndPending = speakEndPending || sendSpeakEnd;
        if (running) {
            // Several calls made during a run collapse into one pending rerun.
            pending = true;
            return false;
        }
        running = true;
        return true;
    }

    /** @return 완료 직후 추가 pttLeave를 실행해야 하면 true다. */
    public final synchronized boolean finishAttempt() {
        // running stays true while a pending rerun is handed to the caller.
        if (pending) {
            pending = false;
            return true;
        }
        running = false;
        return false;
    }

    /** 누적된 speak_end 요구를 꺼내고 초기화한다. */
    public final synchronized boolean takeSpeakEnd() {
        boolean value = speakEndPending;
        speakEndPending = false;
        return value;
    }
}
