/*
 * Adapts one of two functions to a one-argument callback. The three objects captured at
 * construction go first and the invoke argument goes last, each cast to the target's parameter
 * type. The fields are typed Object so one class can hold either set of captures, and the selector
 * decides how they are read.
 */
package app.quabedex.services;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import l4.c_2;

/**
 * One-argument callback capturing three values, forwarding to one of several functions chosen
 * by {@code selector}.
 */
public final class MapSetUnaryDispatch implements c_2 {
    private final int selector;
    private final Object primary;
    private final Object secondary;
    private final Object handler;

    public MapSetUnaryDispatch(Object primary, Object secondary, Object handler, int selector) {
        this.selector = selector;
        this.primary = primary;
        this.secondary = secondary;
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object p0) {
        // Selector 0 reads the captures as a publisher, a target and a map for a resolved preview.
        // Any other selector reads them as a Set, a LinkedHashSet and another callback applied
        // with a String argument.
        switch (selector) {
            case 0: return LightNotificationMgr.previewResolved((LightNotificationPublisher) primary, (LightNotificationTarget) secondary, (Map) handler, (NotificationPushPreview.Resolved) p0);
            default: return SecureStore.isRemovable((Set) primary, (LinkedHashSet) secondary, (c_2) handler, (String) p0);
        }
    }
}
