package app.quabedex.findme;

import N4.d_2;

/**
 * Dialogs of the opt-in flow, in the same order as in the approval flow.
 */
enum LocationOptInDialog {
    DISCLOSURE,
    BACKGROUND_EDUCATION;

    private static final e4.a_2 $ENTRIES = d_2.l(values());

    public static e4.a_2 getEntries() {
        return $ENTRIES;
    }
}
