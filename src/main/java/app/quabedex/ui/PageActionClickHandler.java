/*
 * Captures one PageAction for one page and submits it when called with no arguments. The
 * constructor takes its arguments in the same order that IncomingPageViewsKt.submitPageAction
 * expects and stores them all. invoke forwards them unchanged and returns Unit.
 */
package app.quabedex.ui;

import app.quabedex.models.Page;
import app.quabedex.models.PageAction;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PageActionClickHandler implements Function0 {
    /**
     * Unlike ConfirmActionHandler, the action is supplied directly rather than chosen from a
     * variant number, so any PageAction value can be submitted.
     */
    public final PageAction action;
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

    public PageActionClickHandler(V.d0_2 onFirstChange, V.d0_2 onSecondChange, V.d0_2 onThirdChange, V.d0_2 state, Page page, PageAction action, String pageId, String pageName, l4.c_2 onPrimary, l4.c_2 onSecondary, l4.c_2 onTertiary, l4.g_2 onComplete, v4.y_2 scope) {
        this.action = action;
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
        // Each call submits again with the same stored values; the handler keeps no state of its
        // own between calls.
        IncomingPageViewsKt.submitPageAction(this.onFirstChange, this.onSecondChange, this.onThirdChange, this.state, this.page, this.action, this.pageId, this.pageName, this.onPrimary, this.onSecondary, this.onTertiary, this.onComplete, this.scope);
        return Unit.INSTANCE;
    }
}
