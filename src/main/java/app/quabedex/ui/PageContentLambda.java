/*
 * Replays a ContactActions call with a stored page, string and two click actions when invoked with
 * a Composer. Both classId branches make the same call with the same arguments, so the value
 * chosen at construction does not change what is drawn.
 */
package app.quabedex.ui;

import app.quabedex.models.Page;
import functions.Action;
import functions.BinaryFunction;
import lang.UnitValue;
import runtime.Composables;
import runtime.Composer;

public final class PageContentLambda implements BinaryFunction {
    public final int classId;
    public final Action $onAddClick;
    public final Action $onCameraClick;
    public final String $page;
    public final Page $peer;

    public PageContentLambda(Page page, String str, Action action, Action action2, int i, int i2) {
        this.classId = i2;
        this.$peer = page;
        this.$page = str;
        this.$onAddClick = action;
        this.$onCameraClick = action2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.classId;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                // The call receives cacheKey(1) as its flags, a fixed value rather than flags
                // carried in from the caller.
                ContactCardScreens.ContactActions(this.$peer, this.$page, this.$onAddClick, this.$onCameraClick, composer, Composables.cacheKey(1));
                return UnitValue.INSTANCE;
            default:
                ContactCardScreens.ContactActions(this.$peer, this.$page, this.$onAddClick, this.$onCameraClick, composer, Composables.cacheKey(1));
                return UnitValue.INSTANCE;
        }
    }
}
