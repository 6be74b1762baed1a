/*
 * Holds five shared content values that are built once, when the class is first loaded. Each one
 * is an f0.e_2 made from a fixed integer key, one enum constant and false. The card, header and
 * dialog entries take ScreenAction constants, while the empty and footer entries take
 * FindMeContentSlots constants.
 */
package app.quabedex.ui2;

public abstract class ComposableSingletons {
    public static final f0.e_2 groupCardContent;
    public static final f0.e_2 groupDialogContent;
    public static final f0.e_2 groupEmptyContent;
    public static final f0.e_2 groupFooterContent;
    public static final f0.e_2 groupHeaderContent;

    static {
        ScreenAction screenAction = ScreenAction.GROUP_CARD;
        groupCardContent = new f0.e_2(-1603289719, screenAction, false);
        ScreenAction screenAction2 = ScreenAction.GROUP_HEADER;
        groupHeaderContent = new f0.e_2(-1380813480, screenAction2, false);
        // The second constructor argument is not always the same enum type, so that parameter must
        // accept both ScreenAction and FindMeContentSlots.
        FindMeContentSlots findMeContentSlots = FindMeContentSlots.GROUP_EMPTY;
        groupEmptyContent = new f0.e_2(-1731212323, findMeContentSlots, false);
        FindMeContentSlots findMeContentSlots2 = FindMeContentSlots.GROUP_FOOTER;
        groupFooterContent = new f0.e_2(1809730684, findMeContentSlots2, false);
        ScreenAction screenAction3 = ScreenAction.GROUP_DIALOG;
        groupDialogContent = new f0.e_2(2136167812, screenAction3, false);
    }
}
