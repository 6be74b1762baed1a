/*
 * Holds two static final f0.e_2 instances, built at class initialisation from
 * ActionSlots.copyButton and ScreenContentLambda3.DownloadInstallButton.
 */
package app.quabedex.ui;

public abstract class DialogLambdas {
    public static final f0.e_2 lambda1 = new f0.e_2(1753362187, ActionSlots.copyButton, false);
    public static final f0.e_2 lambda2 = new f0.e_2(-1124245858, ScreenContentLambda3.DownloadInstallButton, false);
}
