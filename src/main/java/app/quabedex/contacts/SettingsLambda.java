/*
 * Builds int tables that turn login-related enum constants into case numbers for switch
 * statements. The LoginStage table is filled at fixed slots, so it needs at least seven constants:
 * a shorter array makes a fixed index throw ArrayIndexOutOfBoundsException, which the
 * NoSuchFieldError catches do not handle. The LoginResult table is filled by constant, giving OK
 * 1, STORAGE_FAILED 2 and SERVER_CHANGED 3, and leaving any other result at 0.
 */
package app.quabedex.contacts;

import app.quabedex.services.LoginResult;

public abstract class SettingsLambda {
    public static final int[] $SwitchMap$app$yino$contacts$LoginStage;
    public static final int[] $SwitchMap$app$yino$services$LoginResult;

    static {
        // Slots below are the enum constants' ordinals.
        int[] stageMap = new int[LoginStage.values().length];
        try {
            stageMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            LoginStage stage = LoginStage.NONE;
            stageMap[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            LoginStage stage = LoginStage.NONE;
            stageMap[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            LoginStage stage = LoginStage.NONE;
            stageMap[4] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            LoginStage stage = LoginStage.NONE;
            stageMap[5] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            LoginStage stage = LoginStage.NONE;
            stageMap[6] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            LoginStage stage = LoginStage.NONE;
            // Ordinal 0 gets 7 while ordinals 1 to 6 keep their own value, so a stage at ordinal 3
            // switches on 3 and the one at ordinal 0 switches on 7.
            stageMap[0] = 7;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$yino$contacts$LoginStage = stageMap;
        int[] resultMap = new int[LoginResult.values().length];
        try {
            resultMap[LoginResult.OK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            resultMap[LoginResult.STORAGE_FAILED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            resultMap[LoginResult.SERVER_CHANGED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$yino$services$LoginResult = resultMap;
        int[] inputMap = new int[InputStep.values().length];
        try {
            inputMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            InputStep step = InputStep.INPUT_ID;
            inputMap[2] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
