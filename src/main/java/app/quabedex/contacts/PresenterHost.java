/*
 * Wires the callbacks and state store for editing the current user's nickname. One shared instance
 * is created on first access to lazyState, holding a scope made of a supervisor job on the main
 * immediate dispatcher. onClear reads the current nickname, onSelect saves a new one through
 * AuthMgr, onDismiss logs a warning tagged InlineEdit, and the ViewStateStore is given a supplier
 * of the current session.
 */
package app.quabedex.contacts;

import app.quabedex.services.AuthMgr;
import app.quabedex.services.Logger;
import app.quabedex.models.User;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class PresenterHost {
    /**
     * Under a supervisor job, a failing child coroutine in this scope does not cancel its siblings
     * or the scope.
     */
    public static final Lazy lazyState = LazyKt.lazy(() -> new PresenterHost(CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain().getImmediate()))));

    public final ViewStateStore lock;
    public final CoroutineScope repository;
    public final Function2 onLoad;
    public final Function0 onClear;
    public final Function1 onSelect;
    public final Function1 onDismiss;

    public PresenterHost(CoroutineScope stateStore) {
        Function0 sessionActionLambda = () -> AuthMgr.INSTANCE.getSession$quabedex();
        // Never returns null: no current user or a null nickname both give an empty string.
        Function0 sessionActionLambda2 = () -> { User user = AuthMgr.INSTANCE.getCurrUser().getValue(); return user == null || user.getNickname() == null ? "" : user.getNickname(); };
        NicknameUpdateJob nicknameUpdateJob = new NicknameUpdateJob();
        Function1 uiMapper = nickname -> { AuthMgr.INSTANCE.updateNickname((String) nickname); return Unit.INSTANCE; };
        Function1 uiMapper2 = message -> { Logger.INSTANCE.warning((String) message, "InlineEdit"); return Unit.INSTANCE; };
        this.repository = stateStore;
        this.onClear = sessionActionLambda2;
        this.onLoad = nicknameUpdateJob;
        this.onSelect = uiMapper;
        this.onDismiss = uiMapper2;
        this.lock = new ViewStateStore(sessionActionLambda);
    }

}
