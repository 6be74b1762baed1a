/*
 * Holds a fixed set of shared f0.e_2 constants. Each one is built once, when the class is first
 * loaded, from an integer, a block from KeyBlocks, PageBlocks or ContactBlocks, and false, so
 * other code reads these fields instead of building its own.
 */
package app.quabedex.pages2;

/**
 * Abstract and static-only, so it is never instantiated. The integer given to each constructor
 * differs per field.
 */
public abstract class KeyDefinitions {
    public static final f0.e_2 identityKey = new f0.e_2(182754813, KeyBlocks.IDENTITY, false);
    public static final f0.e_2 contactKey = new f0.e_2(-616143191, KeyBlocks.CONTACT, false);
    public static final f0.e_2 pageKey = new f0.e_2(-830116000, KeyBlocks.PAGE, false);
    public static final f0.e_2 focusKey = new f0.e_2(2005783686, PageBlocks.FOCUS, false);
    public static final f0.e_2 lookupKey = new f0.e_2(-1054254365, ContactBlocks.LOOKUP, false);
    public static final f0.e_2 menuKey = new f0.e_2(-1884995622, ContactBlocks.MENU, false);
    public static final f0.e_2 noteKey = new f0.e_2(771381412, ContactBlocks.NOTE, false);
    public static final f0.e_2 historyKey = new f0.e_2(1262393974, KeyBlocks.HISTORY, false);
    public static final f0.e_2 sessionKey = new f0.e_2(-1981737749, KeyBlocks.SESSION, false);
    public static final f0.e_2 ownerKey = new f0.e_2(-510272030, KeyBlocks.OWNER, false);
    public static final f0.e_2 entryKey = new f0.e_2(1997794316, PageBlocks.ENTRY, false);
    public static final f0.e_2 statusKey = new f0.e_2(-1621480371, KeyBlocks.STATUS, false);
}
