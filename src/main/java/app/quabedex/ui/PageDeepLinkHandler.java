/*
 * Acts on a pending page deep link whose page id is held in tabIndexState; a null value does
 * nothing. In alert mode the link is logged and PageDeepLinkMgr is cleared without loading
 * anything. Otherwise the navigator loads the page detail and receives a callback bound to
 * PageDeepLinkMgr.clear. In that branch the link is not cleared here directly, only through that
 * callback.
 */
package app.quabedex.ui;

import app.quabedex.contacts.PagesViewModel;
import app.quabedex.services.Logger;
import app.quabedex.services.PageDeepLinkMgr;

public final class PageDeepLinkHandler extends d4.i_2 implements l4.e_2 {

    public final V.d0_2 tabIndexState;
    public final boolean isAlertMode;
    public final PagesViewModel navigator;

    public PageDeepLinkHandler(V.d0_2 tabIndexState, boolean isAlertMode, PagesViewModel navigator, b4.c_2 continuation) {
        super(2, continuation);
        this.tabIndexState = tabIndexState;
        this.isAlertMode = isAlertMode;
        this.navigator = navigator;
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        return new PageDeepLinkHandler(tabIndexState, isAlertMode, navigator, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        PageDeepLinkHandler page = (PageDeepLinkHandler) this.create(obj, (b4.c_2) obj2);
        X3.p_2 unit = X3.p_2.a;
        return page.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = c4.a_2.COROUTINE_SUSPENDED;

        X2.c_2.O(result);

        V.d0_2 idx = this.tabIndexState;

        Integer pending = (Integer) idx.getValue();
        if (pending != null) {
            int pageId = pending.intValue();
            boolean flag = this.isAlertMode;
            if (flag) {
                Logger.INSTANCE.info("Alert mode active; ignoring Page detail deep link", "MainScreen");
                PageDeepLinkMgr.INSTANCE.clear();
            } else {
                final F.n_2 onLoaded;
                // Building this object does not call clear(). It carries PageDeepLinkMgr.INSTANCE
                // along with the method name clear and the descriptor clear()V for loadPageDetail
                // to use.
                onLoaded = new F.n_2(0, PageDeepLinkMgr.INSTANCE, PageDeepLinkMgr.class, "clear", "clear()V", 0, 15);
                this.navigator.loadPageDetail(pageId, onLoaded);
            }
        }

        return X3.p_2.a;
    }
}
