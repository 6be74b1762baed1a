/*
 * Another group of static f0.e_2 constants, each built once at class load from an integer, a
 * PageBlocks or ContactBlocks block, and false.
 */
package app.quabedex.pages2;

public abstract class ListKeyDefinitions {
    public static final f0.e_2 pingKey = new f0.e_2(-64966375, PageBlocks.PING, false);
    public static final f0.e_2 nameKey = new f0.e_2(-1297213274, PageBlocks.NAME, false);
    public static final f0.e_2 openKey = new f0.e_2(-378193265, PageBlocks.OPEN, false);
    /**
     * PageBlocks and ContactBlocks entries are mixed in this one class.
     */
    public static final f0.e_2 scrollKey = new f0.e_2(104055510, ContactBlocks.SCROLL, false);
    public static final f0.e_2 quitKey = new f0.e_2(-487925721, ContactBlocks.QUIT, false);
    public static final f0.e_2 queueKey = new f0.e_2(1189764850, PageBlocks.QUEUE, false);
    public static final f0.e_2 resetKey = new f0.e_2(223547990, PageBlocks.RESET, false);
    public static final f0.e_2 recordKey = new f0.e_2(-87261656, ContactBlocks.RECORD, false);
}
