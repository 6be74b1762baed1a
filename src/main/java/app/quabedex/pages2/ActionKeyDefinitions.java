/*
 * Static f0.e_2 constants for the user, tag and sync keys, each built once at class load from an
 * integer, a block and false.
 */
package app.quabedex.pages2;

public abstract class ActionKeyDefinitions {
    static {
        new f0.e_2(89124268, ContactBlocks.VIEW, false);
    }

    public static final f0.e_2 userKey = new f0.e_2(437054483, ContactBlocks.USER, false);
    public static final f0.e_2 tagKey = new f0.e_2(1969506786, ContactBlocks.TAG, false);
    public static final f0.e_2 syncKey = new f0.e_2(-1304359049, PageBlocks.SYNC, false);
}
