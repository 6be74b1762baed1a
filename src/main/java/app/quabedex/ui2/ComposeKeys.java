/*
 * Holds f0.e_2 constants that are built when the class is first initialized. Each one is built
 * from an int, a slot read from ProfileScreenSlots, SettingsComposables, GroupScreenSlots or
 * ContactScreenSlots, and false. The class declares no methods. Other code reads these public
 * static final fields directly, so the references cannot be reassigned after initialization.
 */
package app.quabedex.ui2;

/**
 * The class is abstract and has no instance members, so it cannot be instantiated with new and is
 * used only through its static fields.
 */
public abstract class ComposeKeys {
    /**
     * Static field initializers and the static block run once, top to bottom, on the class's first
     * active use. Each initializer reads a static slot from another class, and that read
     * initializes that class first. If such a class reads a ComposeKeys field during its own
     * initialization, it sees null for any field not yet assigned.
     */
    public static final f0.e_2 profileHeader = new f0.e_2(-204558056, ProfileScreenSlots.ProfileHeader, false);
    public static final f0.e_2 profileFooter = new f0.e_2(-1422715564, ProfileScreenSlots.ProfileFooter, false);
    public static final f0.e_2 spacerItem = new f0.e_2(1957172597, SettingsComposables.spacerItem, false);
    public static final f0.e_2 ownKeyCardItem = new f0.e_2(-847225994, GroupScreenSlots.OwnKeyCardItem, false);
    public static final f0.e_2 dividerItem = new f0.e_2(643342711, SettingsComposables.dividerItem, false);
    public static final f0.e_2 generalHeaderItem = new f0.e_2(2133911416, SettingsComposables.generalHeaderItem, false);
    public static final f0.e_2 itemContentFirst = new f0.e_2(-670487175, GroupScreenSlots.ItemContentFirst, false);
    public static final f0.e_2 ratingItem = new f0.e_2(820081530, SettingsComposables.ratingItem, false);
    public static final f0.e_2 privacySection = new f0.e_2(-1984317061, GroupScreenSlots.PrivacySection, false);
    public static final f0.e_2 findMeRestoreCardItem = new f0.e_2(-493748356, GroupScreenSlots.FindMeRestoreCardItem, false);
    public static final f0.e_2 infoItem = new f0.e_2(996820349, SettingsComposables.infoItem, false);
    public static final f0.e_2 profileEdit = new f0.e_2(-1241254759, ProfileScreenSlots.ProfileEdit, false);
    public static final f0.e_2 profileDelete = new f0.e_2(-1143775467, ProfileScreenSlots.ProfileDelete, false);
    public static final f0.e_2 contactRow = new f0.e_2(2101819828, ContactScreenSlots.ContactRow, false);
    public static final f0.e_2 itemContentSecond = new f0.e_2(-763913032, GroupScreenSlots.ItemContentSecond, false);
    public static final f0.e_2 aboutHeaderItem = new f0.e_2(726655673, SettingsComposables.aboutHeaderItem, false);
    public static final f0.e_2 profileCard = new f0.e_2(-1064515940, ProfileScreenSlots.ProfileCard, false);
    public static final f0.e_2 contactAvatar = new f0.e_2(-967036648, ContactScreenSlots.ContactAvatar, false);
    public static final f0.e_2 contactName = new f0.e_2(426052765, ContactScreenSlots.ContactName, false);
    public static final f0.e_2 contactStatus = new f0.e_2(523532057, ContactScreenSlots.ContactStatus, false);
    public static final f0.e_2 contactHeader = new f0.e_2(-525839944, ContactScreenSlots.ContactHeader, false);
    public static final f0.e_2 contactMenu = new f0.e_2(1916621470, ContactScreenSlots.ContactMenu, false);
    public static final f0.e_2 contactActions = new f0.e_2(2014100762, ContactScreenSlots.ContactActions, false);
    public static final f0.e_2 contactNotes = new f0.e_2(964728761, ContactScreenSlots.ContactNotes, false);

    static {
        // Constructed without being stored.
        new f0.e_2(-520579292, ContactScreenSlots.ContactSpare, false);
        // These three run in textual order, after contactNotes and before profileGrid, so any work
        // their constructor does happens at that point. No field of this class refers to them
        // afterward.
        new f0.e_2(13768352, ContactScreenSlots.ContactSpareSecond, false);
        new f0.e_2(147355263, ContactScreenSlots.ContactSpareThird, false);
    }

    /**
     * This field and the ones below are assigned only after the static block above has finished.
     * Code that reads them while the block is still running gets null.
     */
    public static final f0.e_2 profileGrid = new f0.e_2(-1892139397, ProfileScreenSlots.ProfileGrid, false);
    public static final f0.e_2 contactTags = new f0.e_2(2099473655, ContactScreenSlots.ContactTags, false);
    public static final f0.e_2 contactSelect = new f0.e_2(602791584, ContactScreenSlots.ContactSelect, false);
    public static final f0.e_2 contactTimeline = new f0.e_2(700270876, ContactScreenSlots.ContactTimeline, false);
    public static final f0.e_2 contactFirst = new f0.e_2(-349101125, ContactScreenSlots.ContactFirst, false);
    public static final f0.e_2 contactPhone = new f0.e_2(2093360289, ContactScreenSlots.ContactPhone, false);
    public static final f0.e_2 contactEmail = new f0.e_2(-2104127715, ContactScreenSlots.ContactEmail, false);
    public static final f0.e_2 contactSearch = new f0.e_2(1141467580, ContactScreenSlots.ContactSearch, false);
    public static final f0.e_2 spacerHeight16 = new f0.e_2(-1724265280, GroupScreenSlots.SpacerHeight16, false);
    public static final f0.e_2 itemContentBlock = new f0.e_2(-1800923433, GroupScreenSlots.ItemContentBlock, false);
    public static final f0.e_2 spacerHeight32 = new f0.e_2(-310354728, GroupScreenSlots.SpacerHeight32, false);
    public static final f0.e_2 contactSort = new f0.e_2(875540733, ContactScreenSlots.ContactSort, false);
    public static final f0.e_2 contactFilter = new f0.e_2(818540153, ContactScreenSlots.ContactFilter, false);
}
