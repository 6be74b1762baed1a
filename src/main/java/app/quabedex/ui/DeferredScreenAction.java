/*
 * Carries the arguments for one of two composable calls and makes that call when invoked with a
 * composer. $r8$classId 0 calls GroupScreensKt2.SearchBar, and any other value calls
 * PageSendSheets.SafePageSendSheet. The constructor used sets the id, so the Object fields
 * $actionType and $modifier hold different types for each branch and are cast back in invoke.
 */
package app.quabedex.ui;

import app.quabedex.contacts.PagesViewModel;

public final class DeferredScreenAction implements l4.e_2 {
    public final int $r8$classId;
    public final String $query;
    /**
     * Holds the l4.c_2 query callback for id 0, and the String action type for id 1.
     */
    public final Object $actionType;
    /**
     * Holds the l0.q_2 modifier for id 0, and the PagesViewModel for id 1.
     */
    public final Object $modifier;
    public final boolean $isModerator;
    public final l4.a_2 $clicked;
    public final l4.a_2 $onCancel;

    /**
     * This constructor sets id 1; its int argument is not stored.
     */
    public DeferredScreenAction(String query, String actionType, PagesViewModel viewModel, boolean isModerator, l4.a_2 clicked, l4.a_2 onCancel, int i) {
        this.$r8$classId = 1;
        this.$query = query;
        this.$actionType = actionType;
        this.$modifier = viewModel;
        this.$isModerator = isModerator;
        this.$clicked = clicked;
        this.$onCancel = onCancel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                {
                    V.l_2 composer = (V.l_2) obj;
                    ((Integer) obj2).getClass();
                    int i = V.r_2.I(1);
                    l4.a_2 onCancel = this.$onCancel;
                    l0.q_2 modifier = (l0.q_2) this.$modifier;
                    GroupScreensKt2.SearchBar(this.$query, this.$isModerator, (l4.c_2) this.$actionType, this.$clicked, onCancel, modifier, composer, i);
                    return X3.p_2.a;
                }
            default:
                {
                    V.l_2 composer = (V.l_2) obj;
                    ((Integer) obj2).getClass();
                    // The flags here come from V.r_2.I(196609), where the search-bar branch uses
                    // V.r_2.I(1).
                    int i2 = V.r_2.I(196609);
                    PagesViewModel viewModel = (PagesViewModel) this.$modifier;
                    l4.a_2 clicked = this.$clicked;
                    l4.a_2 onCancel = this.$onCancel;
                    PageSendSheets.SafePageSendSheet(this.$query, (String) this.$actionType, viewModel, this.$isModerator, clicked, onCancel, composer, i2);
                    return X3.p_2.a;
                }
        }
    }

    public DeferredScreenAction(String query, boolean isModerator, l4.c_2 onQueryChange, l4.a_2 clicked, l4.a_2 onCancel, l0.q_2 modifier, int i) {
        this.$r8$classId = 0;
        this.$query = query;
        this.$isModerator = isModerator;
        this.$actionType = onQueryChange;
        this.$clicked = clicked;
        this.$onCancel = onCancel;
        this.$modifier = modifier;
    }
}
