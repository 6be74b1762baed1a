/*
 * Builds three lookup tables, each an int array indexed by an enum's ordinal, that turn enum
 * constants into small case numbers for switch statements. Slots for constants not listed keep the
 * default 0. Each assignment sits in its own try block, so a constant missing at run time leaves
 * its slot at 0 instead of stopping the class from loading.
 */
package app.quabedex.contacts;

import app.quabedex.security.GroupRosterCoordinator;
import app.quabedex.security.GroupRosterStore;
import app.quabedex.security.RosterSignerMode;

public abstract class RosterSwitchMaps {
    public static final int[] $SwitchMap$app$yino$security$GroupRosterCoordinator$Reason;
    public static final int[] $SwitchMap$app$yino$security$GroupRosterStore$Reason;
    public static final int[] $SwitchMap$app$yino$security$RosterSignerMode;

    static {
        // A case number means different constants in different tables: CONFLICT is 1 here but 2 in
        // the store table, so each switch must read the table for its own enum.
        int[] coordinatorMap = new int[GroupRosterCoordinator.Reason.values().length];
        try {
            coordinatorMap[GroupRosterCoordinator.Reason.CONFLICT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            coordinatorMap[GroupRosterCoordinator.Reason.BUSY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            coordinatorMap[GroupRosterCoordinator.Reason.CAPACITY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            coordinatorMap[GroupRosterCoordinator.Reason.SIGNER_KEY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$yino$security$GroupRosterCoordinator$Reason = coordinatorMap;
        // GroupRosterStore.Reason gets STORAGE 1 through INVALID 4; any other reason stays 0.
        int[] storeMap = new int[GroupRosterStore.Reason.values().length];
        try {
            storeMap[GroupRosterStore.Reason.STORAGE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            storeMap[GroupRosterStore.Reason.CONFLICT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            storeMap[GroupRosterStore.Reason.CAPACITY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            storeMap[GroupRosterStore.Reason.INVALID.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$yino$security$GroupRosterStore$Reason = storeMap;
        // The six signer modes get 1 to 6 in the order written, CURRENT 1 up to NONE 6; any other
        // mode stays 0.
        int[] signerMap = new int[RosterSignerMode.values().length];
        try {
            signerMap[RosterSignerMode.CURRENT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            signerMap[RosterSignerMode.GENESIS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            signerMap[RosterSignerMode.RENEW.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            signerMap[RosterSignerMode.RESET.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            signerMap[RosterSignerMode.BLOCKED_UPGRADE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            signerMap[RosterSignerMode.NONE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$yino$security$RosterSignerMode = signerMap;
    }
}
