/*
 * Body run through invokeSuspend that applies a tab switch requested through groupCreateActiveTab.
 * When a tab number is present and alert mode is off, it selects that tab, clears
 * pendingGroupOpen, adds one to one of two refresh counters, and consumes the navigation on
 * RelationshipNotification. When alert mode is on, it logs and consumes the navigation without
 * touching the tab. When the value is null, it does nothing. create copies every captured value
 * into a fresh instance, and invoke chains create with invokeSuspend.
 */
package app.quabedex.ui2;

import app.quabedex.services.Logger;
import app.quabedex.services.RelationshipNotification;

public final class RelationshipTabSwitch extends d4.i_2 implements l4.e_2 {
    public final V.c0_2 $firstGroupsRefreshTick;
    public final V.d0_2 $groupCreateActiveTab;
    public final V.d0_2 $pendingGroupOpen;
    public final V.c0_2 $secondGroupsRefreshTick;
    public final V.c0_2 $tabSelection;
    public final boolean $isAlertModeActive;

    public RelationshipTabSwitch(V.d0_2 groupCreateActiveTab, boolean isAlertModeActive, V.c0_2 tabSelection, V.d0_2 pendingGroupOpen, V.c0_2 firstGroupsRefreshTick, V.c0_2 secondGroupsRefreshTick, b4.c_2 continuation) {
        super(2, continuation);
        this.$groupCreateActiveTab = groupCreateActiveTab;
        this.$isAlertModeActive = isAlertModeActive;
        this.$tabSelection = tabSelection;
        this.$pendingGroupOpen = pendingGroupOpen;
        this.$firstGroupsRefreshTick = firstGroupsRefreshTick;
        this.$secondGroupsRefreshTick = secondGroupsRefreshTick;
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        // A new instance is made for each run with the same captured states and flag. The first
        // argument of create is not used.
        V.d0_2 groupCreateActiveTab = this.$groupCreateActiveTab;
        V.c0_2 tabSelection = this.$tabSelection;
        V.d0_2 pendingGroupOpen = this.$pendingGroupOpen;
        V.c0_2 firstGroupsRefreshTick = this.$firstGroupsRefreshTick;
        return new RelationshipTabSwitch(groupCreateActiveTab, this.$isAlertModeActive, tabSelection, pendingGroupOpen, firstGroupsRefreshTick, this.$secondGroupsRefreshTick, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The arguments are cast to v4.y_2 and b4.c_2 before delegation. invokeSuspend then
        // receives X3.p_2.a as its input.
        return ((RelationshipTabSwitch) create((v4.y_2) obj, (b4.c_2) obj2)).invokeSuspend(X3.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        c4.a_2 suspended = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.I(obj);
        // Read once. A null value means no switch was requested, so the method returns without
        // consuming the navigation.
        Integer num = (Integer) this.$groupCreateActiveTab.getValue();
        if (num != null) {
            int tab = num.intValue();
            // Alert mode takes priority over the request. The tab state is left unchanged, but the
            // navigation is still consumed, just as in the switching branch.
            if (this.$isAlertModeActive) {
                Logger.INSTANCE.info("Alert mode active; ignoring relationship notification tab switch", "MainScreen");
                RelationshipNotification.INSTANCE.consumeNavigation();
            } else {
                ((V.j0_2) this.$tabSelection).h(tab);
                // pendingGroupOpen is cleared on every applied switch, whichever tab is chosen.
                this.$pendingGroupOpen.setValue(null);
                // Tab 0 bumps the first counter, and any other number, such as 1 or 2, bumps the
                // second. Each bump adds one to the counter's current value, so 4 becomes 5.
                if (tab == 0) {
                    V.j0_2 tick = (V.j0_2) this.$firstGroupsRefreshTick;
                    tick.h(tick.g() + 1);
                } else {
                    V.j0_2 tick2 = (V.j0_2) this.$secondGroupsRefreshTick;
                    tick2.h(tick2.g() + 1);
                }
                // The navigation is consumed only after the tab and the counter have been updated.
                RelationshipNotification.INSTANCE.consumeNavigation();
            }
        }
        return X3.p_2.a;
    }
}
