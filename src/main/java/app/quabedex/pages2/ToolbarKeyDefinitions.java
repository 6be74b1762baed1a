/*
 * A second set of static f0.e_2 constants, each built from an integer, a PageBlocks or
 * ContactBlocks block, and false. ConfirmDialogContent reads pinKey and ownerKey for its confirm
 * and cancel actions.
 */
package app.quabedex.pages2;

public abstract class ToolbarKeyDefinitions {
    public static final f0.e_2 joinKey = new f0.e_2(1384370245, PageBlocks.JOIN, false);
    public static final f0.e_2 loadKey = new f0.e_2(59743573, PageBlocks.LOAD, false);
    public static final f0.e_2 mergeKey = new f0.e_2(786676569, PageBlocks.MERGE, false);
    public static final f0.e_2 pinKey = new f0.e_2(582195134, ContactBlocks.PIN, false);
    /**
     * Separate from KeyDefinitions.ownerKey; this one is built from ContactBlocks.OWNER.
     */
    public static final f0.e_2 ownerKey = new f0.e_2(-1733122993, ContactBlocks.OWNER, false);
    public static final f0.e_2 initKey = new f0.e_2(1290587866, PageBlocks.INIT, false);
    public static final f0.e_2 grabKey = new f0.e_2(-1964355610, PageBlocks.GRAB, false);
    public static final f0.e_2 holdKey = new f0.e_2(-614035358, PageBlocks.HOLD, false);
    public static final f0.e_2 keepKey = new f0.e_2(228029431, PageBlocks.KEEP, false);
}
