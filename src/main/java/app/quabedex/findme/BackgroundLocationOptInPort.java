/*
 * Declares what a background-location opt-in flow needs from its host: busy state, outcomes,
 * request launches, settings, permission reads and dialogs.
 */
package app.quabedex.findme;

public interface BackgroundLocationOptInPort {
    void activeChanged(boolean busy);

    void complete(OptInTarget target);

    void decline(OptInDeclineReason reason);

    void launchBackground();

    void launchForeground();

    boolean openSettings();

    LocationPermissionSnapshot permissions();

    void showDialog(OptInDialog dialog);
}
