/*
 * Builds a lookup table from ContactCommunicationGateState ordinals to the fixed case numbers 1 to
 * 5, so a switch can branch on the gate state by table entry instead of by constant.
 */
package app.feedback;

import app.quabedex.security.ContactCommunicationGateState;

public abstract class ContactGateStateMapping {
    public static final int[] $SwitchMap$app$yino$security$ContactCommunicationGateState;

    static {
        // The array is sized to the enum's constant count when the class loads; any constant not
        // listed below keeps 0.
        int[] ordinals = new int[ContactCommunicationGateState.values().length];
        // Each assignment is guarded on its own, so a constant missing at run time leaves only its
        // own slot at 0 instead of stopping class initialization.
        try {
            ordinals[ContactCommunicationGateState.READY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ContactCommunicationGateState.CONTACT_KEY_LOADING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ContactCommunicationGateState.CONTACT_KEY_UNAVAILABLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ContactCommunicationGateState.IDENTITY_KEY_LOADING.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[ContactCommunicationGateState.IDENTITY_KEY_UNAVAILABLE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$yino$security$ContactCommunicationGateState = ordinals;
    }
}
