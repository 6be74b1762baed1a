/*
 * Holds thirty shared f0.e_2 instances as static final fields, each built once when the class is
 * first initialised from an int constant, a body taken from a static member of SettingsContent or
 * ScreenContentLambda3, and the flag false. The class is abstract and has only static members, so
 * callers read the fields directly and never create an instance. Because the fields are final,
 * each one refers to the same object for as long as the class stays loaded.
 */
package app.quabedex.ui;

public abstract class ComposableLambdas2 {
    /**
     * Reading SettingsContent.settingsRow here makes SettingsContent finish its static
     * initialisation first. The constructor receives the value that field holds at that moment,
     * and reassigning the field later would not change lambda1.
     */
    public static final f0.e_2 lambda1 = new f0.e_2(-204558056, SettingsContent.settingsRow, false);
    public static final f0.e_2 lambda2 = new f0.e_2(-1422715564, SettingsContent.headerSection, false);
    /**
     * First field drawn from ScreenContentLambda3. That class's static initialisation runs here if
     * nothing has triggered it before.
     */
    public static final f0.e_2 lambda3 = new f0.e_2(1957172597, ScreenContentLambda3.SpacerItemSmall, false);
    public static final f0.e_2 lambda4 = new f0.e_2(-847225994, ScreenContentLambda3.IdentityOwnKeyCardItem, false);
    public static final f0.e_2 lambda5 = new f0.e_2(643342711, ScreenContentLambda3.GeneralHeaderItem, false);
    public static final f0.e_2 lambda6 = new f0.e_2(2133911416, ScreenContentLambda3.SettingsDividerItem, false);
    public static final f0.e_2 lambda7 = new f0.e_2(-670487175, ScreenContentLambda3.SettingsItemAlpha, false);
    public static final f0.e_2 lambda8 = new f0.e_2(820081530, ScreenContentLambda3.SettingsItemGamma, false);
    public static final f0.e_2 lambda9 = new f0.e_2(-1120348327, SettingsContent.blockedUsersRow, false);
    public static final f0.e_2 lambda10 = new f0.e_2(1792290141, SettingsContent.shareRow, false);
    public static final f0.e_2 lambda11 = new f0.e_2(372966110, SettingsContent.helpIconRow, false);
    public static final f0.e_2 lambda12 = new f0.e_2(-493748356, ScreenContentLambda3.AboutHeaderItem, false);
    public static final f0.e_2 lambda13 = new f0.e_2(1860789083, SettingsContent.feedbackRow, false);
    public static final f0.e_2 lambda14 = new f0.e_2(478460255, SettingsContent.chatIcon, false);
    public static final f0.e_2 lambda15 = new f0.e_2(-1241254759, SettingsContent.websiteRow, false);
    public static final f0.e_2 lambda16 = new f0.e_2(2101819828, SettingsContent.yinoAppFooter, false);
    public static final f0.e_2 lambda17 = new f0.e_2(-763913032, ScreenContentLambda3.SettingsItemBeta, false);
    public static final f0.e_2 lambda18 = new f0.e_2(1739882651, SettingsContent.shareAppRow, false);
    public static final f0.e_2 lambda19 = new f0.e_2(1837361943, SettingsContent.shareIcon, false);
    public static final f0.e_2 lambda20 = new f0.e_2(787989942, SettingsContent.supportRow, false);
    public static final f0.e_2 lambda21 = new f0.e_2(-2068878216, SettingsContent.checkForUpdatesRow, false);
    public static final f0.e_2 lambda22 = new f0.e_2(1922734836, SettingsContent.contactSupportRow, false);
    public static final f0.e_2 lambda23 = new f0.e_2(426052765, SettingsContent.versionRow, false);
    public static final f0.e_2 lambda24 = new f0.e_2(-525839944, SettingsContent.appNameFooter, false);
    public static final f0.e_2 lambda25 = new f0.e_2(1916621470, SettingsContent.buildRow, false);
    public static final f0.e_2 lambda26 = new f0.e_2(964728761, SettingsContent.deviceIdRow, false);
    public static final f0.e_2 lambda27 = new f0.e_2(-1901004099, ScreenContentLambda3.SpacerItemMedium, false);
    public static final f0.e_2 lambda28 = new f0.e_2(-621341900, SettingsContent.editButton, false);
    public static final f0.e_2 lambda29 = new f0.e_2(-1057087270, SettingsContent.logoutRow, false);
    /**
     * Fields are initialised top to bottom, so lambda30 is assigned last. Code that reads these
     * fields while this class is still initialising could see null for fields not yet reached.
     */
    public static final f0.e_2 lambda30 = new f0.e_2(-1226735981, SettingsContent.appearanceRow, false);
}
