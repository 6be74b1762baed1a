/*
 * Builds two lookup tables at class load that turn a PageStatus or PageTargetStatus constant's
 * ordinal into a fixed case number starting at 1, whatever order the constants are declared in.
 */
package app.quabedex.ui;

import app.quabedex.models.PageStatus;
import app.quabedex.models.PageTargetStatus;

public abstract class PageStatusSwitchMaps {
    /**
     * Indexed by PageStatus ordinal: PENDING maps to 1, CONFIRMED to 2, DECLINED to 3, EXPIRED to
     * 4, CANCELLED to 5 and NOTIFIED to 6. Any other constant keeps the default 0.
     */
    public static final int[] $SwitchMap$app$yino$models$PageStatus;
    /**
     * Indexed by PageTargetStatus ordinal. WAITING takes 6 and pushes NOTIFIED to 7, so the same
     * constant name can carry a different number than in the PageStatus table.
     */
    public static final int[] $SwitchMap$app$yino$models$PageTargetStatus;

    static {
        // The table is sized from values(), so every ordinal of the enum has a slot.
        int[] statusMap = new int[PageStatus.values().length];
        // Each store is wrapped separately. If a listed constant is missing from the enum at run
        // time, the caught NoSuchFieldError skips just that entry, its slot stays 0, and the
        // remaining entries still fill in.
        try {
            statusMap[PageStatus.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[PageStatus.CONFIRMED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[PageStatus.DECLINED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[PageStatus.EXPIRED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[PageStatus.CANCELLED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[PageStatus.NOTIFIED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$yino$models$PageStatus = statusMap;
        int[] targetStatusMap = new int[PageTargetStatus.values().length];
        try {
            targetStatusMap[PageTargetStatus.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            targetStatusMap[PageTargetStatus.CONFIRMED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            targetStatusMap[PageTargetStatus.DECLINED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            targetStatusMap[PageTargetStatus.EXPIRED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            targetStatusMap[PageTargetStatus.CANCELLED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            targetStatusMap[PageTargetStatus.WAITING.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            targetStatusMap[PageTargetStatus.NOTIFIED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$yino$models$PageTargetStatus = targetStatusMap;
    }
}
