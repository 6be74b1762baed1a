/*
 * Maps each constant's ordinal to a fixed case number, counting from 1 in the order listed. A
 * switch can then branch on those numbers, which stay stable even if the enum constants are
 * reordered.
 */
package app.quabedex.pages;

import app.quabedex.models.PageStatus;
import app.quabedex.models.PageTargetStatus;

/** Ordinal lookup tables for switching over the page status enums. */
public abstract class PageStatusMaps {
    /**
     * Indexed by PageStatus ordinal. A constant not assigned below keeps 0, which matches no case
     * number.
     */
    public static final int[] $SwitchMap$app$yino$models$PageStatus;
    /**
     * PageTargetStatus has its own numbering. WAITING is 6 and NOTIFIED is 7 here, while NOTIFIED
     * is 6 in the PageStatus table.
     */
    public static final int[] $SwitchMap$app$yino$models$PageTargetStatus;

    static {
        // Sized from values() when the class initialises, so the table covers every constant
        // present at run time.
        int[] statusMap = new int[PageStatus.values().length];
        // Each assignment is wrapped on its own, so a constant missing at run time raises
        // NoSuchFieldError for that entry only. That entry stays 0 and the others are still
        // filled.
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
