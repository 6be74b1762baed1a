/*
 * Callback that reads the item at the index it receives and returns null; an index outside the
 * list makes ArrayList.get throw IndexOutOfBoundsException.
 */
package app.exit;

import java.util.ArrayList;

public final class ItemAccessLambda implements l4.c_2 {
    public final int mode;
    public final ArrayList items;

    public ItemAccessLambda(int mode, ArrayList items) {
        this.mode = mode;
        this.items = items;
    }

    @Override
    public final Object invoke(Object index) {
        switch (mode) {
            // Mode 0 and every other mode take the same path.
            case 0: {
                int i = ((Number) index).intValue();
                items.get(i);
                return null;
            }
            default: {
                int i = ((Number) index).intValue();
                items.get(i);
                return null;
            }
        }
    }
}
