/*
 * Holds two shared f0.e_2 instances, settingsKeyA and settingsKeyB, built once at class load from
 * ItemSlots content.
 */
package app.quabedex.ui2;

public abstract class SettingsKeys {

    public static final f0.e_2 settingsKeyA = new f0.e_2(1326942350, ItemSlots.settingsKeyAContent, false);
    public static final f0.e_2 settingsKeyB = new f0.e_2(1503797438, ItemSlots.settingsKeyBContent, false);
}
