/*
 * Builds an int array once, at class load, sized to the number of BoardSaveSnapshots values, for
 * switch statements to index by ordinal.
 */
package app.quabedex.ui2;

// Ordinal lookup table for switches over BoardSaveSnapshots.
public abstract class BoardSnapshotKindMap {
    public static final int[] $SwitchMap$app$yino$ui2$BoardSaveSnapshots;

    static {
        int[] map = new int[BoardSaveSnapshots.values().length];
        // Each entry is filled in its own try, so a missing enum constant leaves that slot at 0
        // and does not fail class initialization. A slot left at 0 matches no case.
        try {
            BoardSaveSnapshots snapshot = BoardSaveSnapshots.BOARD_SNAPSHOT;
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            BoardSaveSnapshots snapshot = BoardSaveSnapshots.BOARD_SNAPSHOT;
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$yino$ui2$BoardSaveSnapshots = map;
    }
}
