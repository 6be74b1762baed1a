/*
 * Applies a pending tab switch from a relationship notification, held as an Integer in
 * tabSelection; a null value does nothing. In alert mode the switch is logged and the navigation
 * is consumed without changing any state. Otherwise it calls RootOverlays.addToCounter with countA
 * and the index, and clears pendingTab. It then increments badgeA when the index is 0 or badgeB
 * for any other index, and consumes the navigation last.
 */
package app.quabedex.ui;

import app.quabedex.services.Logger;
import app.quabedex.services.RelationshipNotification;

public final class RelationshipTabSwitchHandler extends d4.i_2 implements l4.e_2 {

    public final V.d0_2 tabSelection;
    public final boolean isAlertMode;
    public final V.c0_2 countA;
    public final V.d0_2 pendingTab;
    public final V.c0_2 badgeA;
    public final V.c0_2 badgeB;

    public RelationshipTabSwitchHandler(V.d0_2 tabSelection, boolean isAlertMode, V.c0_2 countA, V.d0_2 pendingTab, V.c0_2 badgeA, V.c0_2 badgeB, b4.c_2 continuation) {
        super(2, continuation);
        this.tabSelection = tabSelection;
        this.isAlertMode = isAlertMode;
        this.countA = countA;
        this.pendingTab = pendingTab;
        this.badgeA = badgeA;
        this.badgeB = badgeB;
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        V.d0_2 selection = this.tabSelection;
        return new RelationshipTabSwitchHandler(selection, isAlertMode, countA, pendingTab, badgeA, badgeB, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        RelationshipTabSwitchHandler handler = (RelationshipTabSwitchHandler) this.create(obj, (b4.c_2) obj2);
        X3.p_2 unit = X3.p_2.a;
        return handler.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = c4.a_2.COROUTINE_SUSPENDED;

        X2.c_2.O(result);

        V.d0_2 idx = this.tabSelection;

        Integer selected = (Integer) idx.getValue();
        if (selected != null) {
            int index = selected.intValue();
            boolean flag = this.isAlertMode;
            if (flag) {
                Logger.INSTANCE.info("Alert mode active; ignoring relationship notification tab switch", "MainScreen");
                RelationshipNotification.INSTANCE.consumeNavigation();
            } else {
                // pendingTab is cleared after the counter update and before any badge changes.
                // Both branches end with consumeNavigation, so each non-null value consumes the
                // navigation exactly once.
                RootOverlays.addToCounter(countA, index);
                pendingTab.setValue((Object) null);
                boolean isFirstTab;
                // Example: index 0 raises badgeA from 2 to 3, while index 1 or 4 raises badgeB
                // instead and leaves badgeA unchanged.
                if (index == 0) {
                    isFirstTab = true;
                } else {
                    isFirstTab = false;
                }

                if (isFirstTab) {
                    V.j0_2 counter = (V.j0_2) badgeA;
                    counter.h(counter.g() + 1);
                } else {
                    V.j0_2 counter = (V.j0_2) badgeB;
                    counter.h(counter.g() + 1);
                }

                RelationshipNotification.INSTANCE.consumeNavigation();
            }
        }

        return X3.p_2.a;
    }
}
