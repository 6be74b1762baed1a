/*
 * Wraps a confirm or decline action on a page as a no-argument callback. The constructor stores
 * the coroutine scope, three V.d0_2 change holders, a state holder, the page with its id and name,
 * and the completion and c_2 callbacks. invoke picks a PageAction from variant and hands
 * everything to IncomingPageViewsKt.submitPageAction. That function takes its arguments in its own
 * order, which differs from this constructor's order.
 */
package app.quabedex.ui;

import app.quabedex.models.Page;
import app.quabedex.models.PageAction;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConfirmActionHandler implements Function0 {
    /**
     * Chooses the action: 0 means DECLINE and every other value means CONFIRM.
     */
    public final int variant;
    public final v4.y_2 scope;
    public final V.d0_2 onFirstChange;
    public final V.d0_2 onSecondChange;
    public final V.d0_2 onThirdChange;
    public final Page page;
    public final l4.g_2 onComplete;
    public final l4.c_2 onPrimary;
    public final String pageId;
    public final String pageName;
    public final l4.c_2 onSecondary;
    public final l4.c_2 onTertiary;
    public final V.d0_2 state;

    /**
     * The scope comes first and the variant last here, although the variant is stored first;
     * callers must keep this order.
     */
    public ConfirmActionHandler(v4.y_2 scope, V.d0_2 onFirstChange, V.d0_2 onSecondChange, V.d0_2 onThirdChange, Page page, l4.g_2 onComplete, l4.c_2 onPrimary, String pageId, String pageName, l4.c_2 onSecondary, l4.c_2 onTertiary, V.d0_2 state, int variant) {
        this.variant = variant;
        this.scope = scope;
        this.onFirstChange = onFirstChange;
        this.onSecondChange = onSecondChange;
        this.onThirdChange = onThirdChange;
        this.page = page;
        this.onComplete = onComplete;
        this.onPrimary = onPrimary;
        this.pageId = pageId;
        this.pageName = pageName;
        this.onSecondary = onSecondary;
        this.onTertiary = onTertiary;
        this.state = state;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Both branches pass the same arguments and differ only in the PageAction; for example
        // variant 1, like 5 or -1, falls to default and submits CONFIRM.
        switch (this.variant) {
            case 0:
                PageAction pageAction = PageAction.DECLINE;
                Page page = this.page;
                IncomingPageViewsKt.submitPageAction(this.onFirstChange, this.onSecondChange, this.onThirdChange, this.state, page, pageAction, this.pageId, this.pageName, this.onPrimary, this.onSecondary, this.onTertiary, this.onComplete, this.scope);
                return Unit.INSTANCE;
            default:
                PageAction pageAction2 = PageAction.CONFIRM;
                Page page2 = this.page;
                IncomingPageViewsKt.submitPageAction(this.onFirstChange, this.onSecondChange, this.onThirdChange, this.state, page2, pageAction2, this.pageId, this.pageName, this.onPrimary, this.onSecondary, this.onTertiary, this.onComplete, this.scope);
                return Unit.INSTANCE;
        }
    }
}
