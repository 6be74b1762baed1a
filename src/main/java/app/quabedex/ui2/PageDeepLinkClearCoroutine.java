/*
 * Suspend lambda that handles a page id waiting in a state. If there is no id, it does nothing. In
 * alert mode, it logs and clears PageDeepLinkMgr without loading the page. Otherwise it asks the
 * PagesViewModel to load the page and gives it an ActionDispatcher bound to PageDeepLinkMgr's
 * clear method. create and invoke copy the captured values into a new instance and run it
 * immediately.
 */
package app.quabedex.ui2;

import app.quabedex.actions.ActionDispatcher;
import app.quabedex.contacts.PagesViewModel;
import app.quabedex.services.Logger;
import app.quabedex.services.PageDeepLinkMgr;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class PageDeepLinkClearCoroutine extends SuspendLambda implements Function2 {
    public final boolean alertActive;
    public final PagesViewModel pageCollector;
    public final V.d0_2 pageIdState;

    public PageDeepLinkClearCoroutine(V.d0_2 mutableState, boolean alertActive, PagesViewModel pagesViewModel, Continuation continuation) {
        super(2, continuation);
        this.pageIdState = mutableState;
        this.alertActive = alertActive;
        this.pageCollector = pagesViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PageDeepLinkClearCoroutine(this.pageIdState, this.alertActive, this.pageCollector, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PageDeepLinkClearCoroutine pageDeepLinkClearCoroutine = (PageDeepLinkClearCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        pageDeepLinkClearCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons.COROUTINE_SUSPENDED.getClass();
        X2.c_2.I(obj);
        // The id is read once when the body runs, so a later change to the state is not seen by
        // this run.
        Integer num = (Integer) this.pageIdState.getValue();
        if (num != null) {
            int intValue = num.intValue();
            boolean alertActive = this.alertActive;
            PagesViewModel pagesViewModel = this.pageCollector;
            // In alert mode the link is cleared at once and no page is loaded.
            if (alertActive) {
                Logger logger = Logger.INSTANCE;
                logger.info("Alert mode active; ignoring Page detail deep link", "MainScreen");
                PageDeepLinkMgr.INSTANCE.clear();
            } else {
                // The ActionDispatcher wraps PageDeepLinkMgr.INSTANCE and its clear()V method, so
                // loadPage receives a callback that clears the link. When that callback runs is
                // decided by loadPage.
                pagesViewModel.loadPage(intValue, new ActionDispatcher(0, PageDeepLinkMgr.INSTANCE, PageDeepLinkMgr.class, "clear", "clear()V", 0, 21));
            }
        }
        return Unit.INSTANCE;
    }
}
