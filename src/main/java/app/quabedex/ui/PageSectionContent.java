/*
 * Supplies a two-argument content block that forwards its stored target, gateway, enabled flag,
 * holder and content to a LocationScreens function chosen by kind. Kind 0 calls permissionGate;
 * any other kind calls locationSharingPanel.
 */
package app.quabedex.ui;

import app.exit.DispatcherHolder;
import app.quabedex.contacts.AlertModeTarget;
import app.quabedex.contacts.PageGateway;

public final class PageSectionContent implements l4.e_2 {
    public final int kind;
    public final AlertModeTarget target;
    public final PageGateway gateway;
    public final boolean enabled;
    public final DispatcherHolder holder;
    public final l4.c_2 content;

    /**
     * The sixth int parameter is not stored; only kind, the last argument, decides the branch.
     */
    public PageSectionContent(AlertModeTarget target, PageGateway gateway, boolean enabled, DispatcherHolder holder, l4.c_2 content, int unused, int kind) {
        this.kind = kind;
        this.target = target;
        this.gateway = gateway;
        this.enabled = enabled;
        this.holder = holder;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composer, Object variable) {
        switch (this.kind) {
            case 0:
                V.l_2 composer2 = (V.l_2) composer;
                Integer num = (Integer) variable;
                // getClass forces a NullPointerException if the integer argument is null; its
                // value is otherwise not used.
                num.getClass();
                // The flags passed on come from V.r_2.I(1) on every call, independent of the
                // incoming integer.
                int changed = V.r_2.I(1);
                AlertModeTarget target = this.target;
                PageGateway gateway = this.gateway;
                boolean enabled = this.enabled;
                DispatcherHolder holder = this.holder;
                l4.c_2 content = this.content;
                LocationScreens.permissionGate(target, gateway, enabled, holder, content, composer2, changed);
                return X3.p_2.a;
            default:
                V.l_2 composer3 = (V.l_2) composer;
                Integer num2 = (Integer) variable;
                num2.getClass();
                // This branch differs from the first only in the LocationScreens function it
                // calls, so keep the two in step when editing either.
                int changed2 = V.r_2.I(1);
                AlertModeTarget target2 = this.target;
                PageGateway gateway2 = this.gateway;
                boolean enabled2 = this.enabled;
                DispatcherHolder holder2 = this.holder;
                l4.c_2 content2 = this.content;
                LocationScreens.locationSharingPanel(target2, gateway2, enabled2, holder2, content2, composer3, changed2);
                return X3.p_2.a;
        }
    }
}
