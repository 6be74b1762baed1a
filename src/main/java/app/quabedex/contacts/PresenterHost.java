package app.quabedex.contacts;

import app.quabedex.ui2.SessionActionLambda;
import common.EventBase;
import functions.Function0;
import functions.Function1;
import functions.Function2;
import runtime.LazyValue;
import store.StateStore;

/**
 * Wires a fixed set of handlers. Only the StateStore comes from the caller.
 */
public final class PresenterHost {
    /**
     * This field is static, so a single value is shared by every PresenterHost.
     */
    public static final LazyValue lazyState = EventBase.lazy(new SessionActionLambda(21));

    public final ViewStateStore lock;
    public final StateStore repository;
    public final Function2 onLoad;
    public final Function0 onClear;
    public final Function1 onSelect;
    public final Function1 onDismiss;

    public PresenterHost(StateStore stateStore) {
        SessionActionLambda sessionActionLambda = new SessionActionLambda(22);
        SessionActionLambda sessionActionLambda2 = new SessionActionLambda(23);
        NicknameUpdateJob nicknameUpdateJob = new NicknameUpdateJob(2, null);
        UiMapper uiMapper = new UiMapper(1);
        UiMapper uiMapper2 = new UiMapper(2);
        this.repository = stateStore;
        this.onClear = sessionActionLambda2;
        this.onLoad = nicknameUpdateJob;
        this.onSelect = uiMapper;
        this.onDismiss = uiMapper2;
        // lock is built from its own handler and is set after the other fields.
        this.lock = new ViewStateStore(sessionActionLambda);
    }

}
