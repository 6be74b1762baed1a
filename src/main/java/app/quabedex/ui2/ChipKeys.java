/*
 * Two f0.e_2 constants, each built once from an int, a SettingsComposables slot and false.
 */
package app.quabedex.ui2;

public abstract class ChipKeys {
    public static final f0.e_2 copyButton = new f0.e_2(1753362187, SettingsComposables.copyButton, false);
    public static final f0.e_2 downloadButton = new f0.e_2(-1124245858, SettingsComposables.downloadButton, false);
}
