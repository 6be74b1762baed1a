/*
 * Table indexed by LogLevel ordinal: ERROR gives 1, SUCCESS gives 2, and every other level keeps
 * the array default 0.
 */
package app.quabedex.contacts;

import app.quabedex.services.LogLevel;

public abstract class LogLevelSwitchMaps {
    public static final int[] $SwitchMap$app$yino$services$LogLevel;

    static {
        int[] levelMap = new int[LogLevel.values().length];
        // A NoSuchFieldError here leaves only this slot at 0 instead of failing class setup.
        try {
            levelMap[LogLevel.ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            levelMap[LogLevel.SUCCESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$yino$services$LogLevel = levelMap;
    }
}
